// Stands in for the maker's ListView adapter over a SimpleFenYeFragment's loaded list.
package com.lf.view.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleFenYeAdapter<T> extends BaseAdapter {
    /** Makes and fills one row. */
    public interface ViewHolder<T> {
        View initView();

        void initData(T data);
    }

    private final SimpleFenYeFragment<T> mFragment;

    public SimpleFenYeAdapter(SimpleFenYeFragment<T> fragment) {
        mFragment = fragment;
    }

    private List<T> list() {
        return mFragment.getLoadParam() == null ? new ArrayList<T>() : mFragment.getLoader().get(mFragment.getLoadParam());
    }

    @Override
    public int getCount() {
        return list().size();
    }

    @Override
    public T getItem(int position) {
        return list().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder<T> holder;
        if (convertView == null) {
            holder = mFragment.getViewHolder();
            convertView = holder.initView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder<T>) convertView.getTag();
        }
        holder.initData(getItem(position));
        return convertView;
    }
}
