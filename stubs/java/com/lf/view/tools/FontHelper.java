// Stands in for the maker's font helper: puts an asset font on every TextView of a view tree.
package com.lf.view.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class FontHelper {
    private static final HashMap<String, Typeface> sFonts = new HashMap<>();

    public static void applyFont(Context context, View view, String asset) {
        if (view == null) {
            return;
        }
        Typeface font = sFonts.get(asset);
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), asset);
            sFonts.put(asset, font);
        }
        apply(view, font);
    }

    private static void apply(View view, Typeface font) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), font);
            }
        }
    }
}
