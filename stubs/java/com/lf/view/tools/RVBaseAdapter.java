// Stands in for the maker's RecyclerView adapter made of RVModules in rank order.
package com.lf.view.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class RVBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<RVModule<?>> mModules;
    private final ArrayList<RVModule<?>.RVItem> mItems = new ArrayList<>();
    private final HashMap<Integer, RVModule<?>> mTypes = new HashMap<>();

    public RVBaseAdapter(ArrayList<RVModule<?>> modules) {
        mModules = new ArrayList<>(modules);
        Collections.sort(mModules, new Comparator<RVModule<?>>() {
            @Override
            public int compare(RVModule<?> a, RVModule<?> b) {
                return Integer.compare(a.getRank(), b.getRank());
            }
        });
        compute();
    }

    private void compute() {
        mItems.clear();
        for (RVModule<?> module : mModules) {
            for (RVModule<?>.RVItem item : module.getRVItems()) {
                mItems.add(item);
                mTypes.put(item.getItemType(), module);
            }
        }
    }

    public void refresh() {
        compute();
        notifyDataSetChanged();
    }

    /** After items were added to the modules' data. */
    public void refreshAdd() {
        refresh();
    }

    public RVModule<?>.RVItem getRVItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = mTypes.get(viewType).getViewHolder(parent, parent.getContext(), viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < mItems.size()) {
                    mItems.get(position).onClick(v);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RVModule.RVBaseViewHolder) holder).onBindViewHolder(mItems.get(position).data);
    }
}
