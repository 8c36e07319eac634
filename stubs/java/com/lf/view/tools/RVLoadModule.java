// Stands in for the maker's paging status row: loading / no more / failed (tap to retry).
package com.lf.view.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RVLoadModule extends RVNoDataModule {
    public interface OnLoadListener {
        void onLoad();
    }

    private static final String[] TEXTS = {"加载中…", "没有更多了", "加载失败，点击重试"};
    private int mStatus;
    private OnLoadListener mListener;

    public RVLoadModule(Context context) {
        super(0);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mListener = listener;
    }

    /** 0 loading, 1 no more, 2 failed. */
    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        TextView text = new TextView(context);
        int pad = UnitConvert.DpToPx(context, 12);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyRVBaseViewHolder(text) {
            @Override
            public void onBindViewHolder(Object data) {
                ((TextView) mView).setText(TEXTS[mStatus]);
                if (mStatus == 0) {
                    load(); // the row shows: ask for the next page
                }
            }
        };
    }

    @Override
    public void onItemClick(View view, Object data) {
        if (mStatus == 2) {
            mStatus = 0;
            ((TextView) view).setText(TEXTS[0]);
            load();
        }
    }

    private void load() {
        // Posted: the listener may change the adapter, which must not happen during a layout pass.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoad();
                }
            }
        });
    }
}
