/*
 * Opens the release build of a WeChat mini program through the WeChat SDK, using the application
 * context from Utils and fixed id strings.
 */
package com.lanrolin.business.common

import com.blankj.utilcode.util.Utils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXHelper {
    fun intentWXLittleApp() {
        WXAPIFactory.createWXAPI(Utils.getApp(), "YOUR_WECHAT_APP_ID").sendReq(WXLaunchMiniProgram.Req().apply {
            userName = "YOUR_MINI_PROGRAM_ID"
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        })
    }
}
