/*
 * A ViewPager with one extra package-visible field. pendingPage is null when no page waits, so
 * code must check it before unboxing.
 */
package com.mivorio.dev721458.app791048;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager. pendingPage is a page still waiting to be shown; the viewer clears it once a
 * page is selected.
 */
public class PhotoViewPager extends ViewPager
{
    Integer pendingPage;

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
