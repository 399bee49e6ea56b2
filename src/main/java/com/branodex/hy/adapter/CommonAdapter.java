/*
 * Generic list adapter over this package's ArrayAdapter: getView obtains the holder of a recycled
 * or new row from ViewHolder.get with the fixed item layout, passes it with the row's item to the
 * subclass's convert, and returns the holder's row view, so subclasses only fill views by id.
 */
package com.branodex.hy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter whose rows all come from one layout. Subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends ArrayAdapter<T> {

    protected Context mContext;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        super(context, mDatas);
        this.mContext = context;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
                mItemLayoutId, position);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item);
}
