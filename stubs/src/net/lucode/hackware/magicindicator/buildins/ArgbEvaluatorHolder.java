// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder (library not served).
package net.lucode.hackware.magicindicator.buildins;

import androidx.core.graphics.ColorUtils;

public class ArgbEvaluatorHolder {

    /** The colour a tab shows [fraction] of the way from {@code from} to {@code to}. */
    public static int eval(float fraction, int from, int to) {
        return ColorUtils.blendARGB(from, to, fraction);
    }
}
