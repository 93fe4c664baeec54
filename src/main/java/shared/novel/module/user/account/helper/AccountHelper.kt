package shared.novel.module.user.account.helper

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import com.lanlatra.basic.app.App

/** The account form's rules, the remembered account and the password show/hide toggles. */
object AccountHelper {

    private const val PREFS = "account"
    /**
     * Only 6 to 16 ASCII letters, digits or underscores are allowed: "abc_12" passes, while
     * "ab_12" (5) and "abc-123" fail.
     */
    private val ACCOUNT_RULE = Regex("^[A-Za-z0-9_]{6,16}$")
    /**
     * Any 6 to 16 characters without whitespace are allowed, e.g. "pa ss12" fails.
     */
    private val PASSWORD_RULE = Regex("^\\S{6,16}$")

    /**
     * Checks the fields; on the first bad one calls [onError] with its type (1 account, 2 password) and the
     * message, and returns false. True when both pass.
     */
    fun checkAccountAndPassword(account: String, password: String, onError: (type: Int, msg: String) -> Unit): Boolean {
        // The account is checked before the password, so onError reports at most one field, always
        // the first bad one.
        when {
            account.isEmpty() -> onError(1, "请输入账号")
            !ACCOUNT_RULE.matches(account) -> onError(1, "账号为6-16位字母、数字或下划线")
            password.isEmpty() -> onError(2, "请输入密码")
            !PASSWORD_RULE.matches(password) -> onError(2, "密码为6-16位字符，不能含空格")
            else -> return true
        }
        return false
    }

    /** Stores the account and password for the login form; nulls clear what was stored. */
    fun rememberAccount(account: String?, password: String?) {
        val editor = prefs().edit()
        // A null account clears the whole file. A null password with an account removes the stored
        // password.
        if (account == null) editor.clear() else editor.putString("account", account).putString("password", password)
        editor.apply()
    }

    /** The remembered account and password, or null. */
    fun rememberedAccount(): Pair<String, String?>? {
        val prefs = prefs()
        // With no stored account the result is null even if a password is stored.
        val account = prefs.getString("account", null) ?: return null
        return account to prefs.getString("password", null)
    }

    /**
     * A tap on [toggle] shows the passwords of all [fields] as plain text, or hides them again; all [toggles]
     * are selected while the passwords show.
     */
    fun bindPasswordToggle(toggle: View, fields: Array<EditText>, toggles: Array<View>) {
        toggle.setOnClickListener {
            // The new state comes from the tapped toggle. The toggles should include it, or the
            // next tap reads a stale state.
            val show = !toggle.isSelected
            for (field in fields) {
                field.transformationMethod =
                    if (show) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                // Keeps the caret at the end of the text after the switch.
                field.setSelection(field.text.length)
            }
            for (view in toggles) view.isSelected = show
        }
    }

    /**
     * Private mode: only this app reads the file.
     */
    private fun prefs() = App.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
