// Stand-in for MagicIndicator's ...commonnavigator.abs.IPagerTitleView (library not served).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent runs from 0 to 1 while the page scrolls away from this tab. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent runs from 0 to 1 while the page scrolls onto this tab. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
