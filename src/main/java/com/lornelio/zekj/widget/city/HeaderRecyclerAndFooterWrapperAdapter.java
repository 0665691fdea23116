package com.lornelio.zekj.widget.city;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Puts header rows (a layout and its data each) above the rows of another adapter; subclasses
 * fill the headers in onBindHeaderHolder. A header's view type is its layout id.
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final RecyclerView.Adapter<ViewHolder> mInnerAdapter;
    private final SparseArray<Object[]> mHeaders = new SparseArray<>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter<ViewHolder> innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    public void setHeaderView(int position, int layoutId, Object data) {
        mHeaders.put(position, new Object[]{layoutId, data});
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    private boolean isHeader(int position) {
        return position < getHeaderViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return (int) mHeaders.valueAt(position)[0];
        }
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (int i = 0; i < mHeaders.size(); i++) {
            if ((int) mHeaders.valueAt(i)[0] == viewType) {
                return ViewHolder.get(parent.getContext(), parent, viewType);
            }
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isHeader(position)) {
            Object[] header = mHeaders.valueAt(position);
            onBindHeaderHolder(holder, position, (int) header[0], header[1]);
        } else {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mInnerAdapter.getItemCount();
    }

    protected abstract void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o);
}
