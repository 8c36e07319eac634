// Stands in for the maker's RecyclerView module: one kind of row (data + holder) within an RVBaseAdapter.
package com.lf.view.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class RVModule<T> {
    private static int sNextType = 0x100000;
    private final int mItemType = sNextType++;
    private int mSpan = 1;
    private int mRank;
    private int[] mSubRank;

    public abstract RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType);

    public abstract ArrayList<T> getDatas();

    /** The RecyclerView view type of a row; rows of one type share holders. */
    public int getItemType(T data) {
        return mItemType;
    }

    public void onItemClick(View view, T data) {
    }

    public void setSpan(int span) {
        mSpan = span;
    }

    public int getSpan() {
        return mSpan;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public int getRank() {
        return mRank;
    }

    public void setSubRank(int a, int b, int c, int d) {
        mSubRank = new int[]{a, b, c, d};
    }

    ArrayList<RVItem> getRVItems() {
        ArrayList<RVItem> items = new ArrayList<>();
        for (T data : getDatas()) {
            items.add(new RVItem(data));
        }
        return items;
    }

    /** One row of the adapter: a data item of this module. */
    public class RVItem {
        public int span = mSpan;
        public T data;
        public RVModule<T> module = RVModule.this;

        RVItem(T data) {
            this.data = data;
        }

        int getItemType() {
            return module.getItemType(data);
        }

        void onClick(View view) {
            module.onItemClick(view, data);
        }
    }

    public class RVBaseViewHolder extends RecyclerView.ViewHolder {
        public View mView;

        public RVBaseViewHolder(View view) {
            super(view);
            mView = view;
        }

        public void onBindViewHolder(T data) {
        }
    }

    /** Binds the row with Bean2View from the getters/fields of clazz. */
    public class SimpleViewHolder extends RVBaseViewHolder {
        private final ArrayList<View> mViews;

        public SimpleViewHolder(View view, Class<T> clazz) {
            super(view);
            mViews = Bean2View.holdViews(clazz, (ViewGroup) view);
        }

        @Override
        public void onBindViewHolder(T data) {
            Bean2View.showViews(mView.getContext(), data, mViews);
        }
    }
}
