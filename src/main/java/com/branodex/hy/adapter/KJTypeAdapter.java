/*
 * Grid adapter that shows the name of each Papers entry and highlights one selected position.
 * selectItem starts at -1, so nothing is highlighted until setSelectItem is called; a redraw after
 * that still needs notifyDataSetChanged from the caller.
 */
package com.branodex.hy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.bean.Papers;

import java.util.ArrayList;
import java.util.List;

// 试题类型
public class KJTypeAdapter extends BaseAdapter {
	private int selectItem = -1;
	private List<Papers> types;
	private LayoutInflater inflater;

	public KJTypeAdapter(List<Papers> types, Context context) {
		// A null list becomes an empty one; otherwise the caller's list is used directly, not
		// copied.
		if (types == null) {
			this.types = new ArrayList<Papers>();
		} else {
			this.types = types;
		}
		this.inflater = LayoutInflater.from(context);
	}

	public int getSelectItem() {
		return selectItem;
	}

	public int getCount() {
		return this.types.size();
	}

	public void setSelectItem(int p) {
		this.selectItem = p;
	}

	@Override
	public Papers getItem(int position) {
		return this.types.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String txt = getItem(position).getName();
		View view = null;
		// A new view is inflated on every call; convertView is not reused.
		view = inflater.inflate(R.layout.type_kjgridview_item, null);
		TextView title = (TextView) view.findViewById(R.id.girdtitle);
		// The selected cell gets #fffb1f; the others get the same colour written in AARRGGBB form
		// with alpha 00, which is fully transparent.
		if (position == selectItem)
			title.setBackgroundColor(Color.parseColor("#fffb1f"));
		else
			title.setBackgroundColor(Color.parseColor("#00fffb1f"));
		title.setVisibility(View.VISIBLE);

		title.setText(txt);
		return view;
	}
}
