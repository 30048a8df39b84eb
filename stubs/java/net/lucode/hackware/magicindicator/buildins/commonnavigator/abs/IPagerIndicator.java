// Stand-in for the MagicIndicator library's indicator: a View that marks the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /** The selected title view (null when there is none); its bounds are in the indicator's coordinates. */
    void onPageSelected(View title);
}
