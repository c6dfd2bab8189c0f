/*
 * Dashboard target screens; each only shows the shared frame layout, so for now they exist as
 * launch destinations for the menus.
 */
package com.lanrolin.business.ui.dashboard

import com.app.baselib.v.BaseActivity
import com.lanrolin.business.R

class CollectActivity : BaseActivity() { override fun getLayoutResId() = R.layout.activity_frame }

class MineCoursesActivity : BaseActivity() { override fun getLayoutResId() = R.layout.activity_frame }

class SettingsActivity : BaseActivity() { override fun getLayoutResId() = R.layout.activity_frame }

class AboutAppActivity : BaseActivity() { override fun getLayoutResId() = R.layout.activity_frame }
