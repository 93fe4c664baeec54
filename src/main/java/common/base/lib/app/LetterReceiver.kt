package common.base.lib.app

import android.os.Bundle

/** Receives the app's local broadcasts ("letters"). */
interface LetterReceiver {
    fun onReceiveLetter(type: Int, letter: Bundle)

    /**
     * Called instead of onReceiveLetter when the broadcast carries an error code.
     */
    fun onReceiveError(code: Int, message: String)
}
