/*
 * Shows one shop order and offers the actions its numeric status allows: pay, cancel with a
 * reason, confirm receipt, comment, chat with the seller, copy the order number or open shipment
 * tracking. The order comes either as JSON in the "data" extra or as an order_num query parameter
 * on the intent's data URI. In the URI case, or when the JSON lacks order_time, a detail load is
 * requested, and the broadcast receiver registered in onCreate later swaps in the loaded order.
 * refreshShow maps mOrder onto the views, and the receiver calls it again after each successful
 * broadcast for the same order_num. Payment runs through PayManager with this activity as
 * listener; cancel and confirm go through OrderUpdateLoader.
 */
package com.my.shop.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.Config;
import com.lf.pay.PayBean;
import com.lf.pay.PayListener;
import com.lf.pay.PayManager;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.my.m.im.ImManager;
import com.my.m.user.User;
import com.my.m.user.UserManager;
import com.my.shop.R;
import com.my.shop.address.Address;
import com.my.shop.order.Order;
import com.my.shop.order.OrderDetailLoader;
import com.my.shop.order.OrderUpdateLoader;
import com.my.ui.BaseTitleActivity;
import com.my.ui.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements PayListener so that payResult gets the payment outcome, and OnItemClickListener for
 * the reason list in the cancel bottom sheet.
 */
public class OrderDetailActivity extends BaseTitleActivity implements PayListener, AdapterView.OnItemClickListener {

