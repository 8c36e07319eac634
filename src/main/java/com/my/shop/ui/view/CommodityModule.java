/*
 * Shows commodities in a list. getDatas pulls them from CommodityLoader with the LoadParam given
 * at construction, and each row is inflated with the app font, then bound to an image, price, name
 * and monthly sales. A click opens CommodityDetailActivity with the commodity passed as JSON. The
 * image width is worked out once per module and reused by every row it binds.
 */
package com.my.shop.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;
import com.my.shop.R;
import com.my.shop.commodity.Commodity;
import com.my.shop.commodity.CommodityLoader;
import com.my.shop.ui.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CommodityModule extends RVModule<Commodity> {
    private LoadParam mLoadParam;
    int mImageWidth;

    public CommodityModule(LoadParam param) {
        mLoadParam = param;
        mImageWidth = ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0];
        // Two images share the screen width left after 48 dp is removed: on a 1080 px screen where
        // 48 dp converts to 144 px, each gets (1080 - 144) / 2 = 468 px.
        mImageWidth = (mImageWidth - UnitConvert.DpToPx(App.mContext, 48)) / 2;
    }

    @Override
    public RVModule<Commodity>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_item_commodity, parent, false);
        FontHelper.applyFont(App.mContext, view, "app_font.ttf");
        return new SimpleViewHolder(view);
    }

    @Override
    public ArrayList<Commodity> getDatas() {
        return CommodityLoader.getInstance().get(mLoadParam);
    }

    public class SimpleViewHolder extends RVModule<Commodity>.RVBaseViewHolder {
        ImageView mIconImage;
        TextView mNameText;
        TextView mPriceText;
        TextView mMonthSalesText;
        private View mConvertView;

        public SimpleViewHolder(View view) {
            super(view);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
            mConvertView = view;
            mIconImage = (ImageView) mConvertView.findViewById(R.id.icon);
            mNameText = (TextView) mConvertView.findViewById(R.id.goods_name);
            mPriceText = (TextView) mConvertView.findViewById(R.id.comm_price);
            mMonthSalesText = (TextView) mView.findViewById(R.id.month_sales);
        }

        @Override
        public void onBindViewHolder(Commodity data) {
            Utils.refreshImageWithUrl(mIconImage, data.icon, mImageWidth);
            // Cancels any load still pending on this recycled ImageView, so an image requested for
            // an earlier row cannot land on this one.
            Glide.clear(mIconImage);
            Glide.with(mConvertView.getContext()).load(Uri.parse(data.icon)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mIconImage);
            // Only the first format's price is shown, so each commodity needs at least one format;
            // the result goes through Html.fromHtml so markup in the string resource is rendered.
            String priceString = String.format(mConvertView.getContext().getString(R.string
                    .commodity_sell_price_1), data.getComm_formats().get(0).getPrice() + "");
            mPriceText.setText(Html.fromHtml(priceString));
            mNameText.setText(data.goods_name);
            mMonthSalesText.setText(String.format(mConvertView.getContext().getString(R.string
                    .commodity_month_sales), data.month_sales));
        }
    }

    @Override
    public void onItemClick(View view, Commodity data) {
        Intent intent = new Intent();
        intent.setClass(view.getContext(), CommodityDetailActivity.class);
        // The detail screen receives the whole commodity, serialised by Gson, under the key
        // "data".
        intent.putExtra("data", new Gson().toJson(data));
        Pair<View, String>[] pairArray;
        List<Pair<View, String>> list = new ArrayList<>();
        list.add(Pair.create(view.findViewById(R.id.icon), "transitionPic"));
        pairArray = list.toArray(new Pair[list.size()]);
        // The row's icon is shared with the next screen under the name "transitionPic"; the cast
        // needs the view to live in an Activity context.
        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)
                view.getContext(), pairArray);
        ActivityCompat.startActivity(view.getContext(), intent, transitionActivityOptions.toBundle());
    }
}
