/*
 * Shows one fixed drawable in the common image layout, set once when the view is created.
 */
package com.my.shop.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;
import com.my.shop.R;

public class ImageModule extends RVNoDataModule {
    public int mImageResId;

    public ImageModule(int img) {
        super(R.layout.shop_item_common_image);
        mImageResId = img;
    }

    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_item_common_image, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.common_image);
        imageView.setImageResource(mImageResId);
        return new MyRVBaseViewHolder(view);
    }

    public static int tranY = -1;

    /**
     * The resource id doubles as the view type, so modules showing different images get different
     * types, while two modules with the same image share one.
     */
    @Override
    public int getItemType(Object data) {
        return mImageResId;
    }
}
