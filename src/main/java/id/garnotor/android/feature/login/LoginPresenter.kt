/*
 * Checks the phone and password typed on the login screen, and when they pass it starts a login
 * request through the interactor. The interactor reports back through onSuccessLogin or
 * onFailedAPI. On success, the first account returned is used to fetch the profile and save the
 * session. When the view is created, the presenter clears any old session, saves the Firebase
 * instance token and loads banner news.
 */
package id.garnotor.android.feature.login

import android.content.Context

import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import id.garnotor.android.R
import id.garnotor.android.base.BasePresenter
import id.garnotor.android.models.news.News
import id.garnotor.android.models.news.NewsRestModel
import id.garnotor.android.models.user.Login
import id.garnotor.android.models.user.UserRestModel

class LoginPresenter(val context: Context, private val view: LoginContract.View) : BasePresenter<LoginContract.View>(), LoginContract.Presenter, LoginContract.InteractorOutput {

    private var interactor: LoginInteractor = LoginInteractor(this)
    private var userRestModel: UserRestModel = UserRestModel(context)
    private var newsrestModel: NewsRestModel = NewsRestModel(context)

    private var phone: String = ""
    private var password: String = ""

    /**
     * Applies the same thresholds as onLogin but only toggles the button. For example, an
     * 8-character phone with a 6-character password enables it, while a 5-character password keeps
     * it disabled.
     */
    override fun onBtnLoginCheck(phone: String, password: String) {
        when {
            phone.isEmpty() -> view.enableLoginBtn(false)
            phone.length < 8 || !phone.substring(0, 0).equals("") -> view.enableLoginBtn(false)
            password.isEmpty() -> view.enableLoginBtn(false)
            password.length > 5 -> view.enableLoginBtn(true)
            else -> view.enableLoginBtn(false)
        }
    }

    override fun getView(): LoginContract.View {
        return view
    }

    /**
     * The code is ignored here; local validation failures pass 999 and are shown exactly like
     * server errors.
     */
    override fun onFailedAPI(code: Int, msg: String) {
        view.hideLoadingDialog()
        view.showToast(msg)
    }

    /**
     * Each failing check shows its message and returns before the loading dialog appears. Only
     * input that passes every check is stored and sent.
     */
    override fun onLogin(phone: String, password: String) {
        when {
            phone.isEmpty() -> {
                val err = context.getString(R.string.err_empty_phone)
                onFailedAPI(999, err)
                return
            }
            phone.length < 8 || !phone.substring(0, 0).equals("") -> {
                val err = context.getString(R.string.err_phone_format)
                onFailedAPI(999, err)
                return
            }
            password.isEmpty() -> {
                onFailedAPI(999, "Password is required")
                return
            }
            password.length < 6 -> {
                onFailedAPI(999, "Minimum 6 character password")
                return
            }
        }

        this.phone = phone
        this.password = password

        view.showLoadingDialog()
        interactor.callLoginAPI(context, userRestModel, phone, password)
    }

    /**
     * An empty list counts as a failed login. Otherwise only the first entry is used, and its key
     * must not be null.
     */
    override fun onSuccessLogin(login: List<Login>) {
        view.hideLoadingDialog()
        if (login.isEmpty()) {
            onFailedAPI(999, "User not found")
            return
        }
        interactor.callGetProfileAPI(context, userRestModel, login[0].key!!)
        interactor.saveSession(login[0])
        // Success is reported right after the profile request starts, without waiting for that
        // request to finish.
        view.showLoginSuccess()
    }

    /**
     * The session is cleared before the token is requested, so the token saved later belongs to
     * the fresh state.
     */
    override fun onViewCreated() {
        interactor.clearSession()
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { handleTokenTask(this, it) }
        loadBanner()
    }

    override fun loadBanner() {
        interactor.callGetBannerAPI(context, newsrestModel)
    }

    override fun onSuccessGetBanner(news: List<News>) {
        view.setBanner(news)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    companion object {
        /**
         * Runs when the asynchronous token request completes. A failed task saves nothing, while a
         * successful one passes its token on even if it is null.
         */
        private fun handleTokenTask(presenter: LoginPresenter, task: Task<InstanceIdResult>) {
            if (!task.isSuccessful) {
                return
            }

            val token = task.result?.token
            presenter.interactor.saveDeviceToken(token)
        }
    }
}
