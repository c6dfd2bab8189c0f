/*
 * Stores the signed-in user's name and new-user flag in private preferences; getUser returns null
 * until a username has been saved.
 */
package com.lanrolin.business.cache

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.lanrolin.business.ui.login.vm.User

object AppStat {
    /**
     * A getter, so the preferences are looked up again on every access.
     */
    private val prefs get() = Utils.getApp().getSharedPreferences("app_stat", Context.MODE_PRIVATE)

    fun loadUser(user: User) =
        prefs.edit().putString("username", user.username).putBoolean("newUser", user.isNewUser()).apply()

    fun getUser() = prefs.getString("username", null)?.let { User(it, prefs.getBoolean("newUser", false)) }
}
