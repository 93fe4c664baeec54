package common.app.feature.main.index.contract

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.Global
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.novel.modules.index.bean.ReadToTalBean
import com.lanlatra.novel.modules.index.bean.UpdateBean
import com.lanlatra.novel.sharebean.ReaderInfo
import com.lanlatra.repository.ApiModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** The main screen: its tabs, and the version check's answer. */
interface MainView {
    fun initView()

    /** [fromServer]: the server answered (then [bean] is its answer); else the check failed and [bean] is null. */
    fun onUpdateChecked(bean: UpdateBean?, fromServer: Boolean)
}

/** The user's state as the main screen shows it: the unread count, the reading time. */
interface MainStateView {
    /** [count]: the user's unread messages (0 when logged out); [needFetchUser]: a fresh count from the server. */
    fun onUserChanged(count: Int, needFetchUser: Boolean)

    fun onReadTotalLoaded(bean: ReadToTalBean, success: Boolean)
}

/**
 * The main screen's server calls: the version check, and the logged-in user's unread count and reading
 * totals. Results come on the main thread; a view with a lifecycle drops them once it is destroyed.
 */
class MainPresenter(private val view: MainView, private val stateView: MainStateView) {

    private val disposables = CompositeDisposable()

    /**
     * Only a view that is a LifecycleOwner stops these calls; any other view gets every result.
     */
    init {
        (view as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // A disposed composite also disposes whatever is added to it afterwards, so calls
                // made after destroy never run.
                disposables.dispose()
            }
        })
    }

    /** Asks the server for the newest version on the platform [type] (2: Android) against [versionName]. */
    fun checkVersionUpdate(type: Int = 2, versionName: String) {
        disposables.add(ApiModel.api.appVersion(type, versionName).subscribe({ result ->
            val bean = result.data
            // A success code with no data counts as failed, the same as a network error.
            view.onUpdateChecked(bean, result.isSuccess && bean != null)
        }, { view.onUpdateChecked(null, false) }))
    }

    /**
     * The user's unread count (the messages not read yet) and reading totals: this device's reading time of
     * today goes to the server, which answers the user's totals. Logged out, the count is 0.
     */
    fun refreshUserState() {
        val user = User.getInstance()
        if (user == null) {
            // Logged out, the view still hears a count of 0, and no request is made.
            stateView.onUserChanged(0, true)
            return
        }
        disposables.add(ApiModel.api.messages(user.id).subscribe({ result ->
            val messages = result.data
            if (result.isSuccess && messages != null) {
                // Unread means any status other than 1. A failed answer or an error leaves the
                // view's count untouched.
                stateView.onUserChanged(messages.count { it.status != 1 }, true)
            }
        }, { }))
        val today = TimeUtils.today()
        val info = Global.getInstance().getConfig(ReaderInfo::class.java)
        // Only today's stored reading time is sent, in seconds; a stored day other than today
        // sends 0. E.g. readTime 90500 ms sends 90.
        val seconds = if (info != null && info.day == today) info.readTime / 1000 else 0L
        // On failure the view gets an empty ReadToTalBean with false, never null.
        disposables.add(ApiModel.api.readTime(user.id, today, seconds).subscribe({ result ->
            stateView.onReadTotalLoaded(result.data ?: ReadToTalBean(), result.isSuccess && result.data != null)
        }, { stateView.onReadTotalLoaded(ReadToTalBean(), false) }))
    }
}
