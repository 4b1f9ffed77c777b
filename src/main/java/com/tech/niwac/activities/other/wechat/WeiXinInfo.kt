package com.tech.niwac.activities.other.wechat

/**
 * WeChat user-info reply, held by the sign-in screens. No field of it is read yet.
 */
class WeiXinInfo
