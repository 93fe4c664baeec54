// Stand-in for the WeChat and QQ share SDKs, which this build does not hold: the image is written to the cache
// (share/) and the target app is opened when it is installed, else the user is told it is missing.
package lib.base.core.share

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream

object ShareUtils {

    @JvmStatic
    fun shareImageToWeChat(context: Context, bitmap: Bitmap, text: String?) = share(context, bitmap, "com.tencent.mm", "微信")

    @JvmStatic
    fun shareImageToQQ(context: Context, bitmap: Bitmap, text: String?) = share(context, bitmap, "com.tencent.mobileqq", "QQ")

    private fun share(context: Context, bitmap: Bitmap, packageName: String, appName: String) {
        val file = File(File(context.cacheDir, "share"), "share.png")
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
