/*
 * Commodity page with a buy flow. onCreate takes the commodity from the "data" extra, or from
 * CommodityDetailLoader's cache for the launching URI, or else starts a load whose broadcast the
 * receiver picks up; show then fills the page. onBuy builds a bottom sheet once, with mSelects
 * holding one choice slot per format title. Each tap in onFormatClick edits a slot, refreshFormats
 * lets the commodity recompute which values are still reachable, and onOk turns the complete
 * choice into a CommodityForOrder for OrderCommitActivity.
 */
package com.my.shop.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.FontHelper;
import com.my.shop.R;
import com.my.shop.commodity.Commodity;
import com.my.shop.commodity.CommodityDetailLoader;
import com.my.shop.commodity.CommodityForOrder;
import com.my.shop.commodity.Format;
import com.my.ui.BaseTitleActivity;
import com.my.ui.LoginActivity;

import java.util.ArrayList;

/**
 * One commodity, from the "data" extra (its JSON) or from a shop://commodity/detail?comm_id=..
 * link loaded through CommodityDetailLoader. Buying picks a variant in a format sheet and goes on
 * to OrderCommitActivity.
 */
public class CommodityDetailActivity extends BaseTitleActivity {
    private Commodity mCommodity;
    private BottomSheetDialog mFormatDialog;
    // One Format per title of getAll_Formats, holding the chosen value or none.
    private ArrayList<Format> mSelects;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only answers for this screen's comm_id count; a screen opened with the "data" extra
            // has no URI, so it ignores every broadcast.
            Uri uri = getIntent().getData();
            if (uri == null || !uri.getQueryParameter("comm_id").equals(intent.getStringExtra("comm_id"))) {
                return;
            }
            if (intent.getBooleanExtra("baseloader_status", false)) {
                // On success the commodity is read back from the loader's cache using the same URI
                // that started the load.
                mCommodity = CommodityDetailLoader.getInstance().getCommodity(uri);
                show();
            } else {
                Toast.makeText(CommodityDetailActivity.this, intent.getStringExtra("message"), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        // The receiver is registered before any load starts, so the answer cannot arrive while
        // nothing is listening.
        registerReceiver(mReceiver, new IntentFilter(CommodityDetailLoader.getInstance().getAction()));
        String json = getIntent().getStringExtra("data");
        if (json != null) {
            mCommodity = new Gson().fromJson(json, Commodity.class);
            show();
        } else if (getIntent().getData() != null) {
            mCommodity = CommodityDetailLoader.getInstance().getCommodity(getIntent().getData());
            // A cache hit is shown at once; on a miss a load starts, and the page stays unfilled
            // until the receiver runs.
            if (mCommodity == null) {
                CommodityDetailLoader.getInstance().loadCommodity(getIntent().getData());
            } else {
                show();
            }
        }
    }

    private void show() {
        View root = findViewById(R.id.root);
        Bean2View.show(this, mCommodity, root);
        // The price shown is that of the first entry of getComm_formats, placed into a resource
        // string that Html.fromHtml renders as markup.
        String price = String.format(getString(R.string.commodity_sell_price_1), "" + mCommodity.getComm_formats().get(0).getPrice());
        ((TextView) findViewById(R.id.commodity_detail_price)).setText(Html.fromHtml(price));
        ((TextView) findViewById(R.id.commodity_detail_month_sales)).setText(String.format(getString(R.string.commodity_month_sales), mCommodity.month_sales));
        FontHelper.applyFont(this, root, "app_font.ttf");
    }

    public void onBuy(View v) {
        // Nothing happens until the commodity is known. Without a user, checkLogin opens the
        // sign-in screen and the tap has to be repeated.
        if (mCommodity == null || !LoginActivity.checkLogin(this, "commodity_detail_buy")) {
            return;
        }
        // The sheet and mSelects are built on the first tap only, so choices survive closing and
        // reopening the sheet.
        if (mFormatDialog == null) {
            mSelects = new ArrayList<>();
            for (Format format : mCommodity.getAll_Formats()) {
                Format select = new Format();
                select.title = format.title;
                select.value = new ArrayList<>();
                mSelects.add(select);
            }
            View content = View.inflate(this, R.layout.dialog_commodity_format, null);
            FontHelper.applyFont(this, content, "app_font.ttf");
            mFormatDialog = new BottomSheetDialog(this);
            mFormatDialog.setContentView(content);
        }
        // The sheet is refreshed each time it opens, so value statuses match the choices kept in
        // mSelects.
        refreshFormats();
        mFormatDialog.show();
    }

    private void refreshFormats() {
        mCommodity.refreshAll_formats(mSelects);
        Bean2View.show(this, mCommodity, mFormatDialog.findViewById(R.id.root));
    }

    /**
     * A value cell was tapped: it becomes its format's choice, or is unchosen when it already was.
     * A value that no variant reaches with the other choices (-1) can't be chosen.
     */
    public void onFormatClick(View v) {
        Format.Value value = (Format.Value) v.getTag(App.id("tag_bean2view_feilder_holder"));
        if (value.status == -1) {
            return;
        }
        // The slot is found with indexOf on the value's Format, so that Format has to compare
        // equal to the copy made in onBuy from its title.
        Format select = mSelects.get(mSelects.indexOf(mCommodity.getFormat(value)));
        boolean wasChosen = value.status == 1;
        // Clearing the slot first keeps at most one value in it: tapping an unchosen value
        // replaces the old choice, and tapping the chosen one (status 1) leaves the slot empty.
        select.value.clear();
        if (!wasChosen) {
            select.value.add(value);
        }
        refreshFormats();
    }

    public void onOk(View v) {
        for (Format select : mSelects) {
            if (select.value.size() == 0) {
                Toast.makeText(this, String.format(getString(R.string.commodity_unselecet), select.title), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String amount = ((EditText) mFormatDialog.findViewById(R.id.commodity_format_amount)).getText().toString();
        CommodityForOrder order = new CommodityForOrder();
        order.goods_name = mCommodity.goods_name;
        // The first variant that fits all the choices becomes the one ordered.
        order.comm_format = mCommodity.getChooseableComm_formats(mSelects).get(0);
        order.icon = mCommodity.icon;
        // Empty text gives 1 and anything below 1 is raised to 1, so "0" gives 1 and "3" gives 3;
        // text that parseInt can't read throws NumberFormatException.
        order.comm_amount = TextUtils.isEmpty(amount) ? 1 : Math.max(1, Integer.parseInt(amount));
        order.comm_id = mCommodity.comm_id;
        order.goods_id = mCommodity.goods_id;
        order.from_where = mCommodity.from_where;
        Intent intent = new Intent(this, OrderCommitActivity.class);
        intent.putExtra("data", new Gson().toJson(order));
        startActivity(intent);
        mFormatDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (mFormatDialog != null) {
            mFormatDialog.dismiss();
        }
    }
}
