/*
 * Checks two paths from the launcher: opening an article from the article tab, and opening the
 * about screen from the home list. Both reach their target the way a user would, so they depend on
 * entry groups having loaded before positions are tapped.
 */
package com.my.shop;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lf.entry.EntryManager;
import com.my.shop.ui.AboutActivity;
import com.my.shop.ui.ArticleActivity;
import com.my.shop.ui.ArticleHomeFragment;
import com.my.shop.ui.ArticleListFragment;
import com.my.shop.ui.MainActivity;

import org.junit.Test;

import java.util.stream.Stream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends AppTestBase {
    @Test
    public void tappedArticleShowsCoverTitleAndPage() {
        MainActivity a = (MainActivity) LauncherTest.launch();
        LauncherTest.showArticles(a);
        // Page 1 of the main pager holds the article home, whose first tab holds the article list.
        RecyclerView list = ((ArticleListFragment) ((ArticleHomeFragment) page(a, 1)).getFragment(0)).getRecyclerView();
        tapItem(list, 1);
        ArticleActivity article = openNext();
        assertTrue(texts(article.getWindow().getDecorView()).startsWith("牛仔裤怎么选\n"));
        ImageView cover = article.findViewById(R.id.cover);
        // The cover image loads in the background, so its drawable appears only after waiting.
        waitFor("the cover", () -> cover.getDrawable() != null);
        WebView page = article.findViewById(R.id.article_web);
        // The check covers only the start of the article content address, so any query parameters
        // may follow.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://articles.example/article/content?"));
    }

    @Test
    public void aboutOpensFromItsEntry() {
        Activity a = LauncherTest.launch();
        RecyclerView home = a.findViewById(R.id.home_recycler_container);
        // after the banner, groups 26 (2), 28 (4), 29 (4) and three title images comes group 30: about
        waitFor("the entries", () -> Stream.of("26", "28", "29", "30").allMatch(id -> EntryManager.getInstance(a).get(id).size() > 0));
        tapItem(home, 14);
        AboutActivity about = openNext();
        assertTrue(texts(about.getWindow().getDecorView()).contains("好物精选，放心购物"));
    }
}
