/*
 * Shows a centered dialog that cannot be cancelled, with two links that open web pages and
 * agree/cancel buttons. Each button reports the user's choice through the callback and then
 * dismisses the dialog.
 */
package com.lanrolin.business.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.app.baselib.v.BaseDialog
import com.lanrolin.business.R
import com.lanrolin.business.ui.WebViewActivity

class AboutUserDialog(context: Context, var callback: (Boolean) -> Unit) : BaseDialog(context) {
    override fun init(savedInstanceState: Bundle?) {
        // Back press and outside taps cannot close the dialog, so the two buttons are the only way
        // out, and each reports a result.
        setCancelable(false)
        findViewById<TextView>(R.id.tvRegistration).setOnClickListener {
            WebViewActivity.intent(
                context,
                "https://www.study-app.example/yhzx/xcg.html"
            )
        }
        findViewById<TextView>(R.id.tvPrivate).setOnClickListener {
            WebViewActivity.intent(
                context,
                "https://www.study-app.example/yhfw/xcg.html"
            )
        }
        findViewById<TextView>(R.id.btnAgree).setOnClickListener {
            // The callback runs before dismiss(), so the caller gets the choice while the dialog
            // is still showing.
            callback.invoke(true)
            dismiss()
        }
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            callback.invoke(false)
            dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.view_splash_about

    override fun getDialogAnimStyle(): Int = 0

    override fun getDialogGravity(): Int = Gravity.CENTER

    override fun registerEventBus(): Boolean = false
}
