/*
 * Promotion share dialog offering cancel, copy link, save, and share to WeChat or QQ. The night or
 * day dialog theme is chosen once, at construction, from the app-wide night mode. The content
 * layout is set first, since the click ids belong to it. Each button goes through onClick, which
 * runs the matching constructor callback and then dismisses the dialog. Cancel only dismisses.
 */
package popularize.share

import android.content.Context
import android.view.View
import common.dialog.BaseDialog
import com.lanlatra.basic.util.NightModeUtils
import com.lanlatra.novel.modules_index.R
import com.lanlatra.simple_skin_lib.R as SkinR
import lib.app.context.AppContext

/**
 * 推广分享弹窗
 * @param context 上下文
 * @param copyClipboardClickListener 复制链接事件
 * @param saveLocationClickListener 保存事件
 * @param shareTo 分享事件，1：微信好友、2：qq好友
 */
internal class PopularShareDialog(context: Context, val copyClipboardClickListener: () -> Unit, val saveLocationClickListener: () -> Unit, val shareTo: (channel: Int) -> Unit) :
        BaseDialog(
                context,
                if (NightModeUtils.isNight(AppContext.get())) SkinR.style.AppTheme_Dialog_Night else SkinR.style.AppTheme_Dialog
        ), View.OnClickListener {

    init {
        setContentView(R.layout.dialog_popular_share)
        setOnClickListener(R.id.tv_cancel, this)
        setOnClickListener(R.id.tv_copy_link, this)
        setOnClickListener(R.id.tv_save_location, this)
        setOnClickListener(R.id.tv_share_qq, this)
        setOnClickListener(R.id.tv_share_wx, this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_save_location -> {
                // Each callback runs before dismiss, while the dialog is still showing.
                saveLocationClickListener()
                dismiss()
            }
            R.id.tv_copy_link -> {
                copyClipboardClickListener()
                dismiss()
            }
            R.id.tv_share_wx -> {
                // Channel 1 is WeChat and 2 is QQ, the same numbers shareToThird switches on.
                shareTo(1)
                dismiss()
            }
            R.id.tv_share_qq -> {
                shareTo(2)
                dismiss()
            }
        }
    }
}
