/*
 * Shows the user's coupons in two tabs, unused and overdue, after calling the login check. Both
 * tabs filter on status "0" and differ only in the end-time bound, which is the current time when
 * the screen is created.
 */
package com.my.shop.ui;

import android.os.Bundle;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.my.shop.R;
import com.my.ui.LoginActivity;
import com.my.ui.TabActivity;
import com.my.ui.TabListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponListActivity extends TabListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginActivity.checkLogin(this, "coupon_list");
        List<TabActivity.Page> pages = new ArrayList<>();
        pages.add(new TabActivity.Page(getString(R.string.coupon_status_unused), new CouponListFragment()));
        pages.add(new TabActivity.Page(getString(R.string.coupon_status_overdue), new CouponListFragment()));
        // Timestamp format is year down to seconds, digits only, e.g. 20240102153045, passed as
        // the end-time bound for both tabs.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String time = sFormat.format(date);
        List<LoadParam> params = new ArrayList<>();
        LoadParam params1 = new LoadParam();
        params1.addParams("status","0");
        params1.addParams("end_time_later", time);
        // The parameter list is paired with the pages by index, so the first parameter belongs to
        // the unused tab.
        params.add(params1);
        LoadParam params2 = new LoadParam();
        params2.addParams("status","0");
        // Coupons ending before now make up the overdue tab.
        params2.addParams("end_time_earlier",time);
        params.add(params2);
        setupViewPager(pages, params);
        FontHelper.applyFont(App.mContext, getTabLayout(), "app_font.ttf");
    }
}
