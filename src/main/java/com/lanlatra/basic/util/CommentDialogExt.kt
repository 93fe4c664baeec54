package com.lanlatra.basic.util

import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import com.google.gson.Gson
import java.io.InputStreamReader
import java.lang.reflect.Type

/** [url] as a full address (see [ImageLoadUtils.getImageUrl]). */
fun resolveImageUrl(url: String?): String = ImageLoadUtils.getImageUrl(url)

/** Loads the picture at [url] into this view. */
fun ImageView.load(url: String?) = ImageLoadUtils.load(this, url)

/** The JSON of the raw resource [res] read as [type]; null when it can't be read. */
fun <T> Context.fromRawResource(res: Int, type: Type): T? = runCatching {
    // Read as UTF-8 and closed by use; a missing resource or bad JSON gives null, not an
    // exception.
    InputStreamReader(resources.openRawResource(res), Charsets.UTF_8).use { Gson().fromJson<T>(it, type) }
}.getOrNull()

/** Lets [window] resize for the keyboard while this box is being typed into. */
fun EditText.bindWindow(window: Window?) {
    // Sets the mode for the whole window and does not undo it when typing ends; a null window does
    // nothing.
    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
}
