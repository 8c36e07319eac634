/*
 * Runs the order confirmation screen for one commodity, which arrives as JSON in the "data" extra.
 * The JSON is parsed twice: mCommodityForOrderShow drives the views and mCommodityForOrder is what
 * gets submitted. The screen takes AddressLoader's default address or loads addresses, loads the
 * coupons this commodity can use and preselects one. The user can change the address and the
 * coupon in child activities, whose results return through onActivityResult. A commit is tagged
 * with a timestamp; the receiver matches that timestamp, opens OrderDetailActivity with the chosen
 * payment platform and closes this screen.
 */
package com.my.shop.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.WaitDialog;
import com.my.shop.R;
import com.my.shop.address.Address;
import com.my.shop.address.AddressLoader;
import com.my.shop.commodity.CommodityForOrder;
import com.my.shop.commodity.CommodityForOrder2;
import com.my.shop.coupon.Coupon;
import com.my.shop.coupon.UserCouponLoader;
import com.my.shop.order.Order;
import com.my.shop.order.OrderCommitLoader;
import com.my.ui.BaseTitleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderCommitActivity extends BaseTitleActivity {

    /**
     * Delivery address; it stays null until a default, loaded or picked address arrives, and no
     * commit is sent while it is null.
     */
    public Address mAddress;
    /**
     * Display copy of the order; its coupon field is also how the code tells whether a coupon has
     * been chosen yet.
     */
    public CommodityForOrder2 mCommodityForOrderShow = new CommodityForOrder2();
    /**
     * Submission copy of the same order; resetCoupon keeps its coupon_id in step with the display
     * copy's coupon.
     */
    public CommodityForOrder mCommodityForOrder = new CommodityForOrder();
    /**
     * Stays null when no "data" extra was given, which is why onDestroy checks it before
     * releasing.
     */
    private LoadParam mCouponLoadParm;
    /**
     * Set just before each commit so the result broadcast can be matched to the latest submission;
     * while it is still empty, no commit result is accepted.
     */
    private String mTimeStamp = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_order_commit);
        // 在这里注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AddressLoader.getInstance().getAction());
        intentFilter.addAction(OrderCommitLoader.getInstance().getAction());
        intentFilter.addAction(UserCouponLoader.getInstance().getAction());
        // Registered before any load starts, so no result broadcast is missed.
        registerReceiver(mReceiver, intentFilter);

        // 设置默认地址
        Address address = AddressLoader.getInstance().getDefaultAddress();
        // With no cached default, addresses are requested and the receiver fills the view when
        // they arrive.
        if (address == null) {
            AddressLoader.getInstance().loadResource(new LoadParam());
        } else {
            mAddress = address;
            // The name and phone views become visible only once there is an address to show.
            findViewById(R.id.name).setVisibility(View.VISIBLE);
            findViewById(R.id.phone).setVisibility(View.VISIBLE);
            Bean2View.show(this, address, findViewById(R.id.commit_order_layout_address));
        }

        // 读取需要展示的数据
        String json = getIntent().getStringExtra("data");
        if (json != null) {
            Gson gson = new Gson();
            // Both parses read the same JSON, so fields with the same name in both classes start
            // equal.
            mCommodityForOrderShow = gson.fromJson(json, CommodityForOrder2.class);
            mCommodityForOrder = gson.fromJson(json, CommodityForOrder.class);
            // 加载自己能够应用的优惠券
            mCouponLoadParm = new LoadParam();
            mCouponLoadParm.addParams("object_type", "comm");
            mCouponLoadParm.addParams("object_id", mCommodityForOrder.comm_id);
            mCouponLoadParm.addParams("status", "0");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date();
            // The same 14-digit local time is sent as both start_time_earlier and end_time_later.
            String time = sdf.format(date);
            mCouponLoadParm.addParams("start_time_earlier", time);
            mCouponLoadParm.addParams("end_time_later", time);
            // 没有请求过就去请求
            if (UserCouponLoader.getInstance().getLoadingStatus(mCouponLoadParm) == NetLoader.EnumLoadingStatus.UnLoad) {
                // On a first request for these parameters, the load starts and no coupon is shown
                // for now; the receiver picks a default when the list arrives.
                UserCouponLoader.getInstance().loadResource(mCouponLoadParm);
                resetCoupon(null);
            } else {
                // Otherwise the loader already has a state for these parameters, so a default is
                // chosen from what it holds.
                setDefaultCoupon();
            }
        }
    }

    /**
     * 从已有券中获得一个默认券
     */
    private void setDefaultCoupon() {
        // 选择第一张能用的券
        ArrayList<Coupon> coupons = UserCouponLoader.getInstance().get(mCouponLoadParm);
        // Takes the first coupon, in loader order, whose threshold does not exceed the order
        // total: with a total of 100 and thresholds of 200 then 50, the 50 coupon wins. If none
        // qualifies, null clears the coupon.
        Coupon selectCoupon = null;
        for (Coupon coupon : coupons) {
            if (coupon.getConditionsInt() <= mCommodityForOrderShow.getTotalInt()) {
                selectCoupon = coupon;
                break;
            }
        }
        resetCoupon(selectCoupon);
    }

    private void resetCoupon(Coupon coupon) {
        TextView textView = (TextView) findViewById(R.id.promotion);
        // Null clears the coupon on both copies and shows a promotion of 0.
        if (coupon == null) {
            textView.setText(
                    String.format(
                            getString(R.string.commit_order_promotion_value),
                            0d
                    )
            );
            mCommodityForOrder.coupon_id = null;
            mCommodityForOrderShow.coupon = null;
        } else {
            // The coupon id goes to the submitted order and the full coupon to the display copy.
            mCommodityForOrder.coupon_id = coupon.coupon_id;
            mCommodityForOrderShow.coupon = coupon;
            textView.setText(
                    String.format(
                            getString(R.string.commit_order_promotion_value),
                            mCommodityForOrderShow.coupon.getValue()
                    )
            );
        }
        // Redraws everything under root from the display copy so that the coupon change shows.
        Bean2View.show(this, mCommodityForOrderShow, findViewById(R.id.root));
    }

    // 点击地址，进行地址选择
    public void onChangeAddress(View view) {
        DataCollect.getInstance(App.mContext).addEvent(this, "buy_address", "click_add_address");
        Intent intent = new Intent();
        intent.setClass(this, AddressListActivity.class);
        // need_result asks the list to return a chosen address, which onActivityResult handles.
        intent.putExtra("need_result", true);
        startActivityForResult(intent, AddressListActivity.REQUEST_CODE_CHOOSE_ADDRESS);
    }

    public void onChangePay(View view) {
        // Either the row or its radio button selects a method; both buttons are set by hand so
        // that exactly one stays checked.
        if (R.id.alipay == view.getId() || R.id.radio_button_alipay == view.getId()) {
            RadioButton radioButton0 = (RadioButton) findViewById(R.id.radio_button_alipay);
            radioButton0.setChecked(true);
            RadioButton radioButton1 = (RadioButton) findViewById(R.id.radio_button_wechat);
            radioButton1.setChecked(false);
        } else if (R.id.wechat == view.getId() || R.id.radio_button_wechat == view.getId()) {
            RadioButton radioButton0 = (RadioButton) findViewById(R.id.radio_button_alipay);
            radioButton0.setChecked(false);
            RadioButton radioButton1 = (RadioButton) findViewById(R.id.radio_button_wechat);
            radioButton1.setChecked(true);
        }
    }

    public void onPickCoupon(View view) {
        DataCollect.getInstance(this).addEvent(this, "go_to_pick_coupon");
        Intent intent = new Intent();
        intent.setClass(this, CouponPickActivity.class);
        if (mCommodityForOrderShow.coupon != null)
            intent.putExtra("data", new Gson().toJson(mCommodityForOrderShow.coupon));
        // The picker receives the commodity id and the integer total, plus the current coupon as
        // JSON only when one is chosen.
        intent.putExtra("commodity_id", mCommodityForOrder.comm_id);
        intent.putExtra("total", mCommodityForOrderShow.getTotalInt());
        startActivityForResult(intent, CouponPickActivity.REQUEST_CODE_PICK_COUPON);
        overridePendingTransition(R.anim.base_slide_bottom_in, R.anim.base_slide_bottom_out);
    }

    public void onCommitOrder(View view) {
        // No order is sent without an address; a toast tells the user instead.
        if (mAddress == null) {
            Toast.makeText(this, R.string.commit_order_no_address, Toast.LENGTH_SHORT).show();
        } else {
            DataCollect.getInstance(App.mContext).addEvent(this, "commit_order");
            if (!TextUtils.isEmpty(mCommodityForOrder.coupon_id))
                DataCollect.getInstance(App.mContext).addEvent(this, "use_coupon");
            WaitDialog.show(this, "", false);
            // The timestamp is stored before the call so that even an immediate result broadcast
            // matches.
            mTimeStamp = "" + System.currentTimeMillis();
            OrderCommitLoader.getInstance().commitOrder(mCommodityForOrder, mAddress, mTimeStamp);
        }
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Result flag from the loader; a missing extra counts as failure.
            boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
            // 请求到了地址信息
            if (action.equals(AddressLoader.getInstance().getAction())) {
                if (isSuccess) {
                    // 判断刚进来就没有请求的时候
                    if (mAddress == null) {
                        // Fills the address only if none is set yet, so an address the user picked
                        // meanwhile is not replaced; if there is still no default, a no_address
                        // event is logged.
                        Address address = AddressLoader.getInstance().getDefaultAddress();
                        if (address != null) {
                            mAddress = address;
                            findViewById(R.id.name).setVisibility(View.VISIBLE);
                            findViewById(R.id.phone).setVisibility(View.VISIBLE);
                            Bean2View.show(OrderCommitActivity.this, address, findViewById(R.id.commit_order_layout_address));
                        } else {
                            DataCollect.getInstance(App.mContext).addEvent(OrderCommitActivity.this, "buy_address", "no_address");
                        }
                    }
                }
            }
            // 提交订单的结果
            else if (action.equals(OrderCommitLoader.getInstance().getAction())) {
                String timeStamp = intent.getStringExtra("time_stamp");
                // Broadcasts for other commits, or any that arrive before a commit, carry a
                // different stamp and are ignored, and the wait dialog stays up.
                if (mTimeStamp.equals(timeStamp)) {
                    WaitDialog.cancel(OrderCommitActivity.this);
                    if (isSuccess) {
                        // 需要跳转到订单页进行支付了
                        Intent intent1 = new Intent();
                        intent1.setClass(OrderCommitActivity.this, OrderDetailActivity.class);
                        // The created order is fetched by the same stamp.
                        Order order = OrderCommitLoader.getInstance().getOrder(mTimeStamp);
                        intent1.putExtra("data", new Gson().toJson(order));
                        intent1.putExtra("pay_now", true);
                        RadioButton radioButton = (RadioButton) findViewById(R.id.radio_button_alipay);
                        // Payment platform code: 1 when the alipay button is checked, 2 otherwise.
                        if (radioButton.isChecked()) {
                            intent1.putExtra("pay_platform", 1);
                        } else {
                            intent1.putExtra("pay_platform", 2);
                        }
                        startActivity(intent1);
                        // Closed after launching the order page, so going back does not return to
                        // a form already submitted.
                        finish();
                    }
                    else {
                        // Shows the failure message from the broadcast; the screen stays open so
                        // the user can commit again.
                        Snackbar.make(findViewById(R.id.root), intent.getStringExtra("message"), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
            // 加载优惠券
            else if (action.equals(UserCouponLoader.getInstance().getAction())) {
                // A default is set only after a successful load and only when no coupon is chosen,
                // so a user's pick is not overwritten.
                if (isSuccess) {
                    // 判断还没有设置过券的情况下就设置一个券
                    if (mCommodityForOrderShow.coupon == null)
                        setDefaultCoupon();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddressListActivity.REQUEST_CODE_CHOOSE_ADDRESS) {
            if (resultCode == RESULT_OK) {
                String json = data.getStringExtra("address");
                Gson gson = new Gson();
                // An address that parses to null leaves the current one in place.
                Address address = gson.fromJson(json, Address.class);
                if (address != null) {
                    DataCollect.getInstance(App.mContext).addEvent(this, "buy_address", "add_address_success");
                    mAddress = address;
                    findViewById(R.id.name).setVisibility(View.VISIBLE);
                    findViewById(R.id.phone).setVisibility(View.VISIBLE);
                    Bean2View.show(this, address, findViewById(R.id.commit_order_layout_address));
                }
            }
        } else if (requestCode == CouponPickActivity.REQUEST_CODE_PICK_COUPON) {
            if (resultCode == RESULT_OK) {
                String json = data.getStringExtra("data");
                // An empty result means the user chose no coupon, which clears it on both copies.
                if (TextUtils.isEmpty(json)) {
                    resetCoupon(null);
                } else {
                    Gson gson = new Gson();
                    Coupon coupon = gson.fromJson(json, Coupon.class);
                    resetCoupon(coupon);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Releases the loader's coupon data for these parameters; skipped when no commodity data
        // came in.
        if (mCouponLoadParm != null)
            UserCouponLoader.getInstance().release(mCouponLoadParm);
    }


}
