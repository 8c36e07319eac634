/*
 * Binds each list page to its LoadParam by index, then hands the pages to TabActivity's setup so
 * each page loads with its own parameters once shown.
 */
package com.my.ui;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;

import java.util.List;

/**
 * Tabs of lists: each page is a SimpleFenYeFragment3 that loads its own LoadParam once it shows.
 */
public class TabListActivity extends TabActivity {

    /**
     * params.get(i) belongs to pages.get(i).
     */
    public void setupViewPager(List<Page> pages, List<LoadParam> params) {
        // Each page's fragment must be a SimpleFenYeFragment3, or the cast throws, and params must
        // have at least as many entries as pages.
        for (int i = 0; i < pages.size(); i++) {
            ((SimpleFenYeFragment3<?>) pages.get(i).fragment).setLoadParam(params.get(i));
        }
        setupViewPager(pages);
    }
}
