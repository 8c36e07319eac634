/*
 * Shows a paged, two-column list of commodities and opens a detail screen when an item is tapped.
 * The base paging fragment fetches data through the shared commodity loader and builds rows
 * through the nested module. Each row's view holder binds the image, name, price and monthly
 * sales. The screen-based image width is computed once in onActivityCreated and read by every row
 * during binding.
 */
package com.my.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;
import com.my.shop.R;
import com.my.shop.commodity.Commodity;
import com.my.shop.commodity.CommodityLoader;
import com.my.ui.BaseSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class CommodityListFragment extends SimpleFenYeFragment3<Commodity>  implements BaseSearchActivity.LoadInterface{
    @Override
    public FenYeMapLoader2<Commodity> getLoader() {
        // The same loader instance is returned on every call, so all list fragments share it.
        return CommodityLoader.getInstance();
    }

    @Override
    public BaseFenYeModule getRVModule(LoadParam loadParam) {
        return new MyModule(loadParam);
    }

    @Override
    public int getColumnCount() {
        // Two columns per row; the image width computed in onActivityCreated assumes this split.
        return 2;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mImageWidth = ScreenParameter.getDisplayWidthAndHeight(getContext())[0];
        // Subtracts 60dp of horizontal spacing and halves the rest for the two columns, e.g. a
        // 1080px screen at density 3 gives (1080 - 180) / 2 = 450px.
        mImageWidth = (mImageWidth - UnitConvert.DpToPx(getContext(),60))/2;
    }

    @Override
    public void goToLoad() {
        super.goToLoad();

        // The event is logged only when a load parameter exists, and it is tagged with that
        // parameter's "from_where" value, which may be null.
        if (getLoadParam()!=null) {
            DataCollect.getInstance(App.mContext).addEvent(getContext(), "load_commodity_list",
                    getLoadParam().getParams().get("from_where"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * An inner class, so rows can read the fragment's context, string resources and mImageWidth.
     */
    public class MyModule extends BaseFenYeModule{

        public MyModule(LoadParam loadParam) {
            super(loadParam);
        }

        public class MySimpleViewHolder extends RVBaseViewHolder{
            ImageView mIconImage;
            TextView mNameText;
            TextView mPriceText;
            TextView mMonthSalesText;
            public MySimpleViewHolder(View v) {
                super(v);
                mIconImage = (ImageView)mView.findViewById(R.id.icon);
                mNameText = (TextView)mView.findViewById(R.id.goods_name);
                mPriceText = (TextView) mView.findViewById(R.id.comm_price);
                mMonthSalesText = (TextView)mView.findViewById(R.id.month_sales);
                // The custom font is applied to the whole row view once, when the holder is
                // created, not on each bind.
                FontHelper.applyFont(CommodityListFragment.this.getContext(), mView, "app_font.ttf");
            }
            @Override
            public void onBindViewHolder(Object e) {
                Commodity commodity = (Commodity)e;
                // The image is sized with the column width worked out in onActivityCreated.
                Utils.refreshImageWithUrl(mIconImage, commodity.icon, mImageWidth);

                // Glide then loads the same icon URL into the view, caching the source image on
                // disk.
                Glide.with(CommodityListFragment.this.getContext()).load(Uri.parse(commodity.icon)).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(mIconImage);
                // Only the first format's price is shown, so each commodity is expected to have at
                // least one format; an empty list makes get(0) throw.
                String price = ""+commodity.getComm_formats().get(0).getPrice();
                price = String.format(getString(R.string.commodity_sell_price_1), price);
                // The formatted template is parsed as HTML so any markup in the price string is
                // rendered rather than shown as text.
                mPriceText.setText(Html.fromHtml(price));
                mNameText.setText(commodity.goods_name);
                mMonthSalesText.setText(String.format(getString(R.string.commodity_month_sales), commodity.month_sales));
            }
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context c, int viewType) {
            // Inflated without a parent, so the item layout's own root layout parameters are not
            // applied here.
            View v = View.inflate(CommodityListFragment.this.getContext(), R.layout.shop_item_commodity, null);
            return new MySimpleViewHolder(v);
        }

        @Override
        public void onItemClick(View v, Commodity commodity) {
            Intent intent = new Intent();
            intent.setClass(CommodityListFragment.this.getContext(), CommodityDetailActivity.class);
            // The whole commodity is passed to the detail screen as a JSON string under the "data"
            // extra.
            String json = new Gson().toJson(commodity);
            intent.putExtra("data", json);
            List<Pair<View, String>> pairs = new ArrayList<>();
            // The tapped row's icon is the shared element, and the detail screen's view must use
            // the same "transitionPic" name for the animation to connect them.
            pairs.add(Pair.create(v.findViewById(R.id.icon), "transitionPic"));
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(CommodityListFragment.this.getActivity(),
                            pairs.toArray(new Pair[pairs.size()]));
            ActivityCompat.startActivity(CommodityListFragment.this.getContext(), intent, options.toBundle());

        }
    }
    /**
     * Zero until onActivityCreated runs, which happens before any rows are bound.
     */
    int mImageWidth;
}
