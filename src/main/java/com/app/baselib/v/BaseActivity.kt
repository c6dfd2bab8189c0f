/*
 * Base activity that fixes the startup order for subclasses: status bar colour, then layout, then
 * initData, initView and initObservers. A separate helper shows and hides a bare progress dialog.
 */
package com.app.baselib.v

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

abstract class BaseActivity : AppCompatActivity() {
    val loadingHelper = LoadingHelper()

    abstract fun getLayoutResId(): Int
    open fun initData(savedInstanceState: Bundle?) {}
    open fun initView(savedInstanceState: Bundle?) {}
    open fun initObservers() {}
    open fun getImmersionBarResColor() = android.R.color.black

    /**
     * setContentView runs before the init hooks, so initView and initObservers can look up views
     * from the layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, getImmersionBarResColor())
        setContentView(getLayoutResId())
        initData(savedInstanceState)
        initView(savedInstanceState)
        initObservers()
    }
}

/**
 * Holds only the most recently shown dialog; dismiss does nothing if loading was never called.
 */
class LoadingHelper {
    private var dialog: ProgressDialog? = null

    fun loading(activity: Activity) { dialog = ProgressDialog.show(activity, null, null) }

    fun dismiss() = dialog?.dismiss()
}
