// Stands in for the maker's paged ListView fragment whose rows are bound by Bean2View.
package com.lf.view.tools;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class SimpleFenYeFragment2<T> extends SimpleFenYeFragment<T> {

    /** A row inflated from layoutId and filled by Bean2View from clazz's getters/fields. */
    public class SimpleViewHolder implements SimpleFenYeAdapter.ViewHolder<T> {
        private final int mLayoutId;
        private final Class<T> mClass;
        private ArrayList<View> mViews;

        public SimpleViewHolder(int layoutId, Class<T> clazz) {
            mLayoutId = layoutId;
            mClass = clazz;
        }

        @Override
        public View initView() {
            View view = View.inflate(getContext(), mLayoutId, null);
            mViews = Bean2View.holdViews(mClass, (ViewGroup) view);
            return view;
        }

        @Override
        public void initData(T data) {
            Bean2View.showViews(getContext(), data, mViews);
        }
    }
}
