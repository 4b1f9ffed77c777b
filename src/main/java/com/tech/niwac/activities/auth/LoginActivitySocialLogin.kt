/*
 * Fills mdPostSocialLogin with the code, a fixed provider, app ID and secret, then calls
 * socialLoginAPi.
 */
package com.tech.niwac.activities.auth

internal fun LoginActivity.setSocialLoginCredentials(code: String){
    mdPostSocialLogin.code = code.toString()
    mdPostSocialLogin.provider = "wechat"
    mdPostSocialLogin.appid = "YOUR_WECHAT_APP_ID"
    mdPostSocialLogin.seceret = "YOUR_WECHAT_APP_SECRET"
    socialLoginAPi()
}
