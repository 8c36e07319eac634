// Stands in for the maker's view utilities: sizes a view to an image's aspect ratio.
package com.lf.view.tools;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class Utils {
    /** Once Glide has the image, gives the view that width and the image's aspect. */
    public static void refreshImageWithUrl(final View view, String url, final int width) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext().getApplicationContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                if (bitmap.getWidth() <= 0) {
                    return;
                }
                int height = width * bitmap.getHeight() / bitmap.getWidth();
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(width, height);
                }
                lp.width = width;
                lp.height = height;
                view.setLayoutParams(lp);
            }
        });
    }
}
