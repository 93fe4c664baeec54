package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.alibaba.android.arouter.launcher.ARouter
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): runs the app in Robolectric from its own Application, starts the
 * manifest's launcher Activity, or the Activity class or route path given as -Dstart=..., prints the
 * texts on the screen and saves a PNG of the window as target/start.png. Not a test: surefire runs
 * it only when named (-Dtest=Start). The server replacement (stubs/server) runs on loopback first (FreshProcess), and
 * app.base_url points the app at it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // A blank -Dstart counts as none, and the launcher Activity is started.
        val target = System.getProperty("start")?.takeIf { it.isNotBlank() }
        val intent = when {
            target == null -> app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("The manifest has no launcher Activity yet: give one with -Dstart=<Activity class or route path>")
            // A leading slash marks a route path. ARouter starts the Activity only after its
            // interceptors, so the start is polled for, as in UserScreens.nextStarted.
            target.startsWith("/") -> {
                ARouter.getInstance().build(target).navigation(app)
                var started: Intent? = null
                val deadline = System.currentTimeMillis() + 10_000
                while (started == null && System.currentTimeMillis() < deadline) {
                    shadowOf(Looper.getMainLooper()).idle()
                    started = shadowOf(app).nextStartedActivity
                    Thread.sleep(10)
                }
                // The poll gives up after 10 s.
                started ?: error("No Activity started for the route $target")
            }
            else -> Intent(app, Class.forName(target))
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Idling runs what the Activity posted during setup, so the printed texts include it.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("Started ${type.name}; the texts on the screen:")
        printTexts(root)
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // Because of NATIVE graphics mode, drawing paints real pixels into the bitmap.
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // -Dstart.png overrides the file; a relative path resolves against the working directory.
        val png = File(System.getProperty("start.png", "target/start.png"))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved the window as ${png.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A view that is not shown is skipped together with everything under it.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
