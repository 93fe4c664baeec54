package base.lib.widget

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/** The tabs' common navigator setup: the selected tab scrolls towards the middle. */
fun setupNavigator(navigator: CommonNavigator) {
    // The selected tab settles at 65% of the bar's width.
    navigator.scrollPivotX = 0.65f
}
