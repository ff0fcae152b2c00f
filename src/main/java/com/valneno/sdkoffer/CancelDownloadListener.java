/*
 * Closes the download confirmation dialog on its cancel button without reporting, launching or
 * downloading anything.
 */
package com.valneno.sdkoffer;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener{
	
	final BannerClickListener parent;
	
	CancelDownloadListener(BannerClickListener listener) {
		parent = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}

}
