/*
 * Login view model. Each call runs one HTTP GET against baseUrl on a new thread and posts the
 * outcome as a Result into a LiveData. ApiLiveData splits that Result into success and error
 * callbacks for observers.
 */
package com.lanrolin.business.ui.login.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.baselib.ext.value
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

class User(val username: String, private val newUser: Boolean) {
    fun isNewUser() = newUser
}

class ApiLiveData<T> : MutableLiveData<Result<T>>() {
    fun observer(owner: LifecycleOwner, onSuccess: (T) -> Unit, onError: (String) -> Unit) =
        observe(owner) { it.fold(onSuccess) { e -> onError(e.message.value()) } }
}

class LoginVM : ViewModel() {
    val loginApi = ApiLiveData<User>()
    val verifyCodeApi = ApiLiveData<Unit>()

    fun getVerifyCode(phone: String) = request(verifyCodeApi, "verifyCode?phone=" + encode(phone)) {}

    /**
     * For example, phone 13800000000 and code 123456 request
     * "login?phone=13800000000&code=123456"; the JSON body must carry username and newUser.
     */
    fun login(phone: String, code: String) = request(loginApi, "login?phone=${encode(phone)}&code=${encode(code)}") {
        JSONObject(it).run { User(getString("username"), getBoolean("newUser")) }
    }

    /**
     * postValue is used because the work runs off the main thread; observers get the Result on the
     * main thread.
     */
    private fun <T> request(api: ApiLiveData<T>, path: String, parse: (String) -> T) = thread {
        api.postValue(runCatching {
            val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
            // Any status other than 200 throws with the error body as its message, so the server's
            // text becomes the onError string.
            if (connection.responseCode != 200) error(connection.errorStream.reader().readText())
            parse(connection.inputStream.reader().readText())
        })
    }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    companion object {
        // Mutable so that tests can point requests at their own server.
        var baseUrl = "http://127.0.0.1:8080/"
    }
}
