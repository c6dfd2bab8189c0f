/*
 * Entry screen. With no stored user it shows the consent dialog, which opens login or simply
 * closes. With a user it shows the dashboard.
 */
package com.lanrolin.business.ui

import android.content.Intent
import android.os.Bundle
import com.app.baselib.v.BaseActivity
import com.lanrolin.business.R
import com.lanrolin.business.cache.AppStat
import com.lanrolin.business.ui.dialog.AboutUserDialog
import com.lanrolin.business.ui.home.DashboardFragment
import com.lanrolin.business.ui.login.LoginActivity

class MainActivity : BaseActivity() {
    override fun getLayoutResId() = R.layout.activity_frame

    override fun initView(savedInstanceState: Bundle?) {
        // The dialog callback gets true for agree; either choice finishes this activity, so it
        // stays alive only while a user is stored.
        if (AppStat.getUser() == null) AboutUserDialog(this) {
            if (it) startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }.show()
        else if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(R.id.flContainer, DashboardFragment()).commit()
    }
}
