// Stands in for the maker's paged ListView fragment: shows a FenYeMapLoader2's list for one LoadParam.
package com.lf.view.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;

import java.util.Map;

public abstract class SimpleFenYeFragment<T> extends Fragment implements AdapterView.OnItemClickListener {
    private LoadParam mLoadParam;
    private SimpleFenYeAdapter<T> mAdapter;
    private TextView mStatusText;
    private View mLoadedView;

    public abstract FenYeMapLoader2<T> getLoader();

    public abstract SimpleFenYeAdapter.ViewHolder<T> getViewHolder();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /** Shown under the list once every page is loaded. */
    public View getLoadedView() {
        TextView text = new TextView(getContext());
        text.setText("没有更多了");
        text.setGravity(Gravity.CENTER);
        return text;
    }

    public LoadParam getLoadParam() {
        return mLoadParam;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        FrameLayout footer = new FrameLayout(getContext());
        mStatusText = new TextView(getContext());
        int pad = UnitConvert.DpToPx(getContext(), 12);
        mStatusText.setPadding(pad, pad, pad, pad);
        mStatusText.setGravity(Gravity.CENTER);
        mStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadParam != null && getLoader().getLoadingStatus(mLoadParam) == NetLoader.EnumLoadingStatus.LoadFail) {
                    getLoader().loadResource(mLoadParam);
                    mStatusText.setText("加载中…");
                }
            }
        });
        footer.addView(mStatusText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadedView = getLoadedView();
        footer.addView(mLoadedView);
        listView.addFooterView(footer, null, false);
        mAdapter = new SimpleFenYeAdapter<>(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The footer shows: load the next page unless all came or the last load failed.
                if (mLoadParam != null && total > 0 && first + visible >= total && !getLoader().isReachBottom(mLoadParam)
                        && getLoader().getLoadingStatus(mLoadParam) == NetLoader.EnumLoadingStatus.LoadSuccess) {
                    getLoader().loadResource(mLoadParam);
                }
            }
        });
        getContext().getApplicationContext().registerReceiver(mReceiver, new IntentFilter(getLoader().getAction()));
        refreshShow();
        goToLoad();
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().getApplicationContext().unregisterReceiver(mReceiver);
        mAdapter = null;
    }

    /** Loads param's list if nothing (or only a failure) is loaded yet; before the view exists, once it does. */
    public void goToLoad(LoadParam param) {
        LoadParam copy = new LoadParam(); // callers reuse and change their param objects
        for (Map.Entry<String, String> e : param.getParams().entrySet()) {
            copy.addParams(e.getKey(), e.getValue());
        }
        mLoadParam = copy;
        goToLoad();
    }

    private void goToLoad() {
        if (mAdapter == null || mLoadParam == null) {
            return;
        }
        NetLoader.EnumLoadingStatus status = getLoader().getLoadingStatus(mLoadParam);
        if (status == NetLoader.EnumLoadingStatus.UnLoad || status == NetLoader.EnumLoadingStatus.LoadFail) {
            getLoader().refreshResource(mLoadParam);
        }
        refreshShow();
    }

    private void refreshShow() {
        if (mAdapter == null) {
            return;
        }
        boolean bottom = mLoadParam != null && getLoader().isReachBottom(mLoadParam);
        boolean failed = mLoadParam != null && getLoader().getLoadingStatus(mLoadParam) == NetLoader.EnumLoadingStatus.LoadFail;
        mStatusText.setText(failed ? "加载失败，点击重试" : "加载中…");
        mStatusText.setVisibility(bottom ? View.GONE : View.VISIBLE);
        mLoadedView.setVisibility(bottom ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mLoadParam == null || !mLoadParam.isIn(intent)) {
                return;
            }
            refreshShow();
        }
    };
}
