/*
 * Wires the same title–fragment pages into a TabLayout and ViewPager found in the fragment's own
 * view, so setupViewPager may only run once getView() is non-null. The pages are also kept so
 * getFragment can return the fragment for a page, which works only after setupViewPager. Page
 * changes are forwarded to the overridable onPageSelected hook.
 */
package com.my.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.my.shop.R;

import java.util.List;

/**
 * A fragment whose own layout holds a TabLayout (@id/tab_layout) over a ViewPager (@id/view_pager)
 * of child fragments.
 */
public class TabFragment extends Fragment {
    private List<Page> mPages;

    /**
     * The subclass lets callers build lists typed as TabFragment.Page, while
     * TabActivity.PageAdapter accepts any list of Page subclasses.
     */
    public static class Page extends TabActivity.Page {
        public Page(String title, Fragment fragment) {
            super(title, fragment);
        }
    }

    public void setupViewPager(List<Page> pages) {
        mPages = pages;
        ViewPager viewPager = getViewPager();
        // The child fragment manager nests the page fragments under this fragment rather than its
        // activity.
        viewPager.setAdapter(new TabActivity.PageAdapter(getChildFragmentManager(), pages));
        getTabLayout().setupWithViewPager(viewPager);
        // ViewPager reports only later changes of page here, not the page shown first when the
        // adapter is set.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabFragment.this.onPageSelected(position);
            }
        });
    }

    public ViewPager getViewPager() {
        return (ViewPager) getView().findViewById(R.id.view_pager);
    }

    public TabLayout getTabLayout() {
        return (TabLayout) getView().findViewById(R.id.tab_layout);
    }

    public Fragment getFragment(int i) {
        return mPages.get(i).fragment;
    }

    /**
     * Called when the user moves to another page.
     */
    public void onPageSelected(int position) {
    }
}
