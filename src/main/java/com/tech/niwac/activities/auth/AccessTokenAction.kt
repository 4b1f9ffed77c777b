/*
 * Fills the activity's mdPostSocialLogin with the code, a wechat provider and app credentials,
 * then starts social login.
 */
package com.tech.niwac.activities.auth

class AccessTokenAction(
    private val activity: SignUpActivity,
    private val code: String
) {
    suspend operator fun invoke() {
        activity.mdPostSocialLogin.code = code.toString()
        activity.mdPostSocialLogin.provider = "wechat"
        activity.mdPostSocialLogin.appid = "YOUR_WECHAT_APP_ID"
        activity.mdPostSocialLogin.seceret = "YOUR_WECHAT_APP_SECRET"
        // The request fields must all be set before this call.
        activity.socialLoginAPi()
    }
}
