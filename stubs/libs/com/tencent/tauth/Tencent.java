// Stand-in for the QQ sign-in SDK's Tencent entry point (com.tencent.tauth), which no registry
// here serves. A plain stand-in of a sign-in service: QQ is not available here, so login()
// answers the listener at once with an error; no account, token or user is made up. The open
// id and token the app sets are kept in its QQToken.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    public static final int ERROR_UNAVAILABLE = -6;
    static final String UNAVAILABLE = "QQ sign-in is not available here";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /** Answers listener.onError: there is no QQ app or service to sign in with here. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNAVAILABLE, UNAVAILABLE, null));
        }
        return ERROR_UNAVAILABLE;
    }

    /** No QQ screen is ever started, so no result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
