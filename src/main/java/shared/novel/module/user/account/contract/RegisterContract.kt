package shared.novel.module.user.account.contract

import com.lanlatra.basic.bean.User

/** The screen that registers (or logs in): told when the request ends. */
interface RegisterView {
    fun hideProgress()

    fun onRegisterSuccess()

    fun onRegisterFailed(msg: String?)
}

interface RegisterPresenter {
    /**
     * @param code a verification code ("" when none is asked)
     * @param type "reg": create the account on the server, then log in with it; "login": log in
     */
    fun register(account: String, password: String, code: String, type: String)
}

/** Registers and logs in against the server's accounts; on success [User] is the logged-in user. */
class RegisterPresenterImpl(private val view: RegisterView) : RegisterPresenter {

    override fun register(account: String, password: String, code: String, type: String) {
        // Any type other than "reg" only logs in.
        if (type == "reg") {
            User.register(account, password) { user, msg ->
                if (user == null) failed(msg) else login(account, password)
            }
        } else {
            login(account, password)
        }
    }

    private fun login(account: String, password: String) {
        // On the "reg" path a failed login reports failure, though the account now exists.
        User.login(account, password) { user, msg ->
            if (user == null) {
                failed(msg)
            } else {
                // The progress hides before success or failure on every path.
                view.hideProgress()
                view.onRegisterSuccess()
            }
        }
    }

    private fun failed(msg: String?) {
        view.hideProgress()
        view.onRegisterFailed(msg)
    }
}
