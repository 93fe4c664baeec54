package com.lanlatra.novel.modules.user.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import app.reader.novel.theme.ThemeManager

/**
 * The night/day switch's transition: shows the screenshot of the page that was showing, switches the theme under
 * it (ThemeManager tells its listeners) and fades the screenshot out.
 */
class NightSwitchActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this).apply { scaleType = ImageView.ScaleType.FIT_XY }
        setContentView(image)
        // Taken and cleared at once, so the static field does not keep the bitmap. A recreated
        // activity then finds null and finishes.
        val bitmap = screenshot
        screenshot = null
        if (bitmap == null) {
            finish()
            return
        }
        image.setImageBitmap(bitmap)
        // Any mode other than 2, a missing extra included, switches to day.
        ThemeManager.setNightMode(if (intent.getIntExtra(EXTRA_MODE, 1) == 2) "night" else "light")
        image.animate().alpha(0f).setDuration(FADE_MS).withEndAction {
            finish()
            // With no exit animation, the fade is the only visible transition.
            overridePendingTransition(0, 0)
        }.start()
    }

    companion object {
        private const val EXTRA_MODE = "mode"
        private const val FADE_MS = 400L

        /** The screenshot waiting for the next start (too big for an Intent). */
        private var screenshot: Bitmap? = null

        /** @param mode 2 night, 1 day */
        @JvmStatic
        fun show(context: Context, screenshot: Bitmap, mode: Int) {
            this.screenshot = screenshot
            val intent = Intent(context, NightSwitchActivity::class.java).putExtra(EXTRA_MODE, mode)
            // A context that is not an activity needs a new task to start one.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(0, 0)
        }
    }
}
