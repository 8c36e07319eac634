/*
 * Posts one comment and waits for the result by broadcast. onCreate makes a private CommentLoader
 * and registers a receiver for its action. onSubmit checks the text and posts it, with the ids
 * from the launching intent, while a wait dialog shows. The receiver closes the dialog and either
 * finishes the screen or shows the error. The receiver stays registered from onCreate to
 * onDestroy.
 */
package com.my.shop.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.view.tools.WaitDialog;
import com.my.shop.Consts;
import com.my.shop.R;
import com.my.ui.BaseTitleActivity;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * Writes a comment on what the extras "src_id", "name" and "id" name (an order's commodity);
 * "data" holds the order's JSON.
 */
public class CommentAddActivity extends BaseTitleActivity {
    private CommentLoader mLoader;

    /**
     * Runs on every answer from mLoader. The wait dialog closes in both branches, and on failure
     * the screen stays open with the typed text kept, so the user can submit again.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WaitDialog.cancel(CommentAddActivity.this);
            if (intent.getBooleanExtra("baseloader_status", false)) {
                Toast.makeText(CommentAddActivity.this, R.string.comment_add_success, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(CommentAddActivity.this, intent.getStringExtra("message"), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_add);
        // A new loader is made for each screen, and it is created before registerReceiver because
        // the filter uses its getAction.
        mLoader = new CommentLoader(this);
        registerReceiver(mReceiver, new IntentFilter(mLoader.getAction()));
    }

    public void onSubmit(View v) {
        EditText contentEdit = (EditText) findViewById(R.id.comment_add_content);
        String content = contentEdit.getText().toString().trim();
        // Text that is empty after trim, such as "   ", sets an error on the field and sends
        // nothing.
        if (TextUtils.isEmpty(content)) {
            contentEdit.setError(getString(R.string.comment_add_empty));
            return;
        }
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("method", "add");
        // The three ids are copied unchanged from the intent extras; a missing extra puts null
        // into the map.
        postParams.put("src_id", getIntent().getStringExtra("src_id"));
        postParams.put("name", getIntent().getStringExtra("name"));
        postParams.put("id", getIntent().getStringExtra("id"));
        postParams.put("content", content);
        mLoader.loadWithParams(new HashMap<String, String>(), postParams);
        WaitDialog.show(this, "", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate; an answer that arrives afterwards is no
        // longer delivered to this screen.
        unregisterReceiver(mReceiver);
    }

    /**
     * Posts one comment to the shop API.
     */
    static class CommentLoader extends NetLoader {
        CommentLoader(Context context) {
            super(context);
        }

        @Override
        public DownloadCheckTask initDownloadTask() {
            DownloadCheckTask task = new DownloadCheckTask();
            task.mIsSimple = true;
            task.mUrl = Consts.HOST + "/mall/comment.json";
            task.requestMethod = "POST";
            task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
            task.cookieStatus = 2;
            task.addMustParams("method");
            LoadUtils.addUniversalParam(App.mContext, task);
            task.addParams("appKey", App.mContext.getString(R.string.app_key));
            return task;
        }

        @Override
        public String parse(String result, Object... obj) {
            try {
                JSONObject jobj = new JSONObject(result);
                return "ok".equals(jobj.getString("status")) ? "OK" : jobj.getString("message");
            } catch (Exception e) {
                // Any parse error becomes e.toString(), which, unlike getMessage, starts with the
                // exception's class name.
                return e.toString();
            }
        }
    }
}
