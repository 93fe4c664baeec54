/*
 * An Application base that keeps the running instance in a static field and hands out one local
 * broadcast centre. Receivers register with the centre and get every intent of the "letters"
 * action. Each intent is passed on as an error if it carries an error code, or else as a letter.
 * The caller keeps the returned receiver so it can unregister it later.
 */
package common.base.lib.app

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** The Application base: the app singleton with its local broadcast centre. */
open class BaseApp : Application() {

    /**
     * Built on first use, and then kept as the one centre for the app's lifetime.
     */
    private val letterCenter by lazy { LetterCenter(this) }

    override fun onCreate() {
        super.onCreate()
        // Set only here, so calling getInstance before onCreate throws because the lateinit field
        // is still unset.
        instance = this
    }

    fun letterCenter(): LetterCenter = letterCenter

    /**
     * Local broadcasts within the app: a letter carries a type and a bundle, an error a code and a
     * message.
     */
    class LetterCenter(context: Context) {
        private val manager = LocalBroadcastManager.getInstance(context)

        fun register(receiver: LetterReceiver): BroadcastReceiver {
            val broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // An error code makes the intent an error even if it also has a type. A
                    // missing message becomes an empty string.
                    if (intent.hasExtra(EXTRA_ERROR_CODE)) {
                        receiver.onReceiveError(intent.getIntExtra(EXTRA_ERROR_CODE, 0), intent.getStringExtra(EXTRA_ERROR_MESSAGE) ?: "")
                    } else {
                        receiver.onReceiveLetter(intent.getIntExtra(EXTRA_TYPE, 0), intent.extras ?: android.os.Bundle())
                    }
                }
            }
            manager.registerReceiver(broadcastReceiver, IntentFilter(ACTION_LETTER))
            return broadcastReceiver
        }

        fun unregister(receiver: BroadcastReceiver) {
            manager.unregisterReceiver(receiver)
        }
    }

    companion object {
        const val ACTION_LETTER = "letters"
        const val EXTRA_TYPE = "type"
        const val EXTRA_ERROR_CODE = "error_code"
        const val EXTRA_ERROR_MESSAGE = "error_message"

        private lateinit var instance: BaseApp

        @JvmStatic
        fun getInstance(): BaseApp = instance
    }
}
