package com.torsazo.purereader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.reader.SocialLogin;
import app.reader.Tencent;
import app.reader.WeChatCallback;

/**
 * The activity that WeChat opens with its reply (the OpenSDK requires this name in the
 * <package>.wxapi package). It relays a SendAuth reply to the pending login in
 * SocialLogin.wxCallback and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = SocialLogin.INSTANCE.getWxApi();
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatCallback callback = SocialLogin.INSTANCE.getWxCallback();
        if (callback != null && resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            switch (auth.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The code WeChat hands back is what the server exchanges for the user's token.
                    callback.setListener(new Tencent(auth.openId != null ? auth.openId : "", auth.code != null ? auth.code : ""));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    callback.stop();
                    break;
                default:
                    callback.jumpToPage(auth.errCode);
                    break;
            }
        }
        finish();
    }
}
