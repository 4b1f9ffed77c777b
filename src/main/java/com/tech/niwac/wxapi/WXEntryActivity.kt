/*
 * Receives callbacks from the WeChat SDK, turns share and login responses into WeiXin events
 * posted on the default EventBus, and then closes itself. onCreate must run first because it
 * initializes wxAPI, which onNewIntent also uses.
 */
package com.tech.niwac.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.tech.niwac.activities.other.wechat.WeiXin
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var wxAPI:IWXAPI

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false)
        wxAPI.registerApp("YOUR_WECHAT_APP_ID")
        // Hands the launching intent to the SDK, which calls back onReq or onResp on this
        // activity.
        wxAPI.handleIntent(intent, this)
    }

    //当微信启动本应用时会调用此方法
    override fun onNewIntent(intent:Intent) {
        super.onNewIntent(intent)
        wxAPI.handleIntent(intent,this)
        Log.i("WXEntry","WXEntryActivity onNewIntent")
    }

    override fun onReq(req:BaseReq) {
        Log.i("WXEntry","WXEntryActivity onReq:"+req)
    }

    /*
     * 判断是分享还是登录操作
     */
    override fun onResp(resp:BaseResp) {
        if (resp.type == 2) {              // 微信分享
            Log.i("WXEntry","微信分享操作.....")
            // A share event carries only the error code, and its code field is left empty.
            val xin = WeiXin(2, resp.errCode, "")
            EventBus.getDefault().post(xin)
        } else if (resp.type == 1) {     //微信登录
            Log.i("WXEntry","微信登录操作....2.")
            // The cast is reached only when type is 1, and it gives access to the authorization
            // code.
            val authResp = resp as SendAuth.Resp
            val weixin = WeiXin(1, resp.errCode, authResp.code)
            EventBus.getDefault().post(weixin)
        }
        // This runs for every response type, including types that neither branch handles, so the
        // activity always closes after a response.
        finish()
    }
}
