package com.melsalia.mixsdk.listener;

import com.melsalia.mixsdk.model.ShareParams;

public interface IShare {

	boolean isSupportMethod(String method);

	void share(ShareParams params);
}
