/*
 * A background service that, for each start carrying an adId and an adPackage, schedules an
 * AdCheckTask on one shared Timer. The task runs first after 3 seconds, then every 2 seconds until
 * it sees the app running. Destroying the service cancels every pending task and closes the
 * AdStore.
 */
package com.valneno.sdkoffer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.valneno.sdkoffer.apputil.AdStore;

import java.util.Timer;

public class BanSy extends Service {
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Timer timer;
	String adId;
	String adPackage;
	String trackId;

	public void onCreate() {
		super.onCreate();
		timer = new Timer();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A sticky restart delivers a null intent, and nothing is scheduled in that case.
			return Service.START_STICKY;
		}
		adId = intent.getStringExtra("adId");
		adPackage = intent.getStringExtra("adPackage");
		trackId = intent.getStringExtra("trackId");
		if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(adPackage)) {
			return Service.START_STICKY;
		}
		AdCheckTask task = new AdCheckTask(this);
		timer.schedule(task, 3000, 2000);

		return Service.START_STICKY;
	}

	public void onDestroy() {
		timer.cancel();
		AdStore.getInstance(this).close();
		super.onDestroy();
	}
}
