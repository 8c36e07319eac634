// Stands in for the maker's paged RecyclerView fragment: shows a FenYeMapLoader2's list for one LoadParam.
package com.lf.view.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;

import java.util.ArrayList;
import java.util.Map;

public abstract class SimpleFenYeFragment3<T> extends Fragment implements RVLoadModule.OnLoadListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadParam mLoadParam;
    private RVBaseAdapter mAdapter;
    private RVLoadModule mLoadModule;
    private boolean mViewReady;

    public abstract FenYeMapLoader2<T> getLoader();

    public abstract BaseFenYeModule getRVModule(LoadParam param);

    public int getColumnCount() {
        return 1;
    }

    public boolean isNeedFenYe() {
        return true;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(getContext());
        mSwipeRefreshLayout = new SwipeRefreshLayout(getContext());
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mSwipeRefreshLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager manager = new GridLayoutManager(getContext(), getColumnCount());
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getRVItem(position).span;
            }
        });
        getRecyclerView().setLayoutManager(manager);
        final SwipeRefreshLayout swipe = getSwipeRefreshLayout();
        if (swipe != null) {
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mLoadParam == null) {
                        swipe.setRefreshing(false);
                    } else {
                        getLoader().refreshResource(mLoadParam);
                    }
                }
            });
        }
        getContext().getApplicationContext().registerReceiver(mReceiver, new IntentFilter(getLoader().getAction()));
        mViewReady = true;
        showParam();
        goToLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewReady = false;
        mAdapter = null;
        mLoadModule = null;
        getContext().getApplicationContext().unregisterReceiver(mReceiver);
    }

    /** Loads the current param's list if nothing (or only a failure) is loaded yet, and shows it. */
    public void goToLoad() {
        if (!mViewReady || mLoadParam == null) {
            return;
        }
        NetLoader.EnumLoadingStatus status = getLoader().getLoadingStatus(mLoadParam);
        if (status == NetLoader.EnumLoadingStatus.UnLoad || status == NetLoader.EnumLoadingStatus.LoadFail) {
            getLoader().refreshResource(mLoadParam);
        }
        refreshShow();
    }

    public void goToLoad(LoadParam param) {
        setLoadParam(param);
        goToLoad();
    }

    /** A param set before the view exists is loaded once it does. */
    public void setLoadParam(LoadParam param) {
        LoadParam copy = new LoadParam(); // callers reuse and change their param objects
        for (Map.Entry<String, String> e : param.getParams().entrySet()) {
            copy.addParams(e.getKey(), e.getValue());
        }
        if (!copy.equals(mLoadParam)) {
            mLoadParam = copy;
            showParam();
        }
    }

    public LoadParam getLoadParam() {
        return mLoadParam;
    }

    public T getItem(int position) {
        return getLoader().get(mLoadParam).get(position);
    }

    /** The item whose row holds view, or null. */
    public T getItem(View view) {
        RecyclerView recyclerView = getRecyclerView();
        while (view != null && view.getParent() != recyclerView) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            return null;
        }
        int position = recyclerView.getChildAdapterPosition(view);
        return position >= 0 && position < getItemCounts() ? getItem(position) : null;
    }

    public int getItemCounts() {
        return mLoadParam == null ? 0 : getLoader().get(mLoadParam).size();
    }

    public void release() {
        if (mLoadParam != null) {
            getLoader().release(mLoadParam);
        }
    }

    @Override
    public void onLoad() {
        if (mLoadParam != null) {
            getLoader().loadResource(mLoadParam);
        }
    }

    private void showParam() {
        if (!mViewReady || mLoadParam == null) {
            return;
        }
        ArrayList<RVModule<?>> modules = new ArrayList<>();
        modules.add(getRVModule(mLoadParam));
        mLoadModule = null;
        if (isNeedFenYe()) {
            mLoadModule = new RVLoadModule(getContext());
            mLoadModule.setRank(Integer.MAX_VALUE);
            mLoadModule.setSpan(getColumnCount());
            mLoadModule.setOnLoadListener(this);
            modules.add(mLoadModule);
        }
        mAdapter = new RVBaseAdapter(modules);
        getRecyclerView().setAdapter(mAdapter);
    }

    private void refreshShow() {
        if (mAdapter == null) {
            return;
        }
        if (mLoadModule != null) {
            FenYeMapLoader2<T> loader = getLoader();
            if (loader.isReachBottom(mLoadParam)) {
                mLoadModule.setStatus(1);
            } else {
                mLoadModule.setStatus(loader.getLoadingStatus(mLoadParam) == NetLoader.EnumLoadingStatus.LoadFail ? 2 : 0);
            }
        }
        mAdapter.refresh();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mLoadParam == null || !mLoadParam.isIn(intent)) {
                return;
            }
            if (getSwipeRefreshLayout() != null) {
                getSwipeRefreshLayout().setRefreshing(false);
            }
            refreshShow();
        }
    };

    /** The list module of one param: its rows are the loader's items. */
    public abstract class BaseFenYeModule extends RVModule<T> {
        private final LoadParam mParam;

        public BaseFenYeModule(LoadParam param) {
            mParam = param;
        }

        @Override
        public ArrayList<T> getDatas() {
            return getLoader().get(mParam);
        }

        /** Lets holders written inside a module extend RVBaseViewHolder and bind an Object. */
        public abstract class RVBaseViewHolder extends RVModule.RVBaseViewHolder {
            public RVBaseViewHolder(View view) {
                BaseFenYeModule.this.super(view);
            }
        }
    }
}
