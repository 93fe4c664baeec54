package com.lanlatra.novel.modules.reader.ui.dialog

import android.app.Dialog
import android.content.Context

/** The book caching dialog the reader keeps while one is up. */
class ReaderDownloadDialog(context: Context) : Dialog(context)
