/*
 * Builds a list of priced format combinations for one Goods and submits them. onCreate listens for
 * CommodityUpdateLoader's broadcast and reads the goods JSON and the existing combinations from
 * the intent into mGoods and mCommFormats; a ListView shows the combinations. A bottom-sheet
 * dialog lets the user toggle format values. onOk copies the selected values of each format, reads
 * price and stock, appends a new combination and refreshes the list, while deleteFormat removes
 * one. commit sends the goods id and all combinations to the loader and shows a wait dialog. The
 * receiver closes that dialog, then finishes the activity on success or shows the returned message
 * on failure.
 */
package com.my.shop.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.WaitDialog;
import com.my.shop.GsonUtil;
import com.my.shop.R;
import com.my.shop.commodity.Commodity;
import com.my.shop.commodity.CommodityUpdateLoader;
import com.my.shop.commodity.Format;
import com.my.shop.commodity.Goods;
import com.my.ui.BaseTitleActivity;
import com.my.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoodsCommitActivity extends BaseTitleActivity {

    /**
     * Created on the first showSpecDialog call and reused afterwards. onFormatClick and onOk read
     * views from it, so they expect it to exist already.
     */
    public BottomSheetDialog mBuyDialog;
    private Goods mGoods;


    /**
     * The same list object backs the adapter, so adding or removing here and then calling
     * notifyDataSetChanged is enough to update the ListView.
     */
    private ArrayList<Commodity.CommFormat> mCommFormats;//各套价格
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Reads the status from the "baseloader_status" extra, and on failure the text from
            // the "message" extra. A missing status counts as failure.
            boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);

            if (action.equals(CommodityUpdateLoader.getInstance().getAction())) {

                // Closes the wait dialog that commit opened, whatever the outcome.
                WaitDialog.cancel(GoodsCommitActivity.this);

                if (isSuccess) {
                    Toast.makeText(GoodsCommitActivity.this, R.string.goods_commit_success, Toast.LENGTH_LONG).show();
                    DataCollect.getInstance(App.mContext).addEvent(GoodsCommitActivity.this, "add_commodity_success");
                    finish();
                } else {
                    Snackbar.make(findViewById(R.id.root), intent.getStringExtra("message"), Snackbar.LENGTH_LONG).show();
                }
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_goods_commit);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CommodityUpdateLoader.getInstance().getAction());
        // Registration happens before the early return below, so the unregister in onDestroy
        // always has a matching registration.
        registerReceiver(mReceiver, filter);

        String json = getIntent().getStringExtra("data");
        if (json == null) {
            // Without "data" the method returns before mGoods, mCommFormats and the adapter are
            // set, so the format list stays empty.
            return;
        }
        mGoods = new Gson().fromJson(json, Goods.class);
        mCommFormats = GsonUtil.jsonToArrayList(getIntent().getStringExtra("comm_formats"), Commodity.CommFormat.class);

        ListView listView = (ListView) findViewById(R.id.goods_commit_list_formats);
        GeneralAdapter adapter = new GeneralAdapter(GoodsCommitActivity.this, mCommFormats);
        listView.setAdapter(adapter);
    }


    public void showSpecDialog(View v) {//弹出规格
        // The whole dialog flow runs only when LoginActivity.checkLogin returns true.
        if (LoginActivity.checkLogin(GoodsCommitActivity.this, "goods_commit_click_add_format")) {
            if (mBuyDialog == null) {
                mGoods.getFormats();

                View inflate = View.inflate(GoodsCommitActivity.this, R.layout.shop_dialog_goods_format, null);

                FontHelper.applyFont(this, inflate, "app_font.ttf");


                mBuyDialog = new BottomSheetDialog(GoodsCommitActivity.this);
                mBuyDialog.setContentView(inflate);
                View parent = (View) inflate.getParent();
                BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
                // The peek height is nine tenths of element [1] of the display size array. For
                // example, 1920 gives 1920 * 9 / 10 = 1728.
                behavior.setPeekHeight(ScreenParameter.getDisplayWidthAndHeight(this)[1] * 9 / 10);
                CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                // Puts the sheet's parent at the top, centred, within its CoordinatorLayout.
                p.gravity = Gravity.TOP | Gravity.CENTER;
                parent.setLayoutParams(p);
            }

            // This runs on every opening, before Bean2View.show binds mGoods into the dialog root
            // and the dialog is shown.
            mGoods.refreshFormats();

            Bean2View.show(GoodsCommitActivity.this, mGoods, mBuyDialog.findViewById(R.id.root));
            mBuyDialog.show();
        }
    }

    public void onFormatClick(View v) {
        if (mBuyDialog.isShowing()) {

            // The clicked view must carry a Format.Value under the Bean2View holder tag id. A
            // status of 0 becomes 1, and any other status becomes 0.
            Format.Value value = (Format.Value) v.getTag(App.id("tag_bean2view_feilder_holder"));
            if (value.status == 0) {
                value.status = 1;
            } else {
                value.status = 0;
            }
            // Rebinds the whole Goods so the dialog reflects the changed selection.
            Bean2View.show(GoodsCommitActivity.this, mGoods, mBuyDialog.findViewById(R.id.root));
            ImageView icon = (ImageView) mBuyDialog.findViewById(R.id.icon);
            if (!TextUtils.isEmpty(value.image)) {
                // An image starting with "http" is loaded as given; any other image path is
                // appended to mGoods.prefix. An empty image leaves the icon as it was.
                if (value.image.startsWith("http")) {
                    Glide.with(this).load(Uri.parse(value.image)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icon);
                } else {
                    Glide.with(this).load(mGoods.prefix + value.image).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icon);
                }
            }
        }
    }


    public void onOk(View v) {
        if (LoginActivity.checkLogin(GoodsCommitActivity.this, "goods_commit_click_commit")) {
            Commodity.CommFormat add = new Commodity.CommFormat();
            add.format = new ArrayList<>();
            ArrayList<Format> all = mGoods.getFormats();

            // Each format's values with status 1 are copied into a new Format. The first format
            // with none selected shows a toast naming its title and cancels the whole addition.
            for (Format format : all) {//各项
                Format ele = new Format();
                ele.title = format.title;
                ele.value = new ArrayList<>();
                ArrayList<Format.Value> values = format.value;
                for (Format.Value value : values) {
                    if (value.status == 1) {
                        ele.value.add(value);
                    }
                }
                if (ele.value.size() == 0) {//有未选择的
                    Toast.makeText(GoodsCommitActivity.this, String.format(getString(R.string.commodity_unselecet), ele.title), Toast.LENGTH_SHORT).show();
                    return;
                }
                add.format.add(ele);
            }

            // The price and stock come from the reused dialog's EditText fields.
            String price = ((EditText) mBuyDialog.findViewById(R.id.goods_format_edit_price)).getText().toString();

            if (TextUtils.isEmpty(price)) {
                Toast.makeText(GoodsCommitActivity.this, getString(R.string.goods_no_price), Toast.LENGTH_SHORT).show();
                return;
            }
            // Price must parse as a double. It is rounded to two decimals, then scaled by 100 and
            // rounded: "9.999" gives "10.00", which gives 1000, and "0.29" gives 29.
            add.price = (int) Math.round(Double.valueOf(String.format(Locale.US, "%.2f", Double.valueOf(price))) * 100);
            String stock = ((EditText) mBuyDialog.findViewById(R.id.goods_format_edit_stock)).getText().toString();
            if (TextUtils.isEmpty(stock)) {
                Toast.makeText(GoodsCommitActivity.this, getString(R.string.goods_no_stock), Toast.LENGTH_SHORT).show();
                return;
            }
            // Integer.valueOf throws NumberFormatException for text that is not an integer, just
            // as Double.valueOf does for the price. Nothing in this method catches either.
            add.stock = Integer.valueOf(stock);
            // There is no duplicate check, so the same selection can be added more than once.
            mCommFormats.add(add);

            ListView listView = (ListView) findViewById(R.id.goods_commit_list_formats);
            GeneralAdapter adapter = (GeneralAdapter) listView.getAdapter();
            adapter.notifyDataSetChanged();
            // cancel only closes the dialog; the object stays in mBuyDialog for the next
            // showSpecDialog call.
            mBuyDialog.cancel();
        }
    }


    public void commit(View v) {
        // Sends the whole current list, which may be empty. The wait dialog stays up until the
        // receiver gets the loader's broadcast.
        CommodityUpdateLoader.getInstance().addCommodity(mGoods.goods_id, mCommFormats);
        WaitDialog.show(this, "", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBuyDialog != null) {
            // Dismissed here because the reused dialog would otherwise still be showing while the
            // activity is torn down.
            mBuyDialog.dismiss();
        }
        unregisterReceiver(mReceiver);
    }

    public void deleteFormat(View v) {

        // Climbs from the clicked view until it reaches the direct child of the ListView, which is
        // the row view.
        while (true) {//找到按钮所在的列表项
            if (v.getParent() instanceof ListView) {
                break;
            }
            v = (View) v.getParent();
        }
        ListView listView = (ListView) v.getParent();

        GeneralAdapter adapter = (GeneralAdapter) listView.getAdapter();

        // getView sets each row's id to its position, so getId gives the item's index. For
        // example, a button in the third row gives id 2 and so getItem(2); remove then drops the
        // first entry equal to that item.
        Object data = adapter.getItem(v.getId());

        mCommFormats.remove(data);
        adapter.notifyDataSetChanged();

    }

    /**
     * Binds each CommFormat to a row through Bean2View. The row layout is chosen by the ListView's
     * tag.
     */
    public static class GeneralAdapter extends ArrayAdapter<Commodity.CommFormat> {
        public GeneralAdapter(Context context, List<Commodity.CommFormat> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The ListView's tag must be a String naming a layout, which App.layout resolves
                // to an id. holdViews runs only when a row is newly inflated, and the held views
                // are kept in the row's tag.
                convertView = View.inflate(getContext(), App.layout((String) parent.getTag()), null);
                //holdViews 负责保存页面 //设置font
                ArrayList<View> views = Bean2View.holdViews(getItem(position).getClass(), (ViewGroup) convertView);
                convertView.setTag(views);
                FontHelper.applyFont(getContext(), convertView, "app_font.ttf");
            }
            Object data = getItem(position);

            //前面有holdViews 后面就只要准备好了数据,view就得到刷新
            ArrayList<View> views = (ArrayList<View>) convertView.getTag();

            // Recycled rows reuse the views held in their tag, so a bind only pushes the new
            // item's data into them.
            Bean2View.showViews(getContext(), data, views);
            //删除
            convertView.setId(position);
            return convertView;
        }
    }
}
