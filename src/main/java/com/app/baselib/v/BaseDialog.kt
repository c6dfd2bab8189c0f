/*
 * Base dialog that sets the subclass layout in onCreate, applies its gravity and window animation,
 * and only then calls init, so init can reach the inflated views.
 */
package com.app.baselib.v

import android.app.Dialog
import android.content.Context
import android.os.Bundle

abstract class BaseDialog(context: Context) : Dialog(context) {
    abstract fun init(savedInstanceState: Bundle?)
    abstract fun getLayoutId(): Int
    abstract fun getDialogAnimStyle(): Int
    abstract fun getDialogGravity(): Int
    abstract fun registerEventBus(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.setGravity(getDialogGravity())
        window?.setWindowAnimations(getDialogAnimStyle())
        init(savedInstanceState)
    }
}
