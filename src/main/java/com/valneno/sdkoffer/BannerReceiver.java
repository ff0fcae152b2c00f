/*
 * On a package-added broadcast for a package the AdStore knows, reports the install, starts BanSy
 * to watch for the app running, and launches the app. Other actions and unknown packages return
 * without doing anything.
 */
package com.valneno.sdkoffer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ads.model.AdDetail;
import com.valneno.sdkoffer.apputil.AdStatReporter;
import com.valneno.sdkoffer.apputil.AdStore;
import com.valneno.sdkoffer.apputil.AppUtils;
import com.valneno.sdkoffer.log.Logger;

public class BannerReceiver extends BroadcastReceiver {
	String packageName;

	@Override
	public void onReceive(Context context, Intent broadcast) {

		String action = broadcast.getAction();
		if (!Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			return;
		}
		// The data string has the form "package:<name>"; dropping the 8-character scheme prefix
		// leaves the package name.
		packageName = broadcast.getDataString().substring(8);
		Logger.print("banner", packageName);

		AdStore store = AdStore.getInstance(context);
		if (!store.hasPackage(packageName)) {
			return;
		}
		AdDetail ad = store.findByPackage(packageName);
		if (ad == null) {
			return;
		}
		Logger.print("banner", "id:" + ad.getAdId() + "--track:" + ad.getTrackId() + "--pack:"
				+ ad.getPackageName());

		AdStatReporter.reportInstall(context, ad.getAdId(), ad.getTrackId());
		// These extras keys must match the ones BanSy.onStartCommand reads.
		Intent intent = new Intent(context, BanSy.class);
		intent.putExtra("adId", ad.getAdId());
		intent.putExtra("adPackage", ad.getPackageName());
		intent.putExtra("trackId", ad.getTrackId());
		context.startService(intent);

		AppUtils.launchApp(context, packageName);
	}

}
