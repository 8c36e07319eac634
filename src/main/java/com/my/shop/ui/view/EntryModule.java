/*
 * Lists the image entries that EntryManager holds under the id given at construction, binds each
 * to an image sized from the screen width and its span, and hands clicks back to
 * EntryManager.goTo.
 */
package com.my.shop.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lf.app.App;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.Utils;
import com.my.shop.R;

import java.util.ArrayList;

public class EntryModule extends RVModule<Entry> {
    int mScreenWidth;
    String mId;
    int mItemType;

    public EntryModule(String id) {
        mId = id;
        mScreenWidth = ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0];
        // Every entry of this module uses one view type, the id as an integer plus 1000: id "5"
        // gives 1005, and a non-numeric id throws NumberFormatException.
        mItemType = Integer.valueOf(mId) + 1000;
    }

    @Override
    public RVModule<Entry>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_item_common_image, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RVModule<Entry>.RVBaseViewHolder {
        ImageView mImageView;

        public MyViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.common_image);
        }

        @Override
        public void onBindViewHolder(Entry data) {
            // The width is the screen width times the span over 20, so a span of 10 on a 1080 px
            // screen gives 540 px; the sizing is applied to the image's parent.
            Utils.refreshImageWithUrl((View) mImageView.getParent(), data.getImage(), mScreenWidth * getSpan() / 20);

            Glide.with(mImageView.getContext()).load(data.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mImageView);
        }
    }

    public static int tranY = -1;

    @Override
    public ArrayList<Entry> getDatas() {
        ArrayList<Entry> array = EntryManager.getInstance(App.mContext).get(mId);
        return array;
    }

    @Override
    public void onItemClick(View view, Entry data) {
        EntryManager.getInstance(App.mContext).goTo(view.getContext(), data);
    }

    @Override
    public int getItemType(Entry data) {
        return mItemType;
    }
}
