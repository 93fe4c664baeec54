/*
 * Checks that views built through the skin layout inflater factory take their colours from the
 * current skin and follow a skin change. The test activity installs the skin inflater on its
 * delegate. The tests register applicators for two made-up tags and inflate one-element XML
 * snippets straight through the inflater's factory2. The current skin is a shared singleton, so
 * the test restores the default skin at the end.
 */
package cn.dradera.skin2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegateImplExt
import lib.skin.core.Skin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import skin.support.core.SkinManager
import java.io.StringReader
import lib.skin.core.SkinManager as Skins

@RunWith(RobolectricTestRunner::class)
class SkinInflationTest {

    /** Sets up its delegate the way BaseActivity.getDelegate does. */
    class SkinActivity : AppCompatActivity() {
        /**
         * The delegate is made once and cached, so every later getDelegate call returns the same
         * one that has the inflater installed.
         */
        private var ext: AppCompatDelegate? = null
        override fun getDelegate(): AppCompatDelegate = ext ?: AppCompatDelegateImplExt(this, this).also {
            ext = it
            // This runs on the first getDelegate call, which comes during activity creation, so
            // the factory is in place before any inflation.
            SkinManager.getInstance().installLayoutInflater(it)
        }
    }

    /**
     * Keeps the last tint list handed to the drawable, so the test can read the tint the skin
     * applied.
     */
    class TintRecorder : ColorDrawable(Color.WHITE) {
        var tint: ColorStateList? = null
        override fun setTintList(tint: ColorStateList?) {
            this.tint = tint
            super.setTintList(tint)
        }
    }

    /**
     * Adds an applicator under the tag in the shared applicators map. It matches every parent,
     * name and context, so the given lambda always builds the view for that tag.
     */
    private fun register(tag: String, create: (Context) -> View) {
        SkinLayoutInflaterFactory.applicators[tag] = object : SkinLayoutInflaterFactory.ViewApplicator {
            override fun matches(parentView: View?, name: String, context: Context, attrs: AttributeSet) = true
            override fun createView(context: Context, set: AttributeSet) = create(context)
        }
    }

    private fun inflate(activity: AppCompatActivity, xml: String): View {
        // next() moves the parser onto the start tag, so parser.name is the element name and the
        // attribute set reads that element's attributes.
        val parser = Xml.newPullParser().apply { setInput(StringReader(xml)); next() }
        // Calls factory2 directly with a null parent. It fails if the activity's inflater has no
        // factory installed.
        return LayoutInflater.from(activity).factory2!!
            .onCreateView(null, parser.name, activity, Xml.asAttributeSet(parser))!!
    }

    @Test
    fun skinAttributesApplyTheSkinAndFollowItsChanges() {
        val activity = Robolectric.buildActivity(SkinActivity::class.java).setup().get()
        register("SkinImage") { ImageView(it).apply { setImageDrawable(TintRecorder()) } }
        register("SkinText") { TextView(it) }
        val image = inflate(activity, """<SkinImage skin="true" skinTint="1"
            skinApplicators="cn.dradera.skin2.applicators.CommonBitmapTintApplicator"/>""") as ImageView
        val text = inflate(activity, """<SkinText skin="true" skinTag="textColor:1"/>""") as TextView
        val plain = inflate(activity, """<SkinText skinTag="textColor:1"/>""") as TextView
        val tint = image.drawable as TintRecorder
        // Colour index 1 of the current skin is the one that both skinTint="1" and
        // skinTag="textColor:1" refer to.
        val main = Skins.getInstance().currentSkin.getColor(1)
        assertEquals(main, tint.tint!!.defaultColor)
        assertEquals(main, text.currentTextColor)

        // The new skin has RED at index 1, so views registered through skin="true" must change to
        // RED at once.
        Skins.getInstance().currentSkin = Skin("red", intArrayOf(Color.WHITE, Color.RED))
        assertEquals(Color.RED, tint.tint!!.defaultColor)
        assertEquals(Color.RED, text.currentTextColor)
        // Without skin="true" the view is not registered.
        assertNotEquals(Color.RED, plain.currentTextColor)
        // Resets the singleton, since the next test would otherwise start with the red skin.
        Skins.getInstance().currentSkin = Skin.DEFAULT
    }
}
