// Stand-in for the MagicIndicator library's navigator adapter: the titles and the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    /** Returns a View implementing IPagerTitleView. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** Returns a View implementing IPagerIndicator; it is laid over the whole row of titles. */
    public abstract IPagerIndicator getIndicator(Context context);
}
