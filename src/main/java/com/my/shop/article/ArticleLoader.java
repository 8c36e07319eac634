/*
 * Serves the article list page by page. FenYeMapLoader2 takes the request from initDownloadTask
 * and the names of its two paging parameters from the getPage…NameOnWeb hooks, and hands each JSON
 * item of an answer to onParseBean, which maps it onto an Article. getInstance creates one
 * instance from App.mContext on its first call and keeps it in a static field. getAction returns
 * the package name plus ".article_load", which sets this loader's action apart from the other
 * loaders'.
 */
package com.my.shop.article;

import android.content.Context;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.shop.Consts;
import com.my.shop.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Shared paged loader for the article list.
 */
public class ArticleLoader extends FenYeMapLoader2<Article> {
    private static ArticleLoader mInstance;

    public static ArticleLoader getInstance() {
        if (mInstance == null) {
            mInstance = new ArticleLoader(App.mContext);
        }
        return mInstance;
    }

    public ArticleLoader(Context context) {
        // The instance holds the application context rather than the caller's, so the static
        // instance does not pin an activity.
        super(context.getApplicationContext());
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = Consts.HOST + "/mall/article.json";
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(App.mContext, task);
        task.addParams("appKey", App.mContext.getString(R.string.app_key));
        return task;
    }

    @Override
    public Article onParseBean(JSONObject jobj) {
        return new Gson().fromJson(jobj.toString(), Article.class);
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        return "start_page";
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    public String getAction() {
        return App.mContext.getPackageName() + ".article_load";
    }
}
