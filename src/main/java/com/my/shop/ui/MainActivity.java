/*
 * Fills TabActivity's pager with two pages, each a title from resources paired with a new home
 * fragment, after switching the up arrow off.
 */
package com.my.shop.ui;

import android.os.Bundle;

import com.my.shop.R;
import com.my.ui.TabActivity;

import java.util.Arrays;

/**
 * The launcher: the mall home and the articles home as two tabs.
 */
public class MainActivity extends TabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home screen has nothing to go up to.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The order of the list is the order of the tabs, so the mall page comes first.
        setupViewPager(Arrays.asList(
                new Page(getString(R.string.main_tab_mall), new MallHomeFragment()),
                new Page(getString(R.string.main_tab_article), new ArticleHomeFragment())));
    }
}