    /**
     * The order on screen; set in onCreate and replaced whenever mReceiver gets a successful
     * broadcast for the same order_num.
     */
    private Order mOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_order_detail);
        // Registered before any loadOrderDetail call below so that the result broadcast for this
        // order can reach mReceiver; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderDetailLoader.getInstance().getAction());
        registerReceiver(mReceiver, filter);
        String orderString = getIntent().getStringExtra("data");
        if (orderString != null) {
            try {
                // A parse exception is swallowed and leaves mOrder null, which the check below
                // turns into finish().
                mOrder =  new Gson().fromJson(orderString, Order.class);
            } catch (Exception e) {
            }
            if (mOrder == null) {
                finish();
                return;
            }

            // Runs before the radio preset below; refreshShow only changes the visibility of the
            // alipay and wechat rows, not their checked state.
            refreshShow();
            // Uses the same encoding as goToPay: 1 checks the alipay button, 2 the wechat button;
            // any other value, including the default -1, keeps the layout's initial choice.
            int platform = getIntent().getIntExtra("pay_platform", -1);
            if (1 == platform) {
                RadioButton button = (RadioButton) findViewById(R.id.radio_button_alipay);
                button.setChecked(true);
                button = (RadioButton) findViewById(R.id.radio_button_wechat);
                button.setChecked(false);
            } else if (2 == platform) {
                RadioButton button = (RadioButton) findViewById(R.id.radio_button_alipay);
                button.setChecked(false);
                button = (RadioButton) findViewById(R.id.radio_button_wechat);
                button.setChecked(true);
            }
            // Paying at once needs both status 10 and a true pay_now extra; passing a null view
            // makes goToPay skip its click event.
            if (mOrder.order_status == 10) {
                boolean pay = getIntent().getBooleanExtra("pay_now", false);
                if (pay) {
                    goToPay(null);
                }
            }
            // An order without order_time is shown from the partial JSON first, then reloaded; the
            // full copy arrives through mReceiver.
            if (mOrder.order_time == null) {
                OrderDetailLoader.getInstance().loadOrderDetail(mOrder.order_num);
            }
        } else if (getIntent().getData() != null) {
            String order_num = getIntent().getData().getQueryParameter("order_num");
            mOrder = OrderDetailLoader.getInstance().getOrder( order_num);
            if (mOrder == null) {
                mOrder = new Order();
                mOrder.order_num = order_num;
                OrderDetailLoader.getInstance().loadOrderDetail(order_num);
            } else {
                refreshShow();
            }
        }
        DataCollect.getInstance(App.mContext).addEvent(this, "show_order_detail");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning to the screen after logging out goes through the
        // login check again.
        LoginActivity.checkLogin(this, "order_detail");
        ImManager.getInstance().login();
    }

    /**
     * Builds a PayBean from mOrder, with order_num as both goods id and order id, and picks
     * platform 1 if the alipay button is checked, else 2. If the app package for that platform is
     * not installed, only a toast is shown and no payment starts. Otherwise the wait dialog stays
     * up until payResult reports a failure or mReceiver gets a matching broadcast. A null view
     * marks a call from code rather than a click.
     */
    public void goToPay(View view) {
        if (view != null) {
            DataCollect.getInstance(App.mContext).addEvent(this, "order_click_pay");
        }
        ImManager.getInstance().login();
        PayBean payBean = new PayBean();
        payBean.setBody(mOrder.getFormat());
        payBean.setSubject(mOrder.getGoods_name());
        // The real-pay value goes through its string form, so it must print as a number: for
        // example 12.5 becomes "12.5" and then the double 12.5; anything else throws
        // NumberFormatException.
        payBean.setPrice(Double.parseDouble(String.valueOf(mOrder.getReal_pay())));
        payBean.setGoodsId(mOrder.order_num);
        User user = UserManager.getInstance().getUser();
        PayManager.getInstance().setUserId(user.getId());
        payBean.setOrderId(mOrder.order_num);
        // Set before pay() so the outcome for this order comes back to payResult on this activity.
        PayManager.getInstance().setPayListener(this);
        RadioButton button = (RadioButton) findViewById(R.id.radio_button_alipay);
        int platform;
        if (button.isChecked()) {
            platform = 1;
        } else {
            platform = 2;
        }
        if (platform == 2 && !ApkUtil.isInstall(this, "com.tencent.mm")) {
            Toast.makeText(this, R.string.order_detail_no_wechat, Toast.LENGTH_SHORT).show();
        } else if (platform == 1 && !ApkUtil.isInstall(this, "com.eg.android.AlipayGphone")) {
            Toast.makeText(this, R.string.order_detail_no_alipay, Toast.LENGTH_SHORT).show();
        } else {
            PayManager.getInstance().pay(this, platform, payBean);
            WaitDialog.show(this, "", false);
        }
    }

    /**
     * Builds the cancel bottom sheet only on first use and reuses it after that. Reasons come from
     * the config key cancel_order_reasons, with a string resource as fallback, and are split on
     * commas, one row per piece. doCancel reads and splits the same string again, so the checked
     * row position indexes the same array.
     */
    public void cancel(View view) {
        if (mRefundDialog == null) {
            View contentView = View.inflate(this, R.layout.shop_dialog_refund, null);
            FontHelper.applyFont(this, contentView, "app_font.ttf");
            mRefundDialog = new BottomSheetDialog(this);
            mRefundDialog.setContentView(contentView);
            // Kept in a field because doCancel reads the checked position from it.
            listView =mRefundDialog.findViewById(R.id.reasons);
            listView.setOnItemClickListener(this);
            String reasonString = Config.getConfig().getString("cancel_order_reasons", getString(R.string.order_detail_cancel_reasons));
            String[] reasons = reasonString.split(",");
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = 0; i < reasons.length; i++) {
                Map<String, Object> item = new HashMap<>();
                item.put("reason", reasons[i]);
                items.add(item);
            }
            listView.setAdapter(new SimpleAdapter(this, items, R.layout.shop_item_refund_reason,
                    new String[] {"reason"}, new int[] {R.id.reason}));
            // Single-choice mode is what makes getCheckedItemPosition report the clicked row; it
            // returns a negative value while nothing has been picked.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Peek height is nine tenths of the second value from getDisplayWidthAndHeight; with
            // 1920 that is 1920 * 9 / 10 = 1728.
            int max_height = ScreenParameter.getDisplayWidthAndHeight(this)[1] * 9 / 10;
            // The parent is the sheet container that BottomSheetDialog wraps around the content,
            // so it exists only after setContentView above.
            View container = (View) contentView.getParent();
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(container);
            behavior.setPeekHeight(max_height);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) container.getLayoutParams();
            // The container's CoordinatorLayout params are changed to top-and-centre gravity and
            // applied again.
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            container.setLayoutParams(params);
        }
        mRefundDialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView's checked position is what doCancel reads. The row radio buttons are only
        // drawn to match it, by comparing each row's position with the clicked position.
        ListView listView = (ListView) parent;
        listView.setItemChecked(position, true);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            RadioButton button = (RadioButton) row.findViewById(R.id.refund_reason_radio_button);
            // Child indexes count only visible rows. With first visible position 3, child 2 is
            // list position 5 and is checked only if position 5 was clicked.
            button.setChecked(parent.getFirstVisiblePosition() + i == position);
        }
    }

    //取消订单
    public void doCancel(View view) {
        // With no reason picked, a toast is shown and the sheet stays open.
        if (listView.getCheckedItemPosition() < 0) {
            Toast.makeText(this, R.string.order_detail_no_cancel_reason, Toast.LENGTH_SHORT).show();
        } else {
            String reasonString = Config.getConfig().getString("cancel_order_reasons", getString(R.string.order_detail_cancel_reasons));
            String[] reasons = reasonString.split(",");
            // Sends the reason text, not its index. The wait dialog is cleared by mReceiver when a
            // matching broadcast for this order arrives.
            OrderUpdateLoader.getInstance().refund(mOrder, reasons[listView.getCheckedItemPosition()]);
            DataCollect.getInstance(App.mContext).addEvent(this, "cancel_order",  reasons[listView.getCheckedItemPosition()]);
            WaitDialog.show(this, "", false);
            // cancel() only closes the sheet; it and its checked row are kept for the next cancel
            // click.
            mRefundDialog.cancel();
        }
    }

    //删除订单
    public void delete(View view) {

    }

    //确认收货
    public void confirmReceive(View view) {
        DataCollect.getInstance(App.mContext).addEvent(this, "receive_order");
        // Requests status 40, the code for which refreshShow shows the comment button.
        OrderUpdateLoader.getInstance().updateOrder(mOrder,40);
        WaitDialog.show(this, "", false);
    }

    //评价
    public void comment(View view) {
        Intent intent = new Intent();
        intent.setClass(this, CommentAddActivity.class);
        intent.putExtra("data", new Gson().toJson(mOrder));
        // Only the first entry of getCommodity_commits is used, so the list must hold at least one
        // item; comm_id 7 gives "commodity_7".
        intent.putExtra("src_id", "commodity_" + mOrder.getCommodity_commits().get(0).comm_id);
        intent.putExtra("name", "order");
        intent.putExtra("id", mOrder.order_num);
        startActivity(intent);
    }


    /**
     * Binds the order to the root view and, if present, the address block, then sets up the button
     * bar, status text, logistics line and payment rows for the status. For 10 to 40 one action
     * button is kept via showView; 50, 60, 70, 80 and 90 hide the whole bar, and any other code
     * leaves these views as they were. The four time rows are shown only when their string is
     * non-empty.
     */
    public void refreshShow() {
        Bean2View.show(this, mOrder, findViewById(R.id.root));
        Address address = mOrder.getAddress();
        if (address != null) {
            Bean2View.show(this, address, findViewById(R.id.order_detail_layout_address));
        }
        int status = mOrder.order_status;
        //--10待付款|?20已付款待发货|?30已发货待收货?|40已收货?|50已完成|60已取消|70申请退款|?80已退款?|90退款失败?

        if (status == 10) {
            //待付款
            showView(R.id.order_detail_button_go_to_pay);
            // Set after showView, which hides every other button in the bar, so status 10 ends up
            // with both pay and cancel.
            findViewById(R.id.order_detail_button_cancel).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.order_detail_text_order_status)).setText(R.string.order_detail_unpay_1);
            findViewById(R.id.logistics_order).setVisibility(View.GONE);
            findViewById(R.id.alipay).setVisibility(View.VISIBLE);
            findViewById(R.id.wechat).setVisibility(View.VISIBLE);
        } else if (status == 20) {
            //已付款待发货
            showView(R.id.order_detail_button_cancel);
            ((TextView) findViewById(R.id.order_detail_text_order_status)).setText(R.string.order_detail_payed_1);
            // The logistics line is reused to show a waiting-for-shipment message before any
            // tracking number exists.
            findViewById(R.id.logistics_order).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.logistics_order)).setText(R.string.order_detail_wait_express_1);
            findViewById(R.id.alipay).setVisibility(View.GONE);
            findViewById(R.id.wechat).setVisibility(View.GONE);
        } else if (status == 30) {
            showView(R.id.order_detail_button_confirm_receive);
            findViewById(R.id.logistics_order).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.order_detail_text_order_status)).setText(R.string.order_detail_expressed_1);
            findViewById(R.id.alipay).setVisibility(View.GONE);
            findViewById(R.id.wechat).setVisibility(View.GONE);
            // The placeholder text replaces the line only when logistics_order is null or empty.
            if (TextUtils.isEmpty(mOrder.logistics_order)) {
                ((TextView) findViewById(R.id.logistics_order)).setText(R.string.order_detail_no_logistics_order);
            }
        } else if (status == 40) {
            showView(R.id.order_detail_button_comment);
            findViewById(R.id.logistics_order).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.order_detail_text_order_status)).setText(R.string.order_detail_received_1);
            findViewById(R.id.alipay).setVisibility(View.GONE);
            findViewById(R.id.wechat).setVisibility(View.GONE);
            if (TextUtils.isEmpty(mOrder.logistics_order)) {
                ((TextView) findViewById(R.id.logistics_order)).setText(R.string.order_detail_no_logistics_order);
            }
        } else if (status == 60) {
            // Cancelled orders show no actions, and the logistics line is reused for the
            // money-back message.
            findViewById(R.id.order_detail_layout_buttons).setVisibility(View.GONE);
            findViewById(R.id.logistics_order).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.logistics_order)).setText(R.string.order_detail_money_back);
            ((TextView) findViewById(R.id.order_detail_text_order_status)).setText(R.string.order_detail_canceled_1);
            findViewById(R.id.alipay).setVisibility(View.GONE);
            findViewById(R.id.wechat).setVisibility(View.GONE);

        } else if (status == 50) {
            //已成功
            findViewById(R.id.order_detail_layout_buttons).setVisibility(View.GONE);
            findViewById(R.id.logistics_order).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.order_detail_text_order_status)).setText(R.string.order_detail_successed_1);
            findViewById(R.id.alipay).setVisibility(View.GONE);
            findViewById(R.id.wechat).setVisibility(View.GONE);
        }else if (status==70){
            findViewById(R.id.order_detail_layout_buttons).setVisibility(View.GONE);
            findViewById(R.id.logistics_order).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.order_detail_text_order_status)).setText(R.string.order_detail_apply_refund_1);
            findViewById(R.id.alipay).setVisibility(View.GONE);
            findViewById(R.id.wechat).setVisibility(View.GONE);
        }else if (status==80){
            findViewById(R.id.order_detail_layout_buttons).setVisibility(View.GONE);
            findViewById(R.id.logistics_order).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.order_detail_text_order_status)).setText(R.string.order_detail_refund_success_1);
            findViewById(R.id.alipay).setVisibility(View.GONE);
            findViewById(R.id.wechat).setVisibility(View.GONE);
        }else if (status==90){
            findViewById(R.id.order_detail_layout_buttons).setVisibility(View.GONE);
            findViewById(R.id.logistics_order).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.order_detail_text_order_status)).setText(R.string.order_detail_refund_failed_1);
            findViewById(R.id.alipay).setVisibility(View.GONE);
            findViewById(R.id.wechat).setVisibility(View.GONE);
        }
        // Each time string is put into a resource format string; an empty one hides its row, so
        // rows left from an earlier refresh do not linger.
        if (!TextUtils.isEmpty(mOrder.getPay_time())) {
            findViewById(R.id.pay_time).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.pay_time)).setText(String.format(getResources().getString(R.string.order_detail_pay_time), mOrder.getPay_time()));
        } else {
            findViewById(R.id.pay_time).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mOrder.getSend_time())) {
            findViewById(R.id.send_time).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.send_time)).setText(String.format(getResources().getString(R.string.order_detail_logistics_time), mOrder.getSend_time()));
        } else {
            findViewById(R.id.send_time).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mOrder.getGet_time())) {
            findViewById(R.id.get_time).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.get_time)).setText(String.format(getResources().getString(R.string.order_detail_receive_time), mOrder.getGet_time()));
        } else {
            findViewById(R.id.get_time).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mOrder.getCancel_time())) {
            findViewById(R.id.cancel_time).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.cancel_time)).setText(String.format(getResources().getString(R.string.order_detail_cancel_time), mOrder.getCancel_time()));
        } else {
            findViewById(R.id.cancel_time).setVisibility(View.GONE);
        }
    }

    @Override
    public void payResult(String orderId, int result, int from, String reason) {
        // Only result 1 counts as success. On success the wait dialog stays until mReceiver
        // handles the matching broadcast; on failure it is closed at once and the reason is shown.
        if (1 == result) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
            DataCollect.getInstance(App.mContext).addEvent(this, "pay_success", from+"");
        } else {
            WaitDialog.cancel(this);
            Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
            DataCollect.getInstance(App.mContext).addEvent(this, "pay_failed", reason+"");
        }
    }

    /**
     * Created on the first cancel click and dismissed in onDestroy.
     */
    BottomSheetDialog mRefundDialog;
    /**
     * Null until cancel() has run, because the list lives inside the sheet layout.
     */
    private ListView listView;
    /**
     * Reacts only to the OrderDetailLoader action with method add, update or getByOrderNum, and
     * only for this screen's order_num. Each match closes the wait dialog. On success,
     * getByOrderNum takes the order from OrderDetailLoader, update takes it from
     * OrderUpdateLoader, and add keeps the current mOrder; all three then refresh. A failed
     * broadcast leaves the screen unchanged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean status = intent.getBooleanExtra("baseloader_status", false);
            if (action.equals(OrderDetailLoader.getInstance().getAction())
                    && ("add".equals(intent.getStringExtra("method"))
                    || "update".equals(intent.getStringExtra("method"))
                    || "getByOrderNum".equals(intent.getStringExtra("method")))) {
                String order_num = intent.getStringExtra("order_num");
                // Broadcasts for other orders, or with no order_num, are ignored.
                if (order_num!=null && order_num.equals(mOrder.order_num)) {
                    WaitDialog.cancel(OrderDetailActivity.this);
                    if (status) {
                        if ("getByOrderNum".equals(intent.getStringExtra("method"))) {
                            mOrder = OrderDetailLoader.getInstance().getOrder(mOrder.order_num);
                        } else if ("update".equals(intent.getStringExtra("method"))) {
                            mOrder = OrderUpdateLoader.getInstance().getOrder(mOrder.order_num);
                        }
                        refreshShow();

                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mReceiver);
        if (mRefundDialog != null) {
            mRefundDialog.dismiss();
        }
    }

    /**
     * Makes the button bar visible and leaves only the child whose id matches visible; an id that
     * is not a direct child of the bar hides every button.
     */
    public void showView(int id) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.order_detail_layout_buttons);
        viewGroup.setVisibility(View.VISIBLE);
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getId() != id) {
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    public void chat(View view) {
        // The event is logged before the login checks, so it counts clicks that then return early.
        DataCollect.getInstance(App.mContext).addEvent(this, "chat_with_seller", "order");
        // Chat needs both the app login and the IM session; if either is missing, the method
        // returns without opening anything.
        if (!LoginActivity.checkLogin(this, "order_detail_chat") || !ImManager.getInstance().isLoginIM()) {
            return;
        }
        String target = mOrder.seller_id;
        String url = String.format(getString(R.string.my_url_orderDetail), mOrder.order_num);
        // A JSON card template with four placeholders for icon, title, msg and intent.
        String custom = "{\"do_what\":\"custom_msg\",\"content\":{\"icon\":\"%s\",\"title\":%s,\"msg\":\"%s\"},\"intent\":\"%s\"}";
        // The values fill icon, title (quoted as a JSON string), msg and intent in that order.
        custom = String.format(custom, mOrder.getIcon(), JSONObject.quote(mOrder.getGoods_name()), mOrder.order_num, url);
        // Opens a chat with the order's seller_id, using the key read through
        // App.string("ali_app_key").
        Intent intent = ImManager.getInstance().getIMKit().getChattingActivityIntent(target, App.string("ali_app_key"));
        intent.putExtra("custom_msg", custom);
        startActivity(intent);
    }

    public void copy(View view) {
        DataCollect.getInstance(App.mContext).addEvent(this, "copy_order");
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies only order_num, as plain text under the label "Label".
        ClipData mClipData = ClipData.newPlainText("Label", mOrder.order_num);
        cm.setPrimaryClip(mClipData);
        Toast.makeText(this, R.string.order_detail_copy_success, Toast.LENGTH_LONG).show();
    }

    public void onStatusClick(View view) {
        int status = mOrder.order_status;
        // Tracking opens only for statuses 30, 40 and 50, with logistics_order passed as the num
        // query parameter.
        if (status == 30 || status == 40 || status == 50) {
            Intent intent = new Intent();
            intent.setClass(this, WebActivity.class);
            intent.putExtra("showUri", "https://www.shop.example/express.html?num="+ mOrder.logistics_order);
            startActivity(intent);
        }
    }

    public void onChangePay(View view) {
        // Both the whole row and its radio button route here. The pair is set by hand so exactly
        // one stays checked; other view ids change nothing.
        if (R.id.alipay == view.getId() || R.id.radio_button_alipay == view.getId()) {
            RadioButton button = (RadioButton) findViewById(R.id.radio_button_alipay);
            button.setChecked(true);
            button = (RadioButton) findViewById(R.id.radio_button_wechat);
            button.setChecked(false);
        } else if (R.id.wechat == view.getId() || R.id.radio_button_wechat == view.getId()) {
            RadioButton button = (RadioButton) findViewById(R.id.radio_button_alipay);
            button.setChecked(false);
            button = (RadioButton) findViewById(R.id.radio_button_wechat);
            button.setChecked(true);
        }
    }

    public void showCommodity(View view) {
        Intent intent = new Intent();
        // The commodity URI is built from a resource template using the first commodity's comm_id
        // and from_where, and started as an implicit intent resolved by that URI.
        String uri = String.format(getString(R.string.my_url_commDetail),mOrder.getCommodity_commits().get(0).comm_id, mOrder.from_where);
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }
}
