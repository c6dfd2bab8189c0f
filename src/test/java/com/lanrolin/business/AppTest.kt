/*
 * Robolectric tests that drive the real screens against a local HTTP server started per test
 * instance. They cover the consent flow, the login flow, the dashboard menus and WeChat
 * registration. Requests made are counted so the tests can wait for background calls, and the main
 * looper is idled so posted LiveData values and dialogs get processed.
 */
package com.lanrolin.business

import android.app.*
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import android.widget.*
import com.blankj.utilcode.util.Utils
import com.lanrolin.business.cache.AppStat
import com.lanrolin.business.ui.*
import com.lanrolin.business.ui.dashboard.*
import com.lanrolin.business.ui.login.LoginActivity
import com.lanrolin.business.ui.login.vm.*
import com.sun.net.httpserver.HttpServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Written on the server's thread and read by the test thread, hence volatile.
     */
    @Volatile private var requests = 0

    // The backend: code 000000 is wrong, anything else logs in.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") {
            // Only a query ending in "=000000" fails, so a phone such as 13800000000 still
            // succeeds, because no "=" comes right before its last six zeros.
            val ok = !it.requestURI.query.endsWith("=000000")
            val body = (if (ok) """{"username":"u","newUser":true}""" else "验证码错误").toByteArray()
            it.sendResponseHeaders(if (ok) 200 else 400, body.size.toLong())
            it.responseBody.write(body)
            it.close()
            // Counted after the response is closed, so a waiting test sees the count rise only
            // once the reply has been sent.
            requests++
        }
        start()
    }

    @Before fun setUp() {
        // AppStat and WXHelper both reach the app through Utils, so it must be initialised before
        // any screen starts.
        Utils.init(app)
        LoginVM.baseUrl = "http://127.0.0.1:${server.address.port}/"
    }

    @After fun tearDown() = server.stop(0)

    private fun idle() = shadowOf(getMainLooper()).idle()
    private inline fun <reified T : Activity> start(intent: Intent? = null) = Robolectric.buildActivity(T::class.java, intent).setup().get()
    /**
     * Each call pops the next recorded start, so repeated calls return successive activities.
     */
    private fun next() = shadowOf(app).nextStartedActivity
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
    private fun sdkLog() = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").map { it.msg }
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text

    /**
     * Runs twice, once agreeing and once cancelling. The dialog must survive a back press and a
     * link tap, and the link must open WebViewActivity on the expected page. Either button closes
     * the dialog and finishes MainActivity, and only agreeing starts LoginActivity.
     */
    @Test fun startWithoutUserShowsConsentWhoseLinksOpenAndThatLeadsToLoginOrCloses() {
        for (agree in listOf(true, false)) {
            val main = start<MainActivity>()
            dialog().onBackPressed()
            dialog().click(R.id.tvPrivate)
            assertTrue(dialog().isShowing)
            val page = start<WebViewActivity>(next()).findViewById<WebView>(R.id.webView)
            assertEquals("https://www.study-app.example/yhfw/xcg.html", shadowOf(page).lastLoadedUrl)
            dialog().click(if (agree) R.id.btnAgree else R.id.btnCancel)
            assertTrue(!dialog().isShowing && main.isFinishing)
            assertEquals(agree, next()?.component?.className == LoginActivity::class.java.name)
        }
    }

    @Test fun loginAsksForCodeThenNeedsAgreementAndRightCode() {
        val login = start<LoginActivity>()
        val phone = login.findViewById<EditText>(R.id.editPhoneNum)
        val code = login.findViewById<EditText>(R.id.editVerifyCode)
        // Polls up to 500 times at 10 ms, about 5 seconds, while fewer requests than expected have
        // arrived or a loading dialog is still showing. It then requires the exact count, so a
        // call that should make no request fails if one is sent.
        fun clickAndAwait(id: Int, requestsAfter: Int) {
            login.click(id)
            repeat(500) { if (requests < requestsAfter || dialog()?.isShowing == true) Thread.sleep(10).also { idle() } }
            assertEquals(requestsAfter, requests)
        }
        // Spaces and only ten digits must be rejected locally with a toast, with no request sent.
        phone.setText(" 1380000000 ")
        clickAndAwait(R.id.tvVerifyCode, 0)
        assertEquals("请输入正确的手机号码格式", toast())
        phone.setText("13800000000")
        clickAndAwait(R.id.tvVerifyCode, 1)
        val send = login.findViewById<TextView>(R.id.tvVerifyCode)
        assertTrue(send.text.endsWith("秒后重发") && !send.isEnabled)
        // A code entered without the agreement box ticked must show a toast and send nothing, so
        // the count stays at 1.
        code.setText("000000")
        clickAndAwait(R.id.btnConfirmAction, 1)
        assertTrue(toast().startsWith("为了更好的保障"))
        login.findViewById<CheckBox>(R.id.ckRegister).isChecked = true
        // The server refuses "000000" with a 400, and its body must appear as the toast.
        clickAndAwait(R.id.btnConfirmAction, 2)
        assertEquals("验证码错误", toast())
        code.setText("123456")
        clickAndAwait(R.id.btnConfirmAction, 3)
        assertEquals("u", AppStat.getUser()?.username)
        assertTrue(next().component?.className == MainActivity::class.java.name && login.isFinishing)
    }

    @Test fun dashboardShowsUserAndItsMenusWork() {
        // A stored user makes MainActivity show the dashboard straight away instead of the consent
        // dialog.
        AppStat.loadUser(User("张三", false))
        val main = start<MainActivity>()
        assertEquals("张三", main.findViewById<TextView>(R.id.tvUserName).text)
        mapOf(R.id.tvMenu1 to CollectActivity::class, R.id.tvMenu2 to MineCoursesActivity::class,
            R.id.tvMenu5 to SettingsActivity::class, R.id.tvMenu4 to AboutAppActivity::class).forEach { (id, screen) ->
            main.click(id)
            assertEquals(screen.java.name, next().component?.className)
        }
        // Cancelling comes first so that the accumulated SDK log holds no sendReq until the
        // confirming pass.
        for (confirm in listOf(false, true)) {
            main.click(R.id.tvMenu6)
            dialog().click(if (confirm) android.R.id.button1 else android.R.id.button2)
            idle()
            assertFalse(dialog().isShowing)
            assertEquals(confirm, sdkLog().any { it.startsWith("sendReq") })
        }
    }

    /**
     * The refresh broadcast must lead the app to register its id with the WeChat SDK, which the
     * SDK records in its log.
     */
    @Test fun weChatRefreshBroadcastRegistersApp() {
        app.sendBroadcast(Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        idle()
        assertTrue(sdkLog().contains("registerApp, appId = YOUR_WECHAT_APP_ID"))
    }
}
