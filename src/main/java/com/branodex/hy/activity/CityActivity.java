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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Region picker for ChangeAddress: province, then city, then district, from res/raw/regions.txt (the country's
 * administrative divisions, one line per city: province, city, its districts, separated by spaces; Hong Kong and Macau,
 * which have no city level, stand as their own city).
 * The last tap returns the three names under the keys ChangeAddress reads in onActivityResult.
 */
public class CityActivity extends Activity {
	// Each line of the data file split at its spaces: [province, city, district...].
	private final List<String[]> rows = new ArrayList<String[]>();
	private final List<String> provinces = new ArrayList<String>();
	private final List<String[]> cities = new ArrayList<String[]>();
	private String province;
	private String[] city;

	private CityActivity mp = this;
	private ListView listview;
	private TextView titleview;
	// 0 shows provinces, 1 the cities of the chosen province, 2 the districts of the chosen city.
	private int level = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_picker);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				getResources().openRawResource(R.raw.regions), StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] row = line.split(" ");
				rows.add(row);
				if (!provinces.contains(row[0])) {
					provinces.add(row[0]);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		titleview = (TextView) findViewById(R.id.city_title);
		listview = (ListView) findViewById(R.id.city_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (level == 0) {
					province = provinces.get(position);
					level = 1;
					show();
				} else if (level == 1) {
					city = cities.get(position);
					level = 2;
					show();
				} else {
					Intent data = new Intent();
					data.putExtra("mCurrentProviceName", province);
					data.putExtra("mCurrentCityName", city[1]);
					data.putExtra("mCurrentDistrictName", city[2 + position]);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		show();
	}

	private void show() {
		List<String> items = new ArrayList<String>();
		if (level == 0) {
			titleview.setText("地区");
			items.addAll(provinces);
		} else if (level == 1) {
			titleview.setText(province);
			cities.clear();
			for (String[] row : rows) {
				if (row[0].equals(province)) {
					cities.add(row);
					items.add(row[1]);
				}
			}
		} else {
			titleview.setText(city[1]);
			items.addAll(Arrays.asList(city).subList(2, city.length));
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
