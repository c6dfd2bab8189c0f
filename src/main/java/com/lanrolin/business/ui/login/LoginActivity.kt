/*
 * Handles a phone-number and SMS-code login screen. Focus and text listeners keep the field
 * underlines and the button states in step with the input. getVerifyCode checks the number, shows
 * loading and asks LoginVM for a code; a successful reply on verifyCodeApi starts a 60-second
 * countdown that blocks resending. doLogin requires the agreement checkbox and then calls
 * LoginVM.login. A successful reply on loginApi stores the user in AppStat and replaces this
 * screen with MainActivity. The running flag is shared between the countdown and the phone text
 * listener.
 */
package com.lanrolin.business.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.app.baselib.ext.setOnTextChangeSimpleListener
import com.app.baselib.v.BaseActivity
import com.blankj.utilcode.util.ToastUtils
import com.lanrolin.business.R
import com.lanrolin.business.cache.AppStat
import com.lanrolin.business.ui.MainActivity
import com.lanrolin.business.ui.WebViewActivity
import com.lanrolin.business.ui.login.vm.LoginVM

class LoginActivity : BaseActivity() {
    /**
     * The ViewModel is scoped to this activity through the viewModels() delegate, so it survives
     * configuration changes.
     */
    private val loginViewModel: LoginVM by viewModels()
    /**
     * The timer is created on the first successful code request, reused after that, and cancelled
     * in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * This is true while a countdown runs. The phone text listener reads it so that typing cannot
     * re-enable the send button mid-countdown.
     */
    private var running = false
    override fun getLayoutResId() = R.layout.activity_login
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getImmersionBarResColor(): Int {
        return R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // With ADJUST_PAN, the window pans to keep the focused field visible instead of resizing
        // the layout.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvRegistrationAgreement).setOnClickListener {
            WebViewActivity.intent(this, "https://www.study-app.example/yhzx/xcg.html")
        }
        findViewById<TextView>(R.id.tvPrivate).setOnClickListener {
            WebViewActivity.intent(this, "https://www.study-app.example/yhfw/xcg.html")
        }
        // A focused field gets the _default underline drawable; losing focus restores the other
        // one.
        findViewById<EditText>(R.id.editPhoneNum)
            .setOnFocusChangeListener { _, hasFocus ->
                findViewById<LinearLayout>(R.id.llPhoneNumLayout)
                    .background = ContextCompat.getDrawable(
                    this@LoginActivity,
                    if (hasFocus)
                        R.drawable.layer_blue_bottom_login_default
                    else
                        R.drawable.layer_blue_bottom_login
                )
            }
        findViewById<EditText>(R.id.editVerifyCode)
            .setOnFocusChangeListener { _, hasFocus ->
                findViewById<LinearLayout>(R.id.flEditVerifyCodeLayout)
                    .background = ContextCompat.getDrawable(
                    this@LoginActivity,
                    if (hasFocus)
                        R.drawable.layer_blue_bottom_login_default
                    else
                        R.drawable.layer_blue_bottom_login
                )
            }
        // The send-code button is enabled only when the phone field is non-empty and no countdown
        // is running. For example, clearing the field disables it, and typing during a countdown
        // leaves it disabled.
        findViewById<EditText>(R.id.editPhoneNum)
            .setOnTextChangeSimpleListener {
                findViewById<TextView>(R.id.tvVerifyCode)
                    .isEnabled = findViewById<EditText>(R.id.editPhoneNum).text.toString().isNotEmpty() && !running
            }
        findViewById<EditText>(R.id.editVerifyCode)
            .setOnTextChangeSimpleListener {
                // This uses isSelected rather than isEnabled, so the button stays clickable. The
                // state is selected only when both fields have text.
                findViewById<TextView>(R.id.btnConfirmAction)
                    .isSelected = findViewById<EditText>(R.id.editVerifyCode).text.toString().isNotEmpty() &&
                        findViewById<EditText>(R.id.editPhoneNum).text.toString().isNotEmpty()
            }

        findViewById<TextView>(R.id.tvVerifyCode).setOnClickListener { getVerifyCode() }
        findViewById<TextView>(R.id.btnConfirmAction).setOnClickListener { doLogin() }
    }


    private fun getVerifyCode() {
        val phoneNum = findViewById<EditText>(R.id.editPhoneNum)
            .text.toString().trim()
        // Only the trimmed length is checked, so any 11 characters are sent, and a 10-digit entry
        // only gets a toast.
        if (phoneNum.length != 11) {
            ToastUtils.showShort("请输入正确的手机号码格式")
            return
        }
        // The loading indicator is dismissed by the verifyCodeApi observer on either outcome.
        loadingHelper.loading(this)
        loginViewModel.getVerifyCode(phoneNum)
    }

    private fun doLogin() {
        // Only the agreement checkbox is checked here. Both field texts go to login untrimmed,
        // even when they are empty.
        if (!findViewById<CheckBox>(R.id.ckRegister).isChecked) {
            ToastUtils.showLong("为了更好的保障您的合法权益，请您阅读并同意下方《注册协议》和《隐私协议》。")
            return
        }
        loadingHelper.loading(this)
        loginViewModel.login(
            findViewById<EditText>(R.id.editPhoneNum).text.toString(),
            findViewById<EditText>(R.id.editVerifyCode).text.toString()
        )
    }

    /**
     * Each observer takes a success and a failure callback, and both dismiss the loading indicator
     * started by getVerifyCode or doLogin.
     */
    override fun initObservers() {
        loginViewModel.loginApi
            .observer(
                this,
                {
                    loadingHelper.dismiss()
                    AppStat.loadUser(it)
                    startActivity(Intent(this, MainActivity::class.java))
                    // finish() removes the login screen, so back from MainActivity does not return
                    // here.
                    finish()
                }, {
                    loadingHelper.dismiss()
                    ToastUtils.showShort(it)
                })

        loginViewModel.verifyCodeApi
            .observer(
                this,
                {
                    loadingHelper.dismiss()
                    // The countdown starts only once the code request succeeds. A failure leaves
                    // the button usable.
                    countDown()
                }, {
                    loadingHelper.dismiss()
                    ToastUtils.showShort(it)
                })

    }

    private fun countDown() {
        if (countDownTimer == null) {
            // The timer runs 60000 ms in total with a tick every 1000 ms. Each tick shows the
            // whole seconds left, so 42500 ms displays "42".
            countDownTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.tvVerifyCode).text = getString(
                        R.string.text_login_verify_code_send, (millisUntilFinished / 1000).toString()
                    )
                }

                // The label is reset and the button re-enabled whatever the phone field holds.
                // running is cleared so later text changes are evaluated normally again.
                override fun onFinish() {
                    running = false
                    findViewById<TextView>(R.id.tvVerifyCode)
                        .text = getString(R.string.btn_login_send_verify_code)
                    findViewById<TextView>(R.id.tvVerifyCode)
                        .isEnabled = true
                }
            }
        }
        // The button is disabled and running is set before start(). A later request restarts the
        // same timer object from the full 60 seconds.
        findViewById<TextView>(R.id.tvVerifyCode).isEnabled = false
        running = true
        countDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from updating views of the destroyed activity.
        countDownTimer?.cancel()
    }
}
