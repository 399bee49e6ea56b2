/*
 * Shows one row per tracking entry of a parcel on top of this package's ArrayAdapter, which
 * supplies getItem and the mInflater used here.
 */
package com.branodex.hy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.bean.LogisticsBean;

import java.util.List;

/**
 * The tracking entries of one parcel, each with its text and time.
 */
public class LogisticsAdapter extends ArrayAdapter<LogisticsBean> {

    public LogisticsAdapter(List<LogisticsBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogisticsBean item = getItem(position);
        // A recycled row is reused as is; its two text views are looked up again on each bind,
        // since no holder is kept.
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row keeps its layout params.
            convertView = mInflater.inflate(R.layout.logistics_node_item, parent, false);
        }
        TextView content = (TextView) convertView.findViewById(R.id.logistics_content);
        TextView time = (TextView) convertView.findViewById(R.id.logistics_time);
        content.setText(item.content);
        time.setText(item.time);
        return convertView;
    }
}
