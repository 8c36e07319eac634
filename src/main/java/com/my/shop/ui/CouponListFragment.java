/*
 * Shows the user's coupons as a list. The fragment gives its base list fragment the loader from
 * UserCouponLoader.getInstance() as the data source, plus a module that creates one view holder
 * per coupon row. Each holder writes a coupon's value, spending condition, scope label and
 * validity dates into the shop_item_coupon layout.
 */
package com.my.shop.ui;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.shop.R;
import com.my.shop.coupon.Coupon;
import com.my.shop.coupon.UserCouponLoader;

public class CouponListFragment extends SimpleFenYeFragment3<Coupon> {
    @Override
    public FenYeMapLoader2<Coupon> getLoader() {
        return UserCouponLoader.getInstance();
    }

    @Override
    public SimpleFenYeFragment3<Coupon>.BaseFenYeModule getRVModule(LoadParam param) {
        // A new module is built on each call, and the given load parameters are handed to its base
        // constructor.
        return new MyModule(param);
    }


    public class MyModule extends SimpleFenYeFragment3<Coupon>.BaseFenYeModule {

        public MyModule(LoadParam param) {
            super(param);
        }

        @Override
        public RVModule<Coupon>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int type) {
            // The type argument is ignored, so every row uses the same layout. Inflating with a
            // null parent means the row is not attached to anything at this point.
            return new MySimpleViewHolder(View.inflate(CouponListFragment.this.getContext(), R.layout.shop_item_coupon, null));
        }

        @Override
        public void onItemClick(View v, Coupon item) {

        }

        public class MySimpleViewHolder extends RVModule<Coupon>.RVBaseViewHolder {
            public static final String TO = " ~ ";
            TextView mValueText;
            TextView mConditionText;
            TextView mTypeText;
            TextView mTimeText;

            public MySimpleViewHolder(View itemView) {
                super(itemView);
                // The font is applied once, when the holder is created, so recycled rows keep it
                // without redoing the work on each bind.
                FontHelper.applyFont(CouponListFragment.this.getContext(), itemView, "app_font.ttf");
                mValueText = (TextView) itemView.findViewById(R.id.value);
                mConditionText = (TextView) itemView.findViewById(R.id.condition);
                mTypeText = (TextView) itemView.findViewById(R.id.object_type);
                mTimeText = (TextView) itemView.findViewById(R.id.time);

                // Fake bold is set on the paint, so the scope label draws bold whatever typeface
                // the line above applied.
                mTypeText.getPaint().setFakeBoldText(true);
            }

            @Override
            public void onBindViewHolder(Coupon bean) {
                // The price string resource is used as a format with the coupon value, and the
                // result is parsed as HTML, so any markup in that resource shows as styling.
                String str = String.format(CouponListFragment.this.getString(R.string.commodity_sell_price), bean.getValue());
                mValueText.setText(Html.fromHtml(str));
                // A condition of zero or less shows the no-condition text. Both branches set the
                // text, so a recycled row never keeps the previous coupon's condition.
                if (bean.getConditionsInt() <= 0) {
                    mConditionText.setText(CouponListFragment.this.getString(R.string.coupon_no_condition));
                } else {
                    mConditionText.setText(String.format(CouponListFragment.this.getString(R.string.coupon_condition), bean.getConditions()));
                }
                // An object_type other than these four leaves mTypeText untouched, so a recycled
                // row would keep the label of the coupon it showed before.
                if ("all".equals(bean.object_type)) {
                    mTypeText.setText(R.string.coupon_type_all);
                } else if ("shop".equals(bean.object_type)) {
                    mTypeText.setText(R.string.coupon_type_shop);
                } else if ("comm".equals(bean.object_type)) {
                    mTypeText.setText(R.string.coupon_type_commodity);
                } else if ("sele".equals(bean.object_type)) {
                    mTypeText.setText(R.string.coupon_type_selection);
                }

                // Keeps the first 11 characters of each timestamp and joins them with " ~ ". A
                // start_time or end_time shorter than 11 characters makes substring throw.
                mTimeText.setText(bean.start_time.substring(0, 11) + TO + bean.end_time.substring(0, 11));
            }
        }
    }


}
