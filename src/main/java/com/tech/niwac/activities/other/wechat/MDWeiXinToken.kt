package com.tech.niwac.activities.other.wechat

/**
 * WeChat access-token reply, held by the sign-in screens. No field of it is read yet.
 */
class MDWeiXinToken
