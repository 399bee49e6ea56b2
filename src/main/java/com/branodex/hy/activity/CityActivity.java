package com.branodex.hy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branodex.hy.R;

/**
 * Region picker for ChangeAddress: province, then city, then district from a small fixed list.
 * The last tap returns the three names under the keys ChangeAddress reads in onActivityResult.
 */
public class CityActivity extends Activity {
	private static final String[] provinces = { "北京市", "上海市", "广东省", "江苏省", "浙江省" };
	private static final String[][] cities = { { "北京市" }, { "上海市" },
			{ "广州市", "深圳市" }, { "南京市", "苏州市" }, { "杭州市", "宁波市" } };
	private static final String[][][] districts = {
			{ { "东城区", "西城区", "朝阳区", "海淀区" } },
			{ { "黄浦区", "徐汇区", "浦东新区" } },
			{ { "天河区", "越秀区", "海珠区" }, { "福田区", "南山区", "罗湖区" } },
			{ { "玄武区", "鼓楼区", "建邺区" }, { "姑苏区", "吴中区", "相城区" } },
			{ { "西湖区", "上城区", "滨江区" }, { "海曙区", "江北区", "鄞州区" } } };

	private CityActivity mp = this;
	private ListView listview;
	private TextView titleview;
	// 0 shows provinces, 1 the cities of province p, 2 the districts of city c.
	private int level = 0;
	private int p, c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_picker);
		titleview = (TextView) findViewById(R.id.city_title);
		listview = (ListView) findViewById(R.id.city_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (level == 0) {
					p = position;
					level = 1;
					show();
				} else if (level == 1) {
					c = position;
					level = 2;
					show();
				} else {
					Intent data = new Intent();
					data.putExtra("mCurrentProviceName", provinces[p]);
					data.putExtra("mCurrentCityName", cities[p][c]);
					data.putExtra("mCurrentDistrictName", districts[p][c][position]);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		show();
	}

	private void show() {
		String[] items;
		if (level == 0) {
			titleview.setText("地区");
			items = provinces;
		} else if (level == 1) {
			titleview.setText(provinces[p]);
			items = cities[p];
		} else {
			titleview.setText(cities[p][c]);
			items = districts[p][c];
		}
		listview.setAdapter(new ArrayAdapter<String>(mp, android.R.layout.simple_list_item_1, items));
	}

	/**
	 * Steps back one level; from the province list it closes without a result.
	 */
	@Override
	public void onBackPressed() {
		if (level > 0) {
			level--;
			show();
		} else {
			super.onBackPressed();
		}
	}

	public void goback(View v) {
		onBackPressed();
	}
}
