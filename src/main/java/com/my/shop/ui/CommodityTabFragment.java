/*
 * Hosts three commodity list pages under tabs for default, sales and price ordering. A single load
 * parameter object, set by goToLoad, is shared by all pages: selecting a tab rewrites its "sort"
 * value and reloads that tab's list with it. When a parameter arrives with a sort already set, the
 * code instead moves the pager to the matching tab before loading.
 */
package com.my.shop.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.my.shop.R;
import com.my.ui.BaseSearchActivity;
import com.my.ui.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class CommodityTabFragment extends TabFragment implements BaseSearchActivity.LoadInterface {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<Page> pages = new ArrayList<>();
        // Page order matters: positions 0, 1 and 2 are mapped to "default", "sales" and "price" in
        // onPageSelected and goToLoad.
        pages.add(new Page(getString(R.string.search_page1),new CommodityListFragment()));
        pages.add(new Page(getString(R.string.search_page2),new CommodityListFragment()));
        pages.add(new Page(getString(R.string.search_page3),new CommodityListFragment()));
        setupViewPager(pages);
        FontHelper.applyFont(getContext(), getTabLayout(), "app_font.ttf");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout parameters are not applied.
        return inflater.inflate(R.layout.shop_layout_commodity_tab, null);
    }

    @Override
    public void onPageSelected(int pos) {
        super.onPageSelected(pos);
        CommodityListFragment frag = (CommodityListFragment)getFragment(pos);
        if (pos == 0 ){
            // The shared parameter object is changed in place, so the new sort value also stays in
            // mLoadParam for later loads.
            mLoadParam.addParams("sort", "default");
        } else if (pos == 1){
            mLoadParam.addParams("sort","sales");
        } else if (pos == 2){
            mLoadParam.addParams("sort","price");
        }
        frag.goToLoad(mLoadParam);
    }
    private LoadParam mLoadParam;
    @Override
    public void goToLoad(LoadParam loadParam) {
        mLoadParam = loadParam;
        String sort = mLoadParam.getParams().get("sort");
        // With no sort given, the current tab decides it; for example, being on tab 2 sets
        // "price".
        if (TextUtils.isEmpty(sort)){
            int cur = getViewPager().getCurrentItem();
            if(cur == 0 ){
                mLoadParam.addParams("sort", "default");
            } else if (cur == 1){
                mLoadParam.addParams("sort","sales");
            } else  if (cur == 2){
                mLoadParam.addParams("sort","price");
            }
        } else {

            // A "default" or unrecognised sort leaves the pager on the current tab.
            if ("sales".equals(sort)){
                getViewPager().setCurrentItem(1);
            } else if ("price".equals(sort)){
                getViewPager().setCurrentItem(2);
            }
        }
        // The current item is read again after any tab switch above, so the list that matches the
        // sort is the one loaded.
        CommodityListFragment frag = (CommodityListFragment)getFragment(getViewPager().getCurrentItem());
        frag.goToLoad(mLoadParam);
    }
}
