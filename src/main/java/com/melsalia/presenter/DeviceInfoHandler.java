/*
 * Bridge handler that answers the page with device and app details. request builds the JSON on the
 * calling thread through deviceInfo, then posts DeviceInfoResponder to the activity's UI thread to
 * pass it to the callback.
 */
package com.melsalia.presenter;

import com.melsalia.constants.SdkSettings;
import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfoHandler implements WVJBWebViewClient.WVJBHandler {

    final UserCenterPresenter presenter;

    DeviceInfoHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        presenter.mContext.runOnUiThread(new DeviceInfoResponder(jsCallback, deviceInfo()));
    }

    /**
     * Combines the device, memory and OS version values from the device helpers with the game name
     * and app id from SdkSettings. It is static and needs no presenter; if a put fails, the keys
     * already added stay and the rest are missing.
     */
    static JSONObject deviceInfo() {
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
        return retObj;
    }

}
