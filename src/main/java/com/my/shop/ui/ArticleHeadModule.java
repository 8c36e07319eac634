/*
 * Inflates a fixed header layout for a data-less RecyclerView module and keeps the last inflated
 * view so getView can hand it out. getView returns null until getViewHolder has run, and after
 * that it returns the most recent view.
 */
package com.my.shop.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;

public class ArticleHeadModule extends RVNoDataModule
{
	private View mView;

	public ArticleHeadModule(int layoutId)
	{
		super(layoutId);
	}

	@Override
	public RVModule.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType)
	{
		mView = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
		return new MyRVBaseViewHolder(mView);
	}

	@Override
	public View getView()
	{
		return mView;
	}
}
