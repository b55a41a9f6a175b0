/*
 * Adapts a share component to the IShare interface by delegating to the SShareSDK singleton, which
 * is initialized with the activity when an instance is built.
 */
package com.melsalia.mixsdk;

import android.app.Activity;

import com.melsalia.mixsdk.listener.IShare;
import com.melsalia.mixsdk.model.ShareParams;

public class ShareSDKShare implements IShare{
	private Activity context;
	
	public ShareSDKShare(Activity context) {
		this.context = context;
		initSDK();
	}

	/**
	 * Initialization goes through runOnMainThread: at once on the main thread, posted there otherwise.
	 */
	private void initSDK(){
		JoySDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				SShareSDK.getInstance().initSDK(context);
			}
		});
	}

	@Override
	public boolean isSupportMethod(String method) {
		// Every method name is reported as supported; no check is made.
		return true;
	}

	@Override
	public void share(ShareParams params) {
		SShareSDK.getInstance().share(params);
	}
	
}
