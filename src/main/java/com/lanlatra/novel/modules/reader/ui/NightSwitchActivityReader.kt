package com.lanlatra.novel.modules.reader.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import com.lanlatra.basic.skin.SkinSwitcher

/**
 * The day/night switch: shows the snapshot of the reader, switches the skin to the mode (1 light,
 * 2 night) and fades the snapshot out.
 */
class NightSwitchActivityReader : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        image.scaleType = ImageView.ScaleType.FIT_XY
        snapshot?.let { image.setImageBitmap(it) }
        // Cleared so the static field lets go of the bitmap. A recreated activity shows no image.
        snapshot = null
        setContentView(image)
        // Without the extra, mode 1 is used.
        SkinSwitcher.getInstance().switchMode(intent.getIntExtra(EXTRA_MODE, 1))
        image.animate().alpha(0f).setDuration(400).withEndAction { finish() }.start()
    }

    override fun finish() {
        super.finish()
        // No exit animation: the fade is the transition.
        overridePendingTransition(0, 0)
    }

    companion object {
        private const val EXTRA_MODE = "mode"

        /** Too large for an intent: handed over in memory. */
        private var snapshot: Bitmap? = null

        @JvmStatic
        fun start(context: Context, bitmap: Bitmap, mode: Int) {
            // Only one snapshot is held, so a second start before onCreate replaces it.
            snapshot = bitmap
            val intent = Intent(context, NightSwitchActivityReader::class.java).putExtra(EXTRA_MODE, mode)
            // A context that is not an activity needs a new task to start one.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
