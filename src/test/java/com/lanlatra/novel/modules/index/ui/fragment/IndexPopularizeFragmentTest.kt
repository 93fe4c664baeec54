/*
 * Drives the popularize tab inside the main screen under Robolectric by opening its share dialog
 * once for each action. After each action the test checks that the dialog closed and looks for
 * that action's result: the clipboard text and toast, the poster file on disk, or the toast shown
 * when a share target is not installed.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import android.content.ClipboardManager
import android.content.Context
import android.os.Environment
import android.view.View
import com.lanlatra.basic.R
import com.lanlatra.novel.modules.user.UserScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The popularize tab hosted in the main screen: its share dialog copies the invite, saves the poster, shares it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IndexPopularizeFragmentTest {

    @Test
    fun shareDialogCopiesSavesAndShares() {
        // mainTab(3) gives the main activity with its pager on index 3. The fragment is taken from
        // the pager adapter, so its view must already exist when requireView is called.
        val main = UserScreens.mainTab(3)
        val tab = main.pagerAdapter.popularizeFragment
        val root = tab.requireView()
        // While logged out, the invite area shows the login prompt. findText returns the matching
        // view or null, and the !! fails the test if no view matches.
        assertEquals("登录后获取邀请码", UserScreens.findText(root, "登录后获取邀请码")!!.text.toString())

        // Every action is expected to close the dialog, so the helper reopens it from tv_share
        // each time. getLatestDialog returns the dialog that was just shown, and the final assert
        // checks that the clicked item dismissed it.
        fun action(id: Int) {
            root.findViewById<View>(R.id.tv_share).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<View>(id).performClick()
            assertFalse(dialog.isShowing)
        }
        action(R.id.tv_copy_link)
        // The copy action is checked by reading the system clipboard, whose first clip item must
        // start with the invite text.
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.startsWith("我在这里看小说和漫画"))
        assertEquals("已复制邀请链接", ShadowToast.getTextOfLatestToast())

        action(R.id.tv_save_location)
        // The path follows the fragment's rule: the external Pictures directory if there is one,
        // otherwise internal files, with the name POSTER_FILE. A non-zero length shows the poster
        // was written.
        val poster = File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: main.filesDir, IndexPopularizeFragment.POSTER_FILE)
        assertTrue(poster.length() > 0)

        // Neither share target is installed under Robolectric, so each action ends in its
        // not-installed toast.
        action(R.id.tv_share_wx)
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        action(R.id.tv_share_qq)
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast())
    }
}
