/*
 * Feeds hand-written JSON replies straight into AdResponseHandler and records every callback,
 * keeping each onResult as the line "result msg tag" and each onData payload in order. The tests
 * fix the reply contract. A success state with the fields each kind needs gives true with a null
 * message. A fail state passes errorMessage through. A success reply missing a required field
 * fails with the whole reply as its message. Keys are unquoted and strings single-quoted, which
 * org.json's lenient parser accepts.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ads.model.AdDetail;
import com.ads.model.AdItem;
import com.ads.model.InstallState;

import java.util.ArrayList;
import java.util.List;

/** The ad list reply, and the rules the other replies rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdResponseHandlerTest {
	private static final String DETAIL = "{ad_id:'7',app_name:'A',package_name:'p.a',track_id:'t7',"
			+ "target_url:'http://x/',picture_url:'http://x/p.png',click_event:2}";
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> results = new ArrayList<>();
	private final List<Object> data = new ArrayList<>();
	private final AdResponseHandler handler = new AdResponseHandler(context, new ResultListener() {
		@Override
		public void onResult(boolean result, String msg, String tag) {
			results.add(result + " " + msg + " " + tag);
		}

		@Override
		public void onData(Object obj) {
			data.add(obj);
		}
	}, "tag");

	@Test
	public void adListReplyAnswersOnceWithTheWholeList() throws Exception {
		// Registering an activity for the package is what makes it count as installed; the second
		// package has none.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(
				new ComponentName("com.example.installed", "com.example.installed.Main"));
		handler.onAdListResponse(new JSONObject("{state:'success',whethertrue:1,data:["
				+ "{ad_id:'1',package_name:'com.example.installed'},"
				+ "{ad_id:'2',package_name:'com.example.absent',click_event:2}]}"));
		// The whole list gets one success result, not one per item.
		assertEquals("[true null tag]", results.toString());
		@SuppressWarnings("unchecked")
		List<AdItem> items = (List<AdItem>) data.get(0);
		assertEquals(1, data.size());
		assertEquals(2, items.size());
		assertEquals(InstallState.Install, items.get(0).getInstallState());
		assertEquals(InstallState.noInstall, items.get(1).getInstallState());
		// A missing app_name reads as an empty string, not null, and click_event stays 2.
		assertEquals("", items.get(1).getAppName());
		assertEquals(2, items.get(1).getClickEvent());
		// whethertrue from a list reply is kept in shared preferences, not in AdConfig.
		assertEquals(1, context.getSharedPreferences("exit show location", Context.MODE_PRIVATE)
				.getInt("whethertrue", 0));

		// A second reply yields its own list: data.get(1) is empty rather than still holding the
		// first reply's two items.
		handler.onAdListResponse(new JSONObject("{state:'success',whethertrue:0,data:[]}"));
		assertEquals("[true null tag, true null tag]", results.toString());
		assertEquals(2, data.size());
		assertTrue(((List<?>) data.get(1)).isEmpty());
	}

	@Test
	public void adListReplyFailures() throws Exception {
		// A success reply without whethertrue still fails, and neither failure delivers any data.
		JSONObject noFlag = new JSONObject("{state:'success',data:[]}");
		handler.onAdListResponse(noFlag);
		handler.onAdListResponse(new JSONObject("{state:'fail',errorMessage:'bad app'}"));
		assertEquals("[false " + noFlag + " tag, false bad app tag]", results.toString());
		assertTrue(data.isEmpty());
	}

	@Test
	public void ipReplySetsTheKeyOrFails() throws Exception {
		// data here is a JSON string wrapping another object, and its ipdata becomes
		// AdConfig.myappkey.
		handler.onIpResponse(new JSONObject("{state:'success',data:'{\"ipdata\":\"10.1.2.3\"}'}"));
		assertEquals("10.1.2.3", AdConfig.myappkey);
		// An inner object without ipdata fails with the outer reply as the message.
		JSONObject noIp = new JSONObject("{state:'success',data:'{}'}");
		handler.onIpResponse(noIp);
		assertEquals("[true null tag, false " + noIp + " tag]", results.toString());
	}

	@Test
	public void detailReplyNeedsEveryFieldAndMaySetConfirm() throws Exception {
		// Reset first, because AdConfig is static and carries over between tests.
		AdConfig.confirmDownload = false;
		handler.onAdDetailResponse(new JSONObject("{state:'success',whethertrue:1,data:" + DETAIL + "}"));
		assertTrue(AdConfig.confirmDownload);
		// A reply without whethertrue leaves confirmDownload as it was instead of clearing it.
		handler.onAdDetailResponse(new JSONObject("{state:'success',data:" + DETAIL + "}"));
		assertTrue(AdConfig.confirmDownload);
		AdDetail detail = (AdDetail) data.get(1);
		assertEquals("7 A p.a t7 http://x/ http://x/p.png 2", detail.getAdId() + " "
				+ detail.getAppName() + " " + detail.getPackageName() + " " + detail.getTrackId() + " "
				+ detail.getTargetUrl() + " " + detail.getPictureUrl() + " " + detail.getClickEvent());

		// Dropping any one field, here track_id, fails the detail reply and adds no data. The
		// result sits at index 2 because the first two calls succeeded.
		JSONObject noTrack = new JSONObject("{state:'success',data:" + DETAIL + "}");
		noTrack.getJSONObject("data").remove("track_id");
		handler.onAdDetailResponse(noTrack);
		assertEquals("false " + noTrack + " tag", results.get(2));
		assertEquals(2, data.size());
	}

	@Test
	public void ackReplyCarriesTheError() throws Exception {
		// An acknowledgement needs only state.
		handler.onAckResponse(new JSONObject("{state:'success'}"));
		handler.onAckResponse(new JSONObject("{state:'fail',errorMessage:'unknown ad_id'}"));
		assertEquals("[true null tag, false unknown ad_id tag]", results.toString());
	}
}
