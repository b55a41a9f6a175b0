// Plain stand-in for the mix SDK's core, which loads this plug-in in a real game.
package com.melsalia.mixsdk;

import android.content.Intent;

/**
 * 游戏 Activity 生命周期的回调, 由 JoySDK 转发; 插件覆盖需要的方法.
 */
public class ActivityCallbackAdapter {

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
