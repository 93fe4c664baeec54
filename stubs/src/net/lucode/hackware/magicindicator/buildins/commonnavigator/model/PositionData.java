// Stand-in for MagicIndicator's ...commonnavigator.model.PositionData (library not served): one tab's bounds in the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int left;
    public int right;

    public int width() {
        return right - left;
    }

    public int centerX() {
        return left + width() / 2;
    }
}
