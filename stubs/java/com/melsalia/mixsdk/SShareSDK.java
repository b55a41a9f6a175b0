// Plain stand-in for the mix SDK's core, which loads this plug-in in a real game.
package com.melsalia.mixsdk;

import android.app.Activity;
import android.content.Intent;

import com.melsalia.mixsdk.model.ShareParams;

/**
 * 分享: 文字和链接交给系统的分享面板.
 */
public class SShareSDK {

	private static SShareSDK instance;

	private Activity context;

	public static SShareSDK getInstance() {
		if (instance == null) {
			instance = new SShareSDK();
		}
		return instance;
	}

	public void initSDK(Activity context) {
		this.context = context;
	}

	public void share(ShareParams params) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, params.getText() + " " + params.getLink());
		context.startActivity(Intent.createChooser(intent, null));
	}
}
