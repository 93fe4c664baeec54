package com.lanlatra.novel.modules.reader.ui.dialog

import android.app.Dialog
import android.content.Context
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.repository.bean.AppConfig

/**
 * The reading reward: the reader read the configured minutes. "Receive" reports true, "later"
 * false; [onClose] runs when the dialog is cancelled without a choice (the reader closes).
 */
class ReadRewardDialog(
    context: Context,
    private val onClose: () -> Unit,
    private val onResult: (Boolean) -> Unit
) : Dialog(context) {

    /**
     * Set by a button before it dismisses, so [onClose] runs only for a cancel with no choice
     * made.
     */
    private var answered = false

    init {
        val config = AppConfig.getAppConfig()
        val body = column(context.getString(R.string.reader_reward_title),
            context.getString(R.string.reader_reward_content, config.readRewardMinutes, config.readRewardCoin))
        body.button(context.getString(R.string.reader_reward_receive)) { answer(true) }
        body.button(context.getString(R.string.reader_reward_later)) { answer(false) }
        // Back or a touch outside cancels. Without an answer that closes the reader; a dismiss
        // after a choice does not reach here.
        setOnCancelListener { if (!answered) onClose() }
    }

    private fun answer(receive: Boolean) {
        answered = true
        onResult(receive)
        dismiss()
    }
}
