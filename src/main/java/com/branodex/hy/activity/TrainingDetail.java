/*
 * Shows the courses of one training, whose id comes from the "id" intent extra, as a list.
 * onCreate sets up a modal progress dialog and starts DataTask, which calls Get_Course on a
 * background thread and fills the list on the main thread. Each CourseList entry becomes a
 * LogisticsBean, rendered through CommonAdapter with the item_train_detail row layout.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.CommonAdapter;
import com.branodex.hy.adapter.ViewHolder;
import com.branodex.hy.bean.LogisticsBean;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingDetail<T> extends Activity{
	private String id;
	private ListView listView1;
	private TextView nothing;
	private CustomProgressDialog dialog = null;
	private Activity mParent = this;
	List<LogisticsBean> data = new ArrayList<LogisticsBean>();
	private CallWebService webquery;
	private String method;
	private Map<String, Object> param = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_detail);
		dialog = new CustomProgressDialog(mParent);
		// The dialog cannot be cancelled by an outside touch or by back, so the screen stays
		// blocked until onPostExecute dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		id = getIntent().getStringExtra("id");
		
		listView1 = (ListView) findViewById(R.id.listView1);
		nothing = (TextView) findViewById(R.id.nothing);

		initData();

	}

	private void initData() {
		param.put("Id", id);
		method = "Get_Course";
		new DataTask().execute();
	}
	
	private class DataTask extends AsyncTask<Void, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null) {
				dialog.show();
			}
		};
		@Override
		protected String doInBackground(Void... params) {
			webquery = new CallWebService();
			return webquery.call(method, param);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// An empty reply is taken as a connection failure: a toast is shown and the screen
			// closes.
			if (result.length() == 0) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(mParent, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				JSONArray resultArray = new JSONArray();
				JSONObject resultObj = webquery.getJSONObject(result);
				if (dialog != null) {
					dialog.dismiss();
				}

				try {

					int sussce = resultObj.getInt("Return");

					if (sussce == 0) {
						resultArray = resultObj.getJSONArray("CourseList");

						// An empty CourseList swaps the list for the "nothing" text instead of
						// closing the screen.
						if (resultArray.length() == 0) {
							nothing.setVisibility(View.VISIBLE);
							listView1.setVisibility(View.GONE);
						} else {
							JSONObject item;
							for (int i = 0; i < resultArray.length(); i++) {
								item = resultArray.getJSONObject(i);
								
								LogisticsBean bean = new LogisticsBean();
								bean.name = item.getString("cName");
								bean.time = item.getString("time");
								bean.TeamTitle = item.getString("TeamTitle");
								bean.content = item.getString("cComment");
								// data is a field and only onCreate starts the task, so the list
								// holds just this request's entries.
								data.add(bean);		
							}
							listView1.setVisibility(View.VISIBLE);
							nothing.setVisibility(View.GONE);
							listView1.setAdapter(new CommonAdapter<LogisticsBean>(mParent, data, R.layout.item_train_detail){

								@Override
								public void convert(ViewHolder helper, LogisticsBean item) {
									((TextView)helper.getView(R.id.name)).setText(item.name);
									((TextView)helper.getView(R.id.teach_name)).setText("导师："+item.TeamTitle);
									((TextView)helper.getView(R.id.time)).setText("学时："+item.time);
									((TextView)helper.getView(R.id.remark)).setText(item.content);
								}});
						}

					} else {
						// A non-zero Return shows the server Message and closes. If Message is
						// missing, getString throws and the catch below shows the format-error
						// toast without closing.
						Toast.makeText(mParent, resultObj.getString("Message"),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(mParent, "数据格式错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void goback(View view) {
		finish();
	}
}
