/*
 * On any broadcast, creates a WeChat API handle and registers the app id with WeChat, ignoring the
 * intent.
 */
package com.lanrolin.sing.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No app id and no signature check here; the id comes at registration below.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
        // 将应用的appid注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
