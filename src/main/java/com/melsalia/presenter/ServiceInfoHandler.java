package com.melsalia.presenter;

import com.melsalia.constants.SdkSettings;
import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ServiceInfoHandler implements WVJBWebViewClient.WVJBHandler {

    final OfficialWebPresenter presenter;

    ServiceInfoHandler(OfficialWebPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * DeviceInfoHandler's twin for the customer service and help pages. The bridge calls on the UI
     * thread, so the reply goes out directly.
     */
    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        JSONObject retObj = new JSONObject();
        try {
            retObj.put(OfficialWebPresenter.DEVICE, DeviceInfo.getDevice());
            retObj.put(OfficialWebPresenter.MEMORY, DeviceUtils.getMemory());
            retObj.put(OfficialWebPresenter.OS_VERSION, DeviceInfo.getOsVersion());
            retObj.put(OfficialWebPresenter.GAME_NAME, SdkSettings.gameName);
            retObj.put(OfficialWebPresenter.APP_ID, SdkSettings.appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.callback(retObj);
    }
}
