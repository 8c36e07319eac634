/*
 * Puts a TabLayout over a ViewPager whose pages are title–fragment pairs. A subclass calls
 * setupViewPager after onCreate has set the activity_tab layout, because the pager and tab views
 * are looked up in it. PageAdapter serves each page's fragment and title to the pager, and
 * TabLayout builds one tab per page from those titles.
 */
package com.my.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.my.shop.R;

import java.util.List;

/**
 * A TabLayout over a ViewPager of fragments; subclasses hand the pages to setupViewPager.
 */
public class TabActivity extends BaseTitleActivity {
    public static class Page {
        public String title;
        public Fragment fragment;

        public Page(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    /**
     * Serves the pages' fragments and titles; TabFragment uses it too.
     */
    static class PageAdapter extends FragmentPagerAdapter {
        /**
         * The caller's list is kept as given, not copied, and positions index straight into it.
         */
        private List<? extends Page> mPages;

        PageAdapter(FragmentManager fm, List<? extends Page> pages) {
            super(fm);
            mPages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a position's fragment only when none is tagged for it
            // yet, so each Page's fragment is handed over once and then reused.
            return mPages.get(position).fragment;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPages.get(position).title;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
    }

    /**
     * setupWithViewPager reads getPageTitle, so the tab labels are the Page titles in list order;
     * with an empty list there are no tabs.
     */
    public void setupViewPager(List<Page> pages) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The activity's support fragment manager owns the page fragments, so they are tagged
        // inside this activity's fragment manager.
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), pages));
        getTabLayout().setupWithViewPager(viewPager);
    }

    public TabLayout getTabLayout() {
        return (TabLayout) findViewById(R.id.tab_layout);
    }
}
