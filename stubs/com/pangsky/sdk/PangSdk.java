// Stand-in for the publisher's SDK (sign-in, billing, service centre, cafe and push services are
// not rebuilt here): it keeps the night push flag, finishes the game, and logs every call under
// the tag "PangSdk".
package com.pangsky.sdk;

import android.app.Activity;
import android.util.Log;

public class PangSdk {
    static final String TAG = "PangSdk";
    private static PangSdk instance;
    private boolean pushFlagNight;

    public interface OnUpdatePushFlagListener {
        void onSuccess();

        void onError(int code, String message);
    }

    public static PangSdk getInstance() {
        if (instance == null) {
            instance = new PangSdk();
        }
        return instance;
    }

    public void setLanguage(String language) {
        Log.i(TAG, "setLanguage " + language);
    }

    public void updatePushFlags(boolean push, boolean night, OnUpdatePushFlagListener listener) {
        Log.i(TAG, "updatePushFlags " + push + " " + night);
        pushFlagNight = night;
        listener.onSuccess();
    }

    public boolean getPushFlagNight() {
        return pushFlagNight;
    }

    public void showNaverCafe(Activity activity) {
        Log.i(TAG, "showNaverCafe");
    }

    public void hideNaverCafe(Activity activity) {
        Log.i(TAG, "hideNaverCafe");
    }

    public void showCustomerServiceCenter(Activity activity) {
        Log.i(TAG, "showCustomerServiceCenter");
    }

    public void enterChannel(String channel) {
        Log.i(TAG, "enterChannel " + channel);
    }

    public void leaveChannel() {
        Log.i(TAG, "leaveChannel");
    }

    public void gameFinish(Activity activity) {
        Log.i(TAG, "gameFinish");
        activity.finish();
    }

    public void notifyLevelUp(int level) {
        Log.i(TAG, "notifyLevelUp " + level);
    }

    public void notifyChangedCharacterName(String serverName, String characterName) {
        Log.i(TAG, "notifyChangedCharacterName " + serverName + " " + characterName);
    }
}
