// Stands in for the maker's data-less RecyclerView module: a single fixed row.
package com.lf.view.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RVNoDataModule extends RVModule<Object> {
    protected int mLayoutId;
    private final ArrayList<Object> mDatas = new ArrayList<>();
    private View mView;

    public RVNoDataModule(int layoutId) {
        mLayoutId = layoutId;
        mDatas.add(this);
    }

    @Override
    public ArrayList<Object> getDatas() {
        return mDatas;
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        mView = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        return new MyRVBaseViewHolder(mView);
    }

    public View getView() {
        return mView;
    }

    public class MyRVBaseViewHolder extends RVBaseViewHolder {
        public MyRVBaseViewHolder(View view) {
            super(view);
        }
    }
}
