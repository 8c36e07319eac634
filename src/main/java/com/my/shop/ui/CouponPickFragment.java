/*
 * A single-page coupon list meant to live inside a picker activity. It reuses UserCouponLoader,
 * inflates a recycler layout as its whole view and hands that view back as the RecyclerView. Each
 * row shows a coupon's value together with its scope label. A tap checks the host activity's
 * EXTRA_TOTAL against the coupon's condition. When the condition is met, the tap sets the coupon
 * JSON as the host's result under CouponPickActivity.RESULT_COUPON and finishes the host, which is
 * the same result contract as CouponPickActivity.onCouponClick.
 */
package com.my.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.shop.R;
import com.my.shop.coupon.Coupon;
import com.my.shop.coupon.UserCouponLoader;

public class CouponPickFragment extends SimpleFenYeFragment3<Coupon> {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public RecyclerView getRecyclerView() {
        // The root inflated in onCreateView must itself be a RecyclerView; if it is not, this cast
        // throws.
        return (RecyclerView) getView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.shop_layout_common_recycler, container, false);
    }

    @Override
    public FenYeMapLoader2<Coupon> getLoader() {
        return UserCouponLoader.getInstance();
    }

    @Override
    public SimpleFenYeFragment3<Coupon>.BaseFenYeModule getRVModule(LoadParam param) {
        return new MyModule(param);
    }

    @Override
    public boolean isNeedFenYe() {
        // Together with the null refresh layout below, this switches off two behaviours of the
        // base fragment for this picker.
        return false;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    public class MyModule extends SimpleFenYeFragment3<Coupon>.BaseFenYeModule {

        public MyModule(LoadParam param) {
            super(param);
        }

        @Override
        public RVModule<Coupon>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int type) {
            // As in the coupon list, the type argument is ignored and the row is inflated without
            // a parent.
            return new MySimpleViewHolder(View.inflate(CouponPickFragment.this.getContext(), R.layout.shop_item_coupon_pick, null));
        }

        @Override
        public void onItemClick(View v, Coupon item) {
            // The total is read from the host activity's intent, so this fragment depends on how
            // that activity was started. A missing extra reads as 0.
            int total = CouponPickFragment.this.getActivity().getIntent().getIntExtra(CouponPickActivity.EXTRA_TOTAL, 0);
            if (total < item.getConditionsInt()) {
                Toast.makeText(CouponPickFragment.this.getContext(), String.format(CouponPickFragment.this.getString(R.string.coupon_below_condition), item.getConditions()), Toast.LENGTH_LONG).show();
                // Returning here leaves the picker open so the user can choose another coupon.
                return;
            }

            Intent intent = new Intent();
            Gson gson = new Gson();
            // Uses CouponPickActivity's key, so the caller reads the same extra whether the pick
            // came from this fragment or from the activity's click handler.
            intent.putExtra(CouponPickActivity.RESULT_COUPON, gson.toJson(item));
            FragmentActivity activity = CouponPickFragment.this.getActivity();
            activity.setResult(FragmentActivity.RESULT_OK, intent);
            // If the host is CouponPickActivity, this runs its overridden finish(), including the
            // slide animation.
            CouponPickFragment.this.getActivity().finish();
        }

        public class MySimpleViewHolder extends RVModule<Coupon>.RVBaseViewHolder {
            TextView mValueText;

            public MySimpleViewHolder(View itemView) {
                super(itemView);
                FontHelper.applyFont(CouponPickFragment.this.getContext(), itemView, "app_font.ttf");
                mValueText = (TextView) itemView.findViewById(R.id.value);
            }

            @Override
            public void onBindViewHolder(Coupon bean) {
                // Defaults to the "all" label, so an unknown object_type still shows a label. The
                // coupon list row, by contrast, leaves its label unchanged in that case.
                int id = R.string.coupon_type_all;
                if ("all".equals(bean.object_type)) {
                    id = R.string.coupon_type_all;
                } else if ("shop".equals(bean.object_type)) {
                    id = R.string.coupon_type_shop;
                } else if ("comm".equals(bean.object_type)) {
                    id = R.string.coupon_type_commodity;
                } else if ("sele".equals(bean.object_type)) {
                    id = R.string.coupon_type_selection;
                }
                // The coupon_value_and_type format takes the coupon value first and the resolved
                // scope label second.
                mValueText.setText(String.format(CouponPickFragment.this.getString(R.string.coupon_value_and_type), bean.getValue(), CouponPickFragment.this.getString(id)));
            }
        }
    }
}
