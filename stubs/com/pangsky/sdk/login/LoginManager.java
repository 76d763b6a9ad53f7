// Stand-in for the publisher's sign-in service (not rebuilt here): login marks the user logged in
// with a fresh random token, logout clears it; each call is logged under the tag "PangSdk".
package com.pangsky.sdk.login;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

public class LoginManager {
    private static final String TAG = "PangSdk";
    private static LoginManager instance;
    private LoginStateCallback callback;
    private String token;

    public interface LoginStateCallback {
        void onLogin(String token);

        void onLogout();

        void onError(int code, String message);
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setLoginStateCallback(LoginStateCallback callback) {
        Log.i(TAG, "setLoginStateCallback");
        this.callback = callback;
    }

    public boolean isLogin() {
        return token != null;
    }

    public void login(Activity activity, int type) {
        token = UUID.randomUUID().toString();
        Log.i(TAG, "login " + type + " token " + token);
        callback.onLogin(token);
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        if (token != null) {
            token = null;
            callback.onLogout();
        }
    }
}
