/*
 * Builds the profile/menu screen. It shows the cached user's name and wires each menu entry to
 * start an activity. One entry first asks for confirmation in an AlertDialog and only then calls
 * WXHelper.intentWXLittleApp. Nothing is kept between calls; all the wiring happens once in
 * initView.
 */
package com.lanrolin.business.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.app.baselib.ext.value
import com.app.baselib.v.BaseFragment
import com.lanrolin.business.R
import com.lanrolin.business.cache.AppStat
import com.lanrolin.business.common.WXHelper
import com.lanrolin.business.ui.dashboard.AboutAppActivity
import com.lanrolin.business.ui.dashboard.CollectActivity
import com.lanrolin.business.ui.dashboard.MineCoursesActivity
import com.lanrolin.business.ui.dashboard.SettingsActivity

class DashboardFragment : BaseFragment() {
    override fun getLayoutResId() = R.layout.fragment_dashboard
    override fun initView(savedInstanceState: Bundle?) {
        // getUser() returns a nullable user, so the name is read through a safe call before
        // value() is applied.
        val user = AppStat.getUser()
        requireView().findViewById<TextView>(R.id.tvUserName)?.text = user?.username.value()
        requireView().findViewById<TextView>(R.id.tvMenu1).setOnClickListener {
            startActivity(Intent(activity, CollectActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvMenu2).setOnClickListener {
            startActivity(Intent(activity, MineCoursesActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvMenu5).setOnClickListener {
            startActivity(Intent(activity, SettingsActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvMenu4).setOnClickListener {
            startActivity(Intent(activity, AboutAppActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvMenu6).setOnClickListener {
            // The helper is passed as a lambda rather than called here, so it runs only if the
            // user presses the positive button.
            popTipsDialog { WXHelper.intentWXLittleApp() }
        }
    }

    /**
     * Both buttons dismiss the dialog, but only the positive one runs the function. Rejecting, or
     * cancelling by other means such as back, leaves it unrun.
     */
    private fun popTipsDialog(function: () -> Unit) {
        AlertDialog.Builder(requireContext())
            .setMessage("系统将跳转至微信小程序，方便您添加客服微信")
            .setNegativeButton("拒绝") { di, _ -> di.dismiss() }
            .setPositiveButton("确定") { di, _ ->
                di.dismiss()
                // This runs after the dialog is dismissed, so whatever the function opens is not
                // covered by it.
                function()
            }.show()
    }

}
