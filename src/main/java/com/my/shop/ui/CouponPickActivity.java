/*
 * Lets the user pick a coupon for one commodity and returns it as JSON to the activity that
 * started it. onCreate builds load parameters from the commodity id and the current time, then
 * starts the list fragment in the layout loading with them. If a previously chosen coupon was
 * passed in, its row is checked 300 ms later. A coupon is accepted only when the order total from
 * the intent reaches its condition; otherwise a toast explains why. Picking no coupon returns an
 * empty string under the same key. Every close plays a slide-down animation.
 */
package com.my.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.shop.GsonUtil;
import com.my.shop.R;
import com.my.shop.coupon.Coupon;
import com.my.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponPickActivity extends BaseActivity {
    public static final int REQUEST_CODE_PICK_COUPON = 1912;
    public static final String EXTRA_COMMODITY_ID = "commodity_id";
    public static final String EXTRA_TOTAL = "total";
    /**
     * Same key as RESULT_COUPON, so a caller can pass a previous result straight back in
     * to preselect it.
     */
    public static final String EXTRA_SELECTED_COUPON = "data";
    public static final String RESULT_COUPON = "data";
    private LoadParam mCouponLoadParm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_coupon_pick);
        final String oldData = getIntent().getStringExtra(EXTRA_SELECTED_COUPON);

        String commodity_id = getIntent().getStringExtra(EXTRA_COMMODITY_ID);
        mCouponLoadParm = new LoadParam();
        mCouponLoadParm.addParams("object_type", "comm");
        mCouponLoadParm.addParams("object_id", commodity_id);
        mCouponLoadParm.addParams("status", "0");
        // The pattern yields a 14-digit local timestamp. The same current time is sent as both
        // start_time_earlier and end_time_later.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String time = sdf.format(date);
        mCouponLoadParm.addParams("start_time_earlier", time);
        mCouponLoadParm.addParams("end_time_later", time);

        //加载可用的优惠券
        final SimpleFenYeFragment3<Coupon> fragment = (SimpleFenYeFragment3<Coupon>) getSupportFragmentManager().findFragmentById(R.id.coupon_pick_layout_coupons);
        // Loading starts here, but rows may not exist yet when onCreate returns. That is why the
        // preselection below runs after a delay.
        fragment.goToLoad(mCouponLoadParm);
        if (oldData == null) {
            ((RadioButton) findViewById(R.id.coupon_pick_radio_nocoupon)).setChecked(true);
        } else {
            // The previous result JSON is parsed back into a Coupon, and matching relies on
            // Coupon.equals. If loading has not finished within 300 ms, getItemCounts() may be 0
            // and nothing gets checked.
            final Coupon selectedCoupon = GsonUtil.getInstanceByJson(Coupon.class, oldData);
            //选中一个 oldData 在这里
            findViewById(android.R.id.content).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scans the loaded items in order and stops at the first one equal to the
                    // earlier pick.
                    for (int i = 0; i < fragment.getItemCounts(); i++) {
                        Coupon bean = fragment.getItem(i);
                        if (bean.equals(selectedCoupon)) {
                            // The row is found by its position in the list; a row off screen
                            // has no view and stays unchecked.
                            View v = fragment.getRecyclerView().getLayoutManager().findViewByPosition(i);
                            if (v != null) {
                                ((RadioButton) v.findViewById(R.id.coupon_pick_radio_coupon)).setChecked(true);
                            }
                            break;
                        }
                    }
                }
            }, 300);
        }
    }

    public void onCouponClick(View v) {
        SimpleFenYeFragment3<Coupon> fragment = (SimpleFenYeFragment3<Coupon>) getSupportFragmentManager().findFragmentById(R.id.coupon_pick_layout_coupons);
        Coupon coupon = fragment.getItem(v);
        // A missing EXTRA_TOTAL reads as 0, so only coupons whose condition is 0 or less pass.
        int total = getIntent().getIntExtra(EXTRA_TOTAL, 0);
        // Example: a total of 50 against a condition of 100 shows the toast and keeps the picker
        // open. A total of 100 is accepted, because equality passes.
        if (total < coupon.getConditionsInt()) {
            Toast.makeText(CouponPickActivity.this, String.format(getString(R.string.coupon_below_condition), coupon.getConditions()), Toast.LENGTH_LONG).show();
        } else {
            DataCollect.getInstance(App.mContext).addEvent(CouponPickActivity.this, "pick_coupon");
            Intent intent = new Intent();
            Gson gson = new Gson();
            // The coupon is serialized with a fresh Gson. The same JSON string can later be passed
            // back in as EXTRA_SELECTED_COUPON to preselect it.
            intent.putExtra(RESULT_COUPON, gson.toJson(coupon));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void onNoCouponClick(View v) {
        Intent intent = new Intent();
        // The no-coupon choice still returns RESULT_OK, with the key present and set to an empty
        // string rather than a coupon JSON.
        intent.putExtra(RESULT_COUPON, "");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A click-handler form that takes the clicked view and closes through the overridden finish().
     */
    public void finish(View v) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish() is overridden, every close path here, including both result paths, gets
        // the bottom slide animation.
        overridePendingTransition(R.anim.base_slide_bottom_in, R.anim.base_slide_bottom_out);
    }

}
