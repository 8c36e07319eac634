/*
 * Builds the single view for a banner row: it inflates the layout passed to the constructor, links
 * the Banner with its CircleFlowIndicator, and sizes the view from the first entry that
 * EntryManager holds under key "27", using the screen width.
 */
package com.my.shop.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.app.App;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.entry.helper.Banner;
import com.lf.entry.helper.CircleFlowIndicator;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.Utils;
import com.my.shop.R;

import java.util.ArrayList;

public class BannerModule extends RVNoDataModule {
    public BannerModule(int layoutId) {
        super(layoutId);
    }

    @Override
    public RVModule.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        CircleFlowIndicator indicator = (CircleFlowIndicator) view.findViewById(R.id.mall_home_banner_indicator);
        Banner banner = (Banner) view.findViewById(R.id.mall_home_banner);
        // The link is set in both directions so the banner and its indicator can each reach the
        // other.
        banner.setFlowIndicator(indicator);
        indicator.setViewFlow(banner);
        ArrayList<Entry> array = EntryManager.getInstance(App.mContext).get("27");
        // Skipped when no entry is stored, since get(0) would fail on an empty list.
        if (array.size() > 0) {
            int[] sizeArray = ScreenParameter.getDisplayWidthAndHeight(App.mContext);
            Utils.refreshImageWithUrl(view, array.get(0).getImage(), sizeArray[0]);
        }

        return new MyRVBaseViewHolder(view);
    }

    public static int tranY = -1;
}
