/*
 * Ignores whatever typeface is requested and always applies the price font from assets, loaded on
 * first use and cached in a static field shared by every instance.
 */
package com.my.shop.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountTextView extends TextView {
    public CountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static Typeface typeface;

    @Override
    public void setTypeface(Typeface tf) {
        if (null == typeface)
            typeface = Typeface.createFromAsset(getContext().getAssets(), "app_font_price.ttf");
        super.setTypeface(typeface);
    }
}
