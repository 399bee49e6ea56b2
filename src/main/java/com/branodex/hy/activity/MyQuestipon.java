/*
 * Pages through answered questions for a keyword, ten per page, in a load-more list. initdata puts
 * the page number from count, the page size and the current keyword into param and starts
 * DataTask. DataTask calls the Other_AnsweringQuestion web method off the UI thread and parses the
 * reply in onPostExecute. Each page is appended to mdatas, count moves forward while pages remain,
 * and the list is rebound to all of mdatas. A search restarts at page 1 with an empty list.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.adapter.CommonAdapter;
import com.branodex.hy.adapter.ViewHolder;
import com.branodex.hy.bean.SubjectEntity;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestipon extends Activity implements View.OnClickListener {

	private Button my_problem, seach_btn;
	private EditText guanjian_tx;
	private XListView lv;

	private TextView tx;
	/**
	 * Page number sent as Index, starting at 1; it rises only after a page has arrived and more
	 * pages remain.
	 */
	int count=1;
	int pageIndex=0;
	private Dialog mDialog = null;
	/**
	 * Accumulates every page loaded since the last search.
	 */
	private List<SubjectEntity> mdatas = new ArrayList<SubjectEntity>();

	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在加载...");
		mDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_record_page);
		lv = (XListView) findViewById(R.id.page_lv);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		my_problem = (Button) findViewById(R.id.my_problem);
		guanjian_tx = (EditText) findViewById(R.id.guanjian_tx);
		tx = (TextView) findViewById(R.id.record_tx);
		seach_btn = (Button) findViewById(R.id.seach_btn);
		my_problem.setOnClickListener(this);
		seach_btn.setOnClickListener(this);

		initdata();

	}

	/**
	 * Shared with DataTask: initdata fills them just before execute, and doInBackground reads
	 * them.
	 */
	private Map<String, Object> param;
	private String method;
	private CallWebService webquery;

	private void initdata() {
		param = new HashMap<String, Object>();
		param.put("uId", 0);
		param.put("Index", count);
		param.put("Size", 10);
		// The keyword is read again on every call, so a load-more uses whatever text the field
		// holds at that moment.
		param.put("keyWord",guanjian_tx.getText().toString());
		method = "Other_AnsweringQuestion";

		new DataTask().execute();
	}

	public void goback(View view) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_problem:
			Intent intent = new Intent(this, OnlineQuestion.class);
			startActivity(intent);
			break;
		case R.id.seach_btn:
			// Clearing after the task has started is still in time: results are appended only in
			// onPostExecute, which runs on the UI thread after this handler returns.
			count=1;
			initdata();
			mdatas.clear();
			break;
		}

	}

	/**
	 * Return value of the last reply: -1 marks failure, and any other value feeds the page count.
	 */
	private int sussce;

	private class DataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			showRequestDialog();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Kept in webquery so that onPostExecute can use the same instance to parse the
			// returned string.
			webquery = new CallWebService();

			return webquery.call(method, param);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty response, or one that is no JSON, counts as a failed load.
			JSONObject resultObj = webquery.getJSONObject(result);
			if (resultObj == null) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				Toast.makeText(MyQuestipon.this, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT)
						.show();
			} else {
				JSONArray resultArray = new JSONArray();
				try {
					sussce = resultObj.getInt("Return");

					// Either way the load ends with the server's message.
					lv.stopLoadMore();
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					Toast.makeText(MyQuestipon.this,
							resultObj.getString("Message"),
							Toast.LENGTH_SHORT).show();
					// Any value other than -1 counts as success; the reply must then carry an
					// AnsweringQuestion array, or the JSONException branch runs.
					if (sussce != -1) {
						resultArray = resultObj.getJSONArray("AnsweringQuestion");

						for (int i = 0; i < resultArray.length(); i++) {
							SubjectEntity recordEntity = new SubjectEntity();
							JSONObject item = resultArray.getJSONObject(i);


							
							recordEntity.setOnlineAnswer(item
									.getString("OnlineAnswer"));
							recordEntity.setOnlineContent(item
									.getString("OnlineContent"));
							recordEntity.setOnlineProblem(item
									.getString("OnlineProblem"));

							mdatas.add(recordEntity);

						}
						System.out.println(sussce);
						System.out.println(sussce / 10);
						// "Return" carries the total number of records, 10 per page
						int pagecount=sussce / 10;
						// Rounds up. Return 23 gives 23 / 10 = 2, plus one page for the remainder
						// of 3, so pagecount is 3.
						if(sussce%10>0)
							pagecount++;
						// On the last page load-more is switched off; otherwise count moves to the
						// next page, which the next onLoadMore requests.
						if (pagecount==count) {
							lv.stopLoadMore();
							lv.setPullLoadEnable(false);
							Toast.makeText(MyQuestipon.this, "没有更多数据加载", Toast.LENGTH_SHORT).show();
						}else{
							lv.setPullLoadEnable(true);
							count++; 
						}

						// The listener is set again after every load; onLoadMore reruns initdata
						// with count already advanced.
						lv.setXListViewListener(new XListView.IXListViewListener() {

							@Override
							public void onRefresh() {          

							}

							@Override
							public void onLoadMore() {
								initdata();
							}
						});
						// With no records at all, the list is hidden and the record_tx text is
						// shown in its place.
						if (mdatas.size() == 0) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}

							lv.setVisibility(View.GONE);
							tx.setVisibility(View.VISIBLE);
						} else {
							lv.setVisibility(View.VISIBLE);
							tx.setVisibility(View.GONE);
							// A new adapter over all of mdatas is set on each load, so the list
							// shows every page loaded so far.
							lv.setAdapter(new CommonAdapter<SubjectEntity>(
									getApplicationContext(), mdatas,
									R.layout.question_item) {

								@Override
								public void convert(ViewHolder helper, SubjectEntity item) {
									helper.setText(R.id.zx_question_tx, "问题："
											+ item.OnlineProblem);
									helper.setText(R.id.zx_content_tx, "内容："
											+ item.OnlineContent);
									helper.setText(R.id.hf_question_tx, "回复："
											+ item.OnlineAnswer);
								}
							});

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					lv.stopLoadMore();
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					Toast.makeText(MyQuestipon.this, "json数据格式错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

}
