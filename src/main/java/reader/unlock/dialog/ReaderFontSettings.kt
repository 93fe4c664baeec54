/*
 * Keeps one font size in the companion object, shared by every caller and starting at 12.
 */
package reader.unlock.dialog

import common.dialog.BaseDialog

class ReaderFontSettings protected constructor(): BaseDialog(null) {
    companion object {
        private var fontSize = 12f

        fun getFontSize(): Float {
            return fontSize
        }

        fun setFontSize(value: Float) {
            fontSize = value
        }

        fun getScaledFontSize(): Float {
            // The size is divided by ten, so the default of 12 gives 1.2.
            return fontSize / 10f
        }

        // Does nothing.
        fun setAutoFlag(value: Boolean) {
        }
    }
}
