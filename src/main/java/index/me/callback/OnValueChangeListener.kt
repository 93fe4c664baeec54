/*
 * Callback that hands a changed Float value to a listener.
 */
package index.me.callback

interface OnValueChangeListener {
    fun onValueChanged(value: Float)
}
