/*
 * Shows articles from ArticleLoader in a paged RecyclerView and opens an article screen on tap.
 * MyModule builds one holder per row with the app font applied. Its click handler passes the
 * article as JSON, plus a fixed url, to ArticleActivity, animating the row image as a shared
 * element.
 */
package com.my.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.shop.R;
import com.my.shop.article.Article;
import com.my.shop.article.ArticleLoader;
import com.my.ui.BaseSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class ArticleListFragment extends SimpleFenYeFragment3<Article> implements BaseSearchActivity.LoadInterface
{
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public FenYeMapLoader2<Article> getLoader()
	{
		return ArticleLoader.getInstance();
	}

	@Override
	public SimpleFenYeFragment3<Article>.BaseFenYeModule getRVModule(LoadParam param)
	{
		// Each call builds a fresh module bound to the given load parameter.
		return new MyModule(param);
	}

	public class MyModule extends SimpleFenYeFragment3<Article>.BaseFenYeModule
	{
		public MyModule(LoadParam param)
		{
			super(param);
		}

		@Override
		public RVModule<Article>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType)
		{
			// The row is inflated with no parent and handed to the holder, which applies the font
			// to it.
			return new MySimpleViewHolder(View.inflate(ArticleListFragment.this.getContext(), R.layout.shop_item_article, null), Article.class);
		}

		@Override
		public void onItemClick(View view, Article article)
		{
			final Intent intent = new Intent();
			intent.setClass(ArticleListFragment.this.getContext(), ArticleActivity.class);
			// The url extra is the same for every article; only the "data" JSON differs between
			// items.
			intent.putExtra("url", "http://articles.example/article/content?cid=1&aid=d5b3a30900b5c2996560eda49ecc8abb");
			intent.putExtra("data", new Gson().toJson(article));

			List<Pair<View, String>> pairs = new ArrayList<Pair<View, String>>();
			// Pairs the row's image with the name "transition1". The target screen's view must use
			// the same transition name for the shared animation to match.
			pairs.add(Pair.create(view.findViewById(R.id.image), "transition1"));
			ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ArticleListFragment.this.getActivity(), pairs.toArray(new Pair[pairs.size()]));
			// ActivityCompat applies the transition options only on platforms that support scene
			// transitions.
			ActivityCompat.startActivity(ArticleListFragment.this.getContext(), intent, options.toBundle());
		}

		public class MySimpleViewHolder extends RVModule<Article>.SimpleViewHolder
		{
			private View mConvertView;
			ImageView mIconImage;
			TextView mNameText;
			TextView mPriceText;

			public MySimpleViewHolder(View view, Class<Article> clazz)
			{
				super(view, clazz);
				FontHelper.applyFont(ArticleListFragment.this.getContext(), view, "app_font.ttf");
			}

			@Override
			public void onBindViewHolder(Article data)
			{
				super.onBindViewHolder(data);
			}
		}
	}
}
