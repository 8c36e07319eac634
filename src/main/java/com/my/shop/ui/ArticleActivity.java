/*
 * Builds one article screen: the "data" extra is parsed into an Article and bound by Bean2View to
 * the views under R.id.root, and the WebView then loads the "url" extra.
 */
package com.my.shop.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.lf.view.tools.Bean2View;
import com.my.shop.R;
import com.my.shop.article.Article;
import com.my.ui.BaseTitleActivity;

/**
 * One article: its cover and title from the "data" extra (Article JSON) over the page at "url".
 */
public class ArticleActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        // If the "data" extra is missing, Gson returns null here, and that null is what Bean2View
        // receives.
        Article article = new Gson().fromJson(getIntent().getStringExtra("data"), Article.class);
        Bean2View.show(this, article, findViewById(R.id.root));
        WebView webView = (WebView) findViewById(R.id.article_web);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
