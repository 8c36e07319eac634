// Stand-in for the maker's request helpers (com.lf.controler.tools.download.helper.LoadUtils); also runs the loaders' requests.
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.lf.controler.tools.download.DownloadCheckTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LoadUtils {

    /** Runs on the main looper; returns "OK", a failure message, or null to send no broadcast. */
    interface OnResult {
        String onResult(String body, String error);
    }

    public static void addUniversalParam(Context context, DownloadCheckTask task) {
        task.addParams("package", context.getPackageName());
        try {
            task.addParams("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Task and get params go in the query (task params in the body when it is a POST); post params make it a POST. */
    static void load(Context context, String action, DownloadCheckTask task, Map<String, String> get,
                     Map<String, String> post, OnResult onResult) {
        boolean isPost = "POST".equals(task.requestMethod) || !post.isEmpty();
        HashMap<String, String> query = new HashMap<>();
        HashMap<String, String> body = new HashMap<>(post);
        (isPost ? body : query).putAll(task.getParams());
        query.putAll(get);
        HashMap<String, String> all = new HashMap<>(task.getParams());
        all.putAll(get);
        all.putAll(post);
        Handler main = new Handler(Looper.getMainLooper());
        for (String key : task.getMustParams()) {
            if (all.get(key) == null) {
                String message = "缺少必需参数: " + key;
                main.post(() -> broadcast(context, action, all, onResult.onResult(null, message)));
                return;
            }
        }
        new Thread(() -> {
            String text = null, error = null;
            try {
                text = request(task.mUrl, query, isPost ? body : null);
            } catch (Exception e) {
                error = e.toString();
            }
            String t = text, err = error;
            main.post(() -> broadcast(context, action, all, onResult.onResult(t, err)));
        }).start();
    }

    static void broadcast(Context context, String action, Map<String, String> extras, String message) {
        if (message == null) {
            return;
        }
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        for (Map.Entry<String, String> e : extras.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        intent.putExtra("baseloader_status", "OK".equals(message));
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    private static String request(String url, Map<String, String> query, Map<String, String> body) throws IOException {
        String q = encode(query);
        if (!q.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + q;
        }
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(15000);
        con.setReadTimeout(15000);
        try {
            if (body != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(encode(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = con.getInputStream()) {
                return readText(in);
            }
        } finally {
            con.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
