/*
 * Shows one web page in a WebView, taking the address from the "url" extra that the companion
 * helper puts on the launching intent.
 */
package com.lanrolin.business.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.app.baselib.ext.value
import com.app.baselib.v.BaseActivity
import com.lanrolin.business.R

class WebViewActivity : BaseActivity() {
    override fun getLayoutResId() = R.layout.activity_web_view

    /**
     * A missing extra becomes an empty string through value(), so loadUrl never gets null.
     */
    override fun initView(savedInstanceState: Bundle?) =
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra("url").value())

    companion object {
        fun intent(context: Context, url: String) =
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", url))
    }
}
