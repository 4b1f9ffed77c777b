// Stand-in for the QQ sign-in SDK's QQToken (com.tencent.connect.auth), which no registry here
// serves: holds the app id and whatever open id and access token the app sets. Part of a plain
// stand-in: QQ sign-in is not available here, so nothing fills it but the app itself.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn is the token's lifetime in seconds, as text. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException | NullPointerException e) {
            seconds = 0;
        }
        expiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty() && openId != null
                && System.currentTimeMillis() < expiresAt;
    }
}
