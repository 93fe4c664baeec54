package app.core.module.circle.comment.helper

import android.content.Context
import com.lanlatra.module.report.ui.dialog.ReportDialog
import com.lanlatra.module.report.ui.dialog.ReportDialogHelper
import java.util.Locale

/** A like or reply count: as is below 10000, else in 万 with one decimal (12345 → "1.2万"). */
fun formatCount(count: Int): String =
    if (count < 10000) count.toString() else String.format(Locale.ROOT, "%.1f万", count / 10000f)

/** The report-reason dialog (see [ReportDialogHelper]). */
fun Context.createReportDialog(): ReportDialog = ReportDialogHelper.create(this)
