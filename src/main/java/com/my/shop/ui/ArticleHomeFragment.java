/*
 * Sets up a tab pager holding one article list page and starts loads as pages are shown. Setup
 * runs only while the pager has no adapter, so a repeated onActivityCreated does not add pages
 * twice. The first page gets a default LoadParam directly; later selections load through a delayed
 * post.
 */
package com.my.shop.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.shop.R;
import com.my.ui.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class ArticleHomeFragment extends TabFragment
{
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if (getViewPager().getAdapter() == null)
		{
			List<Page> pages = new ArrayList<Page>();
			ArticleListFragment fragmentShop = new ArticleListFragment();
			pages.add(new Page("推荐", fragmentShop));

			setupViewPager(pages);

			// 为第一页设置加载参数
			SimpleFenYeFragment3<?> fragment = (SimpleFenYeFragment3<?>) getFragment(0);
			// Page 0 gets its load parameter here rather than through onPageSelected.
			fragment.setLoadParam(new LoadParam());
			FontHelper.applyFont(getContext(), getView(), "app_font.ttf");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Inflated with no parent, so the parent does not apply the root's layout params.
		View view = inflater.inflate(R.layout.shop_activity_article_home, null);
		return view;
	}

	@Override
	public void onPageSelected(final int position)
	{
		super.onPageSelected(position);

		// Each selection starts a load with a new default LoadParam 200 ms later, even when the
		// page was loaded before. The final position is captured by the runnable.
		getViewPager().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				SimpleFenYeFragment3<?> fragment = (SimpleFenYeFragment3<?>) getFragment(position);
				fragment.goToLoad(new LoadParam());
			}
		}, 200);
	}
}
