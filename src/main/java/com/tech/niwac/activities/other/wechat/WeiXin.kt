package com.tech.niwac.activities.other.wechat

/**
 * Result of a WeChat request, posted on EventBus by WXEntryActivity to the sign-in screens.
 * type: 1 login, 2 share, 3 pay. errCode is the SDK's BaseResp.errCode; code is the login
 * authorisation code (type 1 only).
 */
data class WeiXin(val type: Int, val errCode: Int, val code: String?)
