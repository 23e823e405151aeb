package com.torsazo.purereader.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.reader.LoginResult
import app.reader.SocialLogin
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * The activity WeChat returns to after SocialLogin.loginWeChat: it hands the SendAuth answer to
 * SocialLogin.wxCallback and closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        val api = SocialLogin.wxApi
        if (api == null || intent == null || !api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    /** Success carries the auth code as the token; a cancel, a refusal or an error end the login. */
    override fun onResp(resp: BaseResp?) {
        val callback = SocialLogin.wxCallback
        if (resp is SendAuth.Resp && callback != null) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> callback.setListener(LoginResult(resp.openId ?: "", resp.code ?: ""))
                BaseResp.ErrCode.ERR_USER_CANCEL -> callback.start()
                BaseResp.ErrCode.ERR_AUTH_DENIED -> callback.stop()
                else -> callback.jumpToPage(resp.errCode)
            }
        }
        finish()
    }
}
