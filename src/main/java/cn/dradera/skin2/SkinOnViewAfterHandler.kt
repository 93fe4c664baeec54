/*
 * After a view is inflated, reads its skin attribute and registers the view with SkinManager.
 * handle calls resolveSkinValue to choose between three paths: skip the view, use the view's own
 * attributes, or load an XML resource and take the attributes of its first skin-style element. In
 * both applying paths, applySkinStyle turns skinTag, skinApplicators and overrideSkinApplicator
 * into a SkinViewWrapper. Malformed values are reported as SkinException.
 */
package cn.dradera.skin2

import android.content.Context
import android.content.res.XmlResourceParser
import android.util.AttributeSet
import android.util.Xml
import android.view.View
import androidx.appcompat.app.OnViewAfterHandler
import org.xmlpull.v1.XmlPullParser
import skin.support.core.SkinApplicator
import skin.support.core.SkinApplicatorFactory
import skin.support.core.SkinException
import skin.support.core.SkinManager
import skin.support.core.SkinViewWrapper

object SkinOnViewAfterHandler : OnViewAfterHandler {

    /**
     * -1 not set, or "false"
     *
     * 0 apply with the view's own attributes
     *
     * other  xml res id of the skin style ("@id")
     *
     */
    fun resolveSkinValue(set: AttributeSet?): Int {
        // A null attribute set, or one with no skin attribute, leaves the view alone.
        set ?: return -1
        val skinValue = set.getAttributeValue(null, "skin")
            ?: return -1
        // The comparisons ignore case, so "TRUE" also yields 0.
        return when {
            "true".equals(skinValue, true) -> 0
            "false".equals(skinValue, true) -> -1
            else -> {
                // A value such as "@42" yields 42, and "@0" yields 0, which handle treats the same
                // as "true". Text after '@' that is not an integer, or a value with no '@', throws
                // SkinException carrying the attribute set's text.
                if (skinValue.startsWith('@')) {
                    try {
                        return skinValue.substring(1).toInt()
                    } catch (e: Throwable) {
                        throw SkinException(set.toString(), e)
                    }
                } else throw SkinException(set.toString())
            }
        }
    }

    fun applySkinStyle(view: View, context: Context, set: AttributeSet) {
        // Parses a comma list of key:value pairs, so "a:b,c:d" becomes {a=b, c=d}. An absent or
        // empty attribute gives null, and any pair without exactly one colon throws.
        val skinTag = set.getAttributeValue(null, "skinTag")
            .let {
                if (!it.isNullOrEmpty()) it else null
            }
            ?.split(",")
            ?.let { pairs ->
                HashMap<String, String>().apply {
                    pairs.forEach { pair ->
                        val keyValue = pair.split(':')
                        if (keyValue.size == 2) put(keyValue[0], keyValue[1])
                        else {
                            throw SkinException("skinTag解析失败")
                        }
                    }
                }.let {
                    if (it.isNotEmpty()) it else null
                }
            }
        val skinApplicators = set.getAttributeValue(null, "skinApplicators")
            .let { if (it.isNullOrEmpty()) null else it }
            ?.split(",")
            ?.let { names ->
                ArrayList<SkinApplicator>().apply {
                    // Names the factory cannot resolve are dropped without error, so the list can
                    // end up empty instead of null.
                    names.forEach { applicatorName ->
                        val applicator = SkinApplicatorFactory.create(
                            applicatorName,
                            context,
                            set
                        )
                        if (applicator != null) add(applicator)
                    }
                }
            }
        val overrideSkinApplicator =
            set.getAttributeBooleanValue(null, "overrideSkinApplicator", false)
        val viewWrapper = SkinViewWrapper.create(
            view,
            skinTag,
            skinApplicators,
            overrideSkinApplicator
        )
        SkinManager.getInstance().addSkinView(viewWrapper)
    }

    override fun handle(
        parent: View?,
        view: View?,
        name: String?,
        context: Context,
        set: AttributeSet?
    ): Boolean {
        // Every path below either returns false or throws.
        view ?: return false
        val skin = resolveSkinValue(set)
        if (skin == -1) return false
        // This cannot fail, because resolveSkinValue returns -1 for a null set and that case has
        // already returned.
        set!!
        if (skin == 0) {
            applySkinStyle(view, context, set)
            return false
        }
        var parser: XmlResourceParser? = null
        try {
            // Here skin is an XML resource id. Only the first skin-style start tag is used, and if
            // its own skin attribute is false, nothing is registered.
            parser = context.resources.getXml(skin)
            var type = parser.eventType
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    if ("skin-style" == parser.name) {
                        val styleSet = Xml.asAttributeSet(parser)
                        val skinEnabled = styleSet
                            .getAttributeBooleanValue(null, "skin", true)
                        if (skinEnabled) {
                            applySkinStyle(view, context, styleSet)
                        }
                        break
                    }
                }
                type = parser.next()
            }
        } catch (e: Throwable) {
            // Failures from reading the XML and from applySkinStyle are both rethrown as
            // SkinException, and finally still closes the parser.
            throw SkinException(e)
        } finally {
            parser?.close()
        }
        return false
    }
}
