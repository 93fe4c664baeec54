package lib.base.core.share

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream

/**
 * A stand-in for the WeChat and QQ share SDKs, which this build does not hold: the image is written to the cache
 * (share/) and the target app is opened when it is installed, else the user is told it is missing.
 */
object ShareUtils {

    const val WECHAT_PACKAGE = "com.tencent.mm"
    const val QQ_PACKAGE = "com.tencent.mobileqq"

    @JvmStatic
    fun shareImageToWeChat(context: Context, bitmap: Bitmap, text: String?) = share(context, bitmap, WECHAT_PACKAGE, "微信")

    @JvmStatic
    fun shareImageToQQ(context: Context, bitmap: Bitmap, text: String?) = share(context, bitmap, QQ_PACKAGE, "QQ")

    /** The image file of the last share. */
    @JvmStatic
    fun sharedImage(context: Context): File = File(File(context.cacheDir, "share"), "share.png")

    private fun share(context: Context, bitmap: Bitmap, packageName: String, appName: String) {
        val file = sharedImage(context)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val launch = context.packageManager.getLaunchIntentForPackage(packageName)
        if (launch == null) {
            Toast.makeText(context, "未安装$appName", Toast.LENGTH_SHORT).show()
        } else {
            context.startActivity(launch)
        }
    }
}
