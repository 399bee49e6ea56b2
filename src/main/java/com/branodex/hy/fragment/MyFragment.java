/*
 * Shows one list page inside the host activity. The page number mIndex comes from the arguments
 * and picks which application-wide list is shown and how rows, back presses and server replies are
 * handled. onbackPressed sets method and param, opens the request dialog and starts
 * ContentAsyncTask, which calls the web service off the main thread. In onPostExecute it parses
 * the JSON reply into Papers lists held by OPlayerApplication, then rebuilds the list with
 * initList. level1, level2 and pid record how deep the user is in the category lists, and the two
 * dialog methods store a chosen count, type and ids in OPlayerApplication before starting
 * FlipHorizontalLayoutActivity.
 */
package com.branodex.hy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.hy.R;
import com.branodex.hy.activity.FlipHorizontalLayoutActivity;
import com.branodex.hy.activity.MyexamFragment;
import com.branodex.hy.adapter.ArrayAdapter;
import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.OnlineVideo;
import com.branodex.hy.bean.Papers;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * method and param are the shared input of ContentAsyncTask and must be set before each execute;
 * webquery is replaced by each task's background call and read back in that task's onPostExecute.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends Fragment {

	/**
	 * Host activity, cast in onCreateView; the collection checkbox calls its getTrainTime after
	 * each toggle.
	 */
	private MyexamFragment mParent;
	private View mView;
	private ListView mListView;
	private DaAdapter mAdapter;
	CallWebService webquery;
	/**
	 * Besides the request arguments, param carries keys read back when the reply arrives:
	 * industryCategory for GetMoniExam and etID for the page-2 list.
	 */
	Map<String, Object> param;
	String method;
	private SimpleAdapter list;
	/**
	 * Industry category of the paper list now shown; empty means the category list is shown, which
	 * onbackPressed treats as the top level.
	 */
	private String pid = "";
	/**
	 * Row picked in the open single-choice dialog; set to 0 each time a dialog opens, matching the
	 * first row checked by default.
	 */
	int yourChose = -1;
	/**
	 * Depth counters for pages 1 and 2: a GetMoniExam reply raises level1 and a category reply
	 * sets it to 0; level2 is lowered by back presses and by empty or failed page-2 replies.
	 */
	int level1 = 1;
	int level2 = 1;

	/**
	 * The five question types, each with the ecId number sent to the server (index) and the
	 * EditText of the custom dialog that holds its count (id).
	 */
	public enum subject {
		danxiang("单项选择题", 1, R.id.danxuantxt), duoxiang("多项选择题", 2,
				R.id.duoxuantxt), panduan("判断题", 3, R.id.panduantxt), tiankong(
				"填空题", 4, R.id.tiankongtxt), wenda("问答题", 5, R.id.wendatxt);
		private String name;
		private int index;
		private int id;

		// 构造方法(必须是private的哈)
		private subject(String name, int index, int id) {
			this.name = name;
			this.index = index;
			this.id = id;
		}

		/**
		 * Joins index, name and id with underscores, so danxiang gives "1_单项选择题_" followed by its
		 * resource id.
		 */
		@Override
		public String toString() {
			return this.index + "_" + this.name + "_" + this.id;
		}
	}

	/**
	 * Rows shown by the adapter; replaced by whatever getData returns each time initList runs.
	 */
	private List<OnlineVideo> mList = new ArrayList<OnlineVideo>();

	/**
	 * Request progress dialog; showRequestDialog has to run before a task starts, because
	 * onPostExecute on pages 0, 1 and 2 calls isShowing on it.
	 */
	private Dialog mDialog = null;
	private Activity mActivity;
	private Resources resources;
	/**
	 * Page number: 0 shows rows without a checkbox, 1 shows rows with a collection checkbox, other
	 * values hide it; it also picks the branch in onPostExecute and onbackPressed.
	 */
	private int mIndex;

	/** The framework makes the fragment anew with this one when it restores the screen; the index is in the arguments. */
	public MyFragment() {
	}

	/**
	 * The activity and index of a new page, which is what the ValidFragment lint suppression covers.
	 * The index goes into the arguments too, for the page that the framework makes anew.
	 */
	public MyFragment(Activity activity, int index) {
		mActivity = activity;
		mIndex = index;
		resources = mActivity.getResources();
		Bundle args = new Bundle();
		args.putInt("index", index);
		setArguments(args);
	}

	// 发送请求dialog框
	private void showRequestDialog() {
		// Dismissing first keeps a single request dialog referenced, so a second request does not
		// leave the first one on screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(mActivity, "正在发送请求...");
		mDialog.show();
	}

	public String getPid() {
		return this.pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * typec holds the question count of each type in subject order and may have at most five
	 * entries. Only types with a positive count become choices, and at least one must be positive
	 * because substring(1) of an empty string throws. For typec {3,0,5,0,0} the choices are 单选题
	 * （3） and 判断题 （5）, idstr starts 1,3 and listint starts 3,5.
	 */
	private void showSinChosDia(String id, final int[] typec) {
		String[] mList = new String[] { "单选题", "多选题", "判断题", "填空题", "问答题" };
		int j = 0;
		String liststr = "";
		final String[] idstr = { "1", "2", "3", "4", "5", "6", "7", "8" };
		final int[] listint = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		for (int i = 0; i < typec.length; i++) {
			if (typec[i] > 0) {
				liststr = liststr + "|" + mList[i] + " （" + typec[i] + "）";
				// idstr and listint are indexed by choice position, not by type, so yourChose maps
				// straight to the type number and its count.
				idstr[j] = String.valueOf(i + 1);
				listint[j] = typec[i];
				j++;
				Log.i("test", liststr);
			}
		}
		// liststr starts with a separator, so substring(1) drops what would be an empty first
		// entry after the split.
		final String[] list = liststr.substring(1).toString().split("\\|");
		final String eid = id;
		yourChose = 0;
		AlertDialog.Builder sinChosDia = new AlertDialog.Builder(mActivity);
		sinChosDia.setTitle("请选择题型");
		sinChosDia.setSingleChoiceItems(list, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						yourChose = which;
					}
				});
		sinChosDia.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen count, type 1, the exam id and the type number all go into
						// the application before the next activity is started.
						OPlayerApplication.getApplication().setCount(
								listint[yourChose]);
						OPlayerApplication.getApplication().setType(1);
						OPlayerApplication.getApplication().setEtid(eid);
						showClickMessage(OPlayerApplication.getApplication()
								.getEtid()
								+ "  题数量："
								+ listint[yourChose]);
						OPlayerApplication.getApplication().setEcid(
								idstr[yourChose]);
						Intent intent = new Intent(mActivity,
								FlipHorizontalLayoutActivity.class);
						mActivity.startActivity(intent);
					}
				});
		sinChosDia.create().show();
	}

	/**
	 * Each type's label shows its available count, and its field is prefilled with that count
	 * capped at 10, so 25 gives 10 and 4 gives 4. Fields of types with no questions get a null key
	 * listener so they cannot be typed into. As in showSinChosDia, at least one count must be
	 * positive for the split below.
	 */
	private void showcustomDia(String id, int[] typec) {
		String[] mList = new String[] { "单选题", "多选题", "判断题", "填空题", "问答题" };
		int j = 0;
		String liststr = "";
		final String[] idstr = { "1", "2", "3", "4", "5", "6", "7", "8" };
		String flag = "";
		for (int i = 0; i < typec.length; i++) {
			if (typec[i] > 0) {
				liststr = liststr + "|" + mList[i] + " （" + typec[i] + "）";
				idstr[j] = String.valueOf(i + 1);
				j++;
				Log.i("test", liststr);
				flag = flag + "1";
			} else {
				flag = flag + "0";
			}
		}
		final String[] list = liststr.substring(1).toString().split("\\|");
		final String eid = id;
		LayoutInflater inflater = mActivity.getLayoutInflater();

		final View layout = inflater.inflate(R.layout.dialog,
				(ViewGroup) mActivity.findViewById(R.id.dialog));

		// Index k follows subject order: 0 single choice, 1 multiple choice, 2 true/false, 3
		// fill-in, 4 essay; an index past 4 matches no case.
		for (int k = 0; k < typec.length; k++) {
			switch (k) {
			case 0:
				((TextView) layout.findViewById(R.id.danxuan)).setText("单选题("
						+ typec[0] + "）");
				if (typec[0] < 10) {
					((EditText) layout.findViewById(R.id.danxuantxt))
							.setText("" + typec[0]);
				} else {
					((EditText) layout.findViewById(R.id.danxuantxt))
							.setText("10");
				}
				if (typec[0] == 0) {
					((EditText) layout.findViewById(R.id.danxuantxt))
							.setKeyListener(null);
				}
				break;
			case 1:
				((TextView) layout.findViewById(R.id.duoxuan)).setText("多选题("
						+ typec[1] + "）");
				if (typec[1] < 10) {
					((EditText) layout.findViewById(R.id.duoxuantxt))
							.setText("" + typec[1]);
				} else {
					((TextView) layout.findViewById(R.id.duoxuantxt))
							.setText("10");
				}
				if (typec[1] == 0) {
					((TextView) layout.findViewById(R.id.duoxuantxt))
							.setKeyListener(null);
				}
				break;
			case 2:
				((TextView) layout.findViewById(R.id.panduan)).setText("判断题("
						+ typec[2] + "）");
				if (typec[2] < 10) {
					((EditText) layout.findViewById(R.id.panduantxt))
							.setText("" + typec[2]);
				} else {
					((EditText) layout.findViewById(R.id.panduantxt))
							.setText("10");
				}
				if (typec[2] == 0) {
					((EditText) layout.findViewById(R.id.panduantxt))
							.setKeyListener(null);
				}
				break;
			case 3:
				((TextView) layout.findViewById(R.id.tiankong)).setText("填空题("
						+ typec[3] + "）");
				if (typec[3] < 10) {
					((EditText) layout.findViewById(R.id.tiankongtxt))
							.setText("" + typec[3]);
				} else {
					((EditText) layout.findViewById(R.id.tiankongtxt))
							.setText("10");
				}
				if (typec[3] == 0) {
					((EditText) layout.findViewById(R.id.tiankongtxt))
							.setKeyListener(null);
				}
				break;
			case 4:
				((TextView) layout.findViewById(R.id.wenda)).setText("问答题("
						+ typec[4] + "）");
				if (typec[4] < 10) {
					((EditText) layout.findViewById(R.id.wendatxt))
							.setText("" + typec[4]);
				} else {
					((EditText) layout.findViewById(R.id.wendatxt))
							.setText("10");
				}
				if (typec[4] == 0) {
					((EditText) layout.findViewById(R.id.wendatxt))
							.setKeyListener(null);
				}
				break;
			}
		}
		AlertDialog.Builder sinChosDia = new AlertDialog.Builder(mActivity);
		sinChosDia.setTitle("模拟考试");
		sinChosDia.setView(layout);
		// This dialog has no single-choice list, so yourChose stays 0 and the count and ecid below
		// come from the first type with a positive count.
		yourChose = 0;
		sinChosDia.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONArray json = new JSONArray();
						try {
							// A field left empty or not a number counts as 0. subject.index is sent as
							// ecId, matching the ecId numbers 1 to 5 read in ContentAsyncTask, and
							// the order of values() sets the order of the JSON array.
							for (subject test : subject.values()) {
								JSONObject jsonobj = new JSONObject();
								int count;
								try {
									count = Integer.valueOf(((EditText) layout
											.findViewById(test.id)).getText()
											.toString());
								} catch (NumberFormatException e) {
									count = 0;
								}
								// A type whose field holds zero or less is left out of the array,
								// so the stored array can be empty.
								if (count > 0) {
									jsonobj.put("eCount", count);
									jsonobj.put("ecId", test.index);
									jsonobj.put("eName", test.name);
									jsonobj.put("etId", eid);
									json.put(jsonobj);
								}
							}
							OPlayerApplication.getApplication().setJson(json);
							Log.i("test", OPlayerApplication.getApplication()
									.getJson().toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Takes the number between the brackets of the chosen label, so
						// "单选题 （12）" gives a count of 12.
						OPlayerApplication
								.getApplication()
								.setCount(
										Integer.valueOf(list[yourChose]
												.substring(
														list[yourChose].lastIndexOf("（") + 1,
														list[yourChose].length() - 1)));
						// Type 2 marks this custom-test path, as type 1 marks the single-type path
						// in showSinChosDia.
						OPlayerApplication.getApplication().setType(2);
						OPlayerApplication.getApplication().setEtid(eid);
						showClickMessage(OPlayerApplication.getApplication()
								.getEtid()
								+ "  题数量："
								+ list[yourChose].substring(list[yourChose]
										.lastIndexOf("（") + 1, list[yourChose].length() - 1));
						OPlayerApplication.getApplication().setEcid(
								idstr[yourChose]);
						Intent intent = new Intent(mActivity,
								FlipHorizontalLayoutActivity.class);
						mActivity.startActivity(intent);
					}
				});
		sinChosDia.create().show();
	}

	private void showClickMessage(String message) {
		Toast.makeText(mActivity, "你选择的是: " + message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The activity and index are read again here so that a page re-created through the
		// no-argument constructor still has mActivity and mIndex.
		mParent = (MyexamFragment) getActivity();
		mActivity = mParent;
		mIndex = getArguments().getInt("index");
		mView = inflater.inflate(R.layout.lay1, null);
		initList();
		return mView;
	}

	/**
	 * 加载列表数据并刷新ListView
	 */
	public void initList() {
		// getData returns the application's own list, so changes made through rows, such as
		// isColl, land in that shared list.
		mList = getData(mIndex);
		mListView = (ListView) mView.findViewById(R.id.mylistview);
		mAdapter = new DaAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		// Row taps only log, and only on page 1; other pages ignore them.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (mIndex) {
				case 1:
					Log.i("eric", "在线练习");
					break;
				}

			}
		});

	}

	// 翻页 返回事件
	public boolean onbackPressed() {
		// Returns true when the press was used to load the previous level, and false to let the
		// host handle it.
		Log.i("online", "onbackpressed and level=" + level1);
		switch (mIndex) {
		case 1:
			// level1 drops on every page-1 press, even when false is returned.
			level1--;
			// A non-empty pid means a category's papers are shown, so the category list is
			// requested; its reply resets pid and level1.
			if (!getPid().isEmpty()) {
				method = "GetMoniExam_IndustryCategory";
				param = new HashMap<String, Object>();
				param.put("orgId", OPlayerApplication.getApplication()
						.getOrid());
				showRequestDialog();
				new ContentAsyncTask().execute();
				return true;
			} else {
				return false;
			}
		case 2:
			// While deeper than level 1, page 2 reloads the type list with an empty etID; level2
			// is lowered right after the task starts, before any reply.
			if (level2 > 1) {
				Log.i("test", "level2=" + level2);
				method = "zxlxGetExamTypeListAndExamCount";
				param = new HashMap<String, Object>();
				param.put("uId", OPlayerApplication.getApplication().getUidnx());
				param.put("SessionID", OPlayerApplication.getApplication()
						.getSession());
				param.put("etID", "");
				showRequestDialog();
				new ContentAsyncTask().execute();
				level2--;
				return true;
			} else {
				return false;
			}

		}
		return false;
	}

	/**
	 * Page 0 gets the required-course list; every other page, 1 included, gets the course list.
	 */
	private List<OnlineVideo> getData(int position) {
		List<OnlineVideo> temp = null;
		switch (position) {
		case 0:
			temp = OPlayerApplication.getApplication().getRequiredcourse();
			break;
		case 1:
			temp = OPlayerApplication.getApplication().getCourse();
			break;
		default:
			temp = OPlayerApplication.getApplication().getCourse();
			break;
		}
		return temp;
	}

	private class DaAdapter extends ArrayAdapter<OnlineVideo> {

		public DaAdapter(Context ctx, List<OnlineVideo> root) {
			super(ctx, root);
		}

		/**
		 * convertView is inflated only when none is offered for reuse, so each bind resets the
		 * text, visibility and listener for the current item.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final OnlineVideo item = getItem(position);

			if (convertView == null) {
				convertView = getActivity()
						.getLayoutInflater()
						.inflate(R.layout.fragment_course_item,
								null);
			}
			final CheckBox button = (CheckBox) convertView
					.findViewById(R.id.checkbutton);
			TextView tit = (TextView) convertView.findViewById(R.id.title);
			TextView keshi = (TextView) convertView.findViewById(R.id.keshi);
			TextView kejian = (TextView) convertView.findViewById(R.id.kejian);

			tit.setText(item.title);
			RelativeLayout.LayoutParams layoutParams;
			if (mIndex == 0) {
				button.setVisibility(View.INVISIBLE);
				String htemp = "学时：";
				// cwTime is read as seconds: 5400 gives 学时：1小时30分钟, 7200 gives 学时：2小时, 1800 gives
				// 学时：30分钟, and anything under 60 gives just 学时：.
				int hours = ((item.cwTime / 3600));
				int minute = item.cwTime % 3600 / 60;
				if (hours > 0) {
					htemp = htemp + hours + "小时";
				}
				if (minute == 0) {
					keshi.setText(htemp);
				} else {
					keshi.setText(htemp + minute + "分钟");
				}
				kejian.setText(item.cwCount + " 课件");

				layoutParams = (RelativeLayout.LayoutParams) tit
						.getLayoutParams();
			} else if (mIndex == 1) {
				button.setVisibility(View.VISIBLE);

				String htemp = "学时：";
				int hours = ((item.cwTime / 3600));
				int minute = item.cwTime % 3600 / 60;
				if (hours > 0) {
					htemp = htemp + hours + "小时";
				}
				if (minute == 0) {
					keshi.setText(htemp);
				} else {
					keshi.setText(htemp + minute + "分钟");
				}
				kejian.setText(item.cwCount +" 课件");
	
				// The checkbox is set from the item on each bind because a reused row still shows
				// the previous row's state.
				button.setChecked(item.isColl);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Writes the new state into the shared item, then calls the host's
						// getTrainTime.
						item.isColl = button.isChecked();
						Log.i("eric",
								"iscoll="
										+ OPlayerApplication
												.getApplication().getCourse()
												.get(position).isColl);
						mParent.getTrainTime();
					}
				});
			} else {
				button.setVisibility(View.INVISIBLE);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(item.title);
			if (mIndex <= 2) {
				keshi.setEms(8);
			}
			return convertView;
		}
	}

	/**
	 * Each execute makes one web-service call with the method and param held by the fragment when
	 * doInBackground runs, then parses the reply on the main thread in the branch chosen by
	 * mIndex.
	 */
	public class ContentAsyncTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// resultObj and arr start empty, so they are never null even when no reply is parsed.
			JSONObject resultObj = new JSONObject();
			JSONArray arr = new JSONArray();
			switch (mIndex) {
			case 0:
				try {
					OPlayerApplication.getApplication().setOnExam(
							new ArrayList<Papers>());
					// Page 0 clears its exam list first, so an empty or failed reply leaves an
					// empty list.
					if (result.length() > 0) {
						resultObj = webquery.getJSONObject(result);
						int sucess = resultObj.getInt("Return");
						if (sucess == 0) {

							arr = resultObj.getJSONArray("ArrangList");
							for (int i = 0; i < arr.length(); i++) {
								Papers exam = new Papers();
								JSONObject item = arr.getJSONObject(i);
								String id = item.getString("aId");
								String title = item.getString("aName");
								exam.setTitle(title);
								exam.setId(id);

								OPlayerApplication.getApplication().getOnExam()
										.add(exam);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 继续执行下方与case 1共用的处理
			case 1:
				
				// Page 0 falls through to here as well, so its reply is also checked against
				// method below.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					// Only GetMoniExam and GetMoniExam_IndustryCategory are parsed; for any other
					// method this branch only dismisses the dialog and rebuilds the list.
					if (method.equalsIgnoreCase("GetMoniExam")) {
						// An empty reply throws into the generic catch, which shows the
						// network-failure toast.
						if (result.length() <= 0) {
							throw new Exception();
						}
						resultObj = webquery.getJSONObject(result);
						int sucess = resultObj.getInt("Return");
						if (sucess == 0) {
							// 请求成功
							arr = resultObj.getJSONArray("MoniExamList");
							// An empty paper list returns before initList, leaving the shown list,
							// level1 and pid unchanged.
							if (arr.length() <= 0) {
								return;
							}
							OPlayerApplication.getApplication().setOnPractice(
									new ArrayList<Papers>());
							level1++;
							// pid comes from the request's industryCategory, so a GetMoniExam
							// request must put that key in param.
							setPid(param.get("industryCategory").toString());
							for (int i = 0; i < arr.length(); i++) {
								Papers exam = new Papers();
								JSONObject item = arr.getJSONObject(i);
								String id = item.getString("PaperId");
								String title = item.getString("PaperName");
								exam.setTitle(title);
								exam.setPaperId(id);

								exam.TotalScore = item.getInt("TotalScore");
								exam.PassScore = item.getInt("PassScore");
								exam.sweeptime = item.getInt("TotalTime");

								exam.setPid(param.get("industryCategory")
										.toString());
								OPlayerApplication.getApplication()
										.getOnPractice().add(exam);
							}
						} else {
							String message = "服务器返回错误信息：";
							if (resultObj.has("Message")) {
								message += resultObj.getString("Message");
							}
							// A server message that mentions Session is treated as an expired
							// login.
							if (message.contains("Session")) {
								Toast.makeText(mActivity,
										"认证会话超时，请关闭app,重新登录",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mActivity, "访问失败，请联系管理员。"
										+ message, Toast.LENGTH_SHORT).show();
							}
						}
					}
					if (method.equalsIgnoreCase("GetMoniExam_IndustryCategory")) {
						if (result.length() <= 0) {
							throw new Exception();
						}
						resultObj = webquery.getJSONObject(result);
						int sucess = resultObj.getInt("Return");
						if (sucess == 0) {
							// 请求成功
							arr = resultObj.getJSONArray("IndustryCategory");
							OPlayerApplication.getApplication().setOnPractice(
									new ArrayList<Papers>());
							// The category list is the top level, so level1 goes to 0 and pid is
							// cleared, which makes the next page-1 back press return false.
							level1 = 0;
							setPid("");
							for (int i = 0; i < arr.length(); i++) {
								Papers exam = new Papers();
								JSONObject item = arr.getJSONObject(i);
								String id = item.getString("LibraryId");
								String title = item.getString("LibraryName");
								exam.setTitle(title);
								exam.setId(id);

								OPlayerApplication.getApplication()
										.getOnPractice().add(exam);
							}
						} else {
							String message = "服务器返回错误信息：";
							if (resultObj.has("Message")) {
								message += resultObj.getString("Message");
							}
							if (message.contains("Session")) {
								Toast.makeText(mActivity,
										"认证会话超时，请关闭app,重新登录",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mActivity, "访问失败，请联系管理员。"
										+ message, Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e1) {
					Toast.makeText(mActivity, "访问网络失败，请重试",
							Toast.LENGTH_SHORT).show();
					e1.printStackTrace();
				}

				initList();
				break;
			case 2:
				
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					if (result.length() > 0) {
						resultObj = webquery.getJSONObject(result);
						int sucess = resultObj.getInt("Return");
						if (sucess == 0) {
							arr = resultObj.getJSONArray("ExamTypeList");
							if(arr.length()<=0){
								level2--;
								return;
							}
							OPlayerApplication.getApplication().setMockExam(
									new ArrayList<Papers>());
							Log.i("test", "level2=" + level2 + "list-size="+arr.length());
							for (int i = 0; i < arr.length(); i++) {
								Papers exam = new Papers();
								JSONObject item = arr.getJSONObject(i);
								JSONArray tempary = new JSONArray();
								tempary = item.getJSONArray("ecList");
								for (int j = 0; j < tempary.length(); j++) {
									JSONObject tempitem = tempary
											.getJSONObject(j);
									// ecId 1 to 5 map to the five count fields in subject order;
									// other ids are ignored, leaving those counts as they were.
									switch (tempitem.getInt("ecId")) {
									case 1:
										exam.danxuan = tempitem
												.getInt("ecCount");
										break;
									case 2:
										exam.duoxuan = tempitem
												.getInt("ecCount");
										break;
									case 3:
										exam.panduan = tempitem
												.getInt("ecCount");
										break;
									case 4:
										exam.tiankong = tempitem
												.getInt("ecCount");
										break;
									case 5:
										exam.wenda = tempitem.getInt("ecCount");
										break;
									}
								}
								String id = item.getString("tId");
								String title = item.getString("tName");

								exam.setTitle(title);
								exam.setId(id);
								// The parent id is the request's etID, so param must carry that
								// key for page-2 requests.
								exam.setPid(param.get("etID").toString());
								OPlayerApplication.getApplication().getMockExam()
										.add(exam);
							}
						}
					} else {
						// An empty reply lowers level2, as an empty list or a JSON error does.
						level2--;
					}
				} catch (JSONException e) {
					level2--;
					e.printStackTrace();
				}
				initList();
				break;
			default:
				break;
			}

		}

		@Override
		protected String doInBackground(Integer... params) {
			// The service object is stored in webquery on the worker thread and read in
			// onPostExecute to parse the reply; a later task replaces it.
			webquery = new CallWebService();
			return webquery.call(method, param);
		}
	}
}
