// Plain stand-in for the mix SDK's core, which loads this plug-in in a real game.
package com.melsalia.mixsdk.listener;

import com.melsalia.mixsdk.model.ShareParams;

public interface IShare {

	boolean isSupportMethod(String method);

	void share(ShareParams params);
}
