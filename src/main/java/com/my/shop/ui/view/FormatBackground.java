/*
 * Shows a choice option's state from an integer flag: -1 is disabled, 0 is enabled, and 1 is
 * selected and activated; any other value leaves the view as it was.
 */
package com.my.shop.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lf.view.tools.Bean2View;
import com.my.shop.R;

public class FormatBackground extends LinearLayout implements Bean2View.CustomView {

    public FormatBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show(Object value) {
        // The value must be an Integer; null or any other type fails at this cast.
        int flag = (int) value;
        if (-1 == flag) {
            this.setActivated(false);
            this.setBackgroundResource(R.drawable.shop_choose_bg_disable);
        } else if (0 == flag) {
            this.setActivated(false);
            this.setBackgroundResource(R.drawable.shop_choose_bg_enable);
        } else if (1 == flag) {
            this.setActivated(true);
            this.setBackgroundResource(R.drawable.shop_choose_bg_selected);
        }

    }
}
