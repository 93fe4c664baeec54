package cn.a.comic.home

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * The host of /index/classify: the classify screen, or its single ranking page when the extra
 * "position" is 1 (the home's "rank" entry).
 */
class ComicStoreClassifyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fixed id, so a fragment restored after recreation finds its container again.
        val container = FrameLayout(this).apply { id = CONTAINER_ID }
        setContentView(container)
        // After recreation the fragment manager restores the fragment; adding one again would
        // stack a second copy.
        if (savedInstanceState == null) {
            // Any position other than 1, or none, opens the full classify screen.
            val fragment = if (intent.getIntExtra("position", 0) == 1) {
                IndexComicStoreClassifyFragmentRankSingle()
            } else {
                IndexComicStoreClassifyFragment()
            }
            // Committed at once, so the fragment exists when onCreate returns.
            supportFragmentManager.beginTransaction().add(CONTAINER_ID, fragment).commitNow()
        }
    }

    companion object {
        private val CONTAINER_ID = android.R.id.custom
    }
}
