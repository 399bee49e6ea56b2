/*
 * Shows the courses arranged for the user whose session id and uid are stored in preferences, in a
 * pull-to-refresh list, and opens a course's detail list on tap. onCreate binds the views, and
 * then iniData fills the shared param map and runs a DataTask. The task calls the web service off
 * the UI thread with the current method and param. It then parses the reply on the UI thread into
 * data and sets a new adapter. The method string is shared between iniData and the task and must
 * name an mymethod constant.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.branodex.hy.R;
import com.branodex.hy.adapter.CommonAdapter;
import com.branodex.hy.adapter.ViewHolder;
import com.branodex.hy.appliaction.OPreference;
import com.branodex.hy.bean.CourseBean;
import com.branodex.hy.utils.CallWebService;
import com.branodex.hy.utils.DialogFactory;
import com.branodex.hy.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyCourse extends Activity {
    @Bind(R.id.listview)
    XListView listView;
    @Bind(R.id.alert)
    TextView nothing;

    /**
     * onPostExecute maps the method string through valueOf, which throws IllegalArgumentException
     * for a string that matches no constant. Only Course_GetMyArrangeCurriculum has a case.
     */
    private enum mymethod {Other_AuditionCourse,
        Other_AuditionTraining, Course_GetArrange, Course_GetMyArrange,
        Course_GetCourseWare, Course_GetMyArrangeCurriculum}
    private ActivityMyCourse mp = this;
    String method;
    CallWebService webquery;
    /**
     * Request parameters reused across refreshes; iniData overwrites the same two keys each time.
     */
    Map<String, Object> param = new ArrayMap<>();

    private OPreference op;
    private List<CourseBean> data = null;

    private Dialog mDialog = null;
    private int[] images = new int[]{R.drawable.ta1, R.drawable.ta2,
            R.drawable.ta3, R.drawable.ta4, R.drawable.ta5};
    /**
     * Pattern for the refresh-time label, and for the EndTime cut in adapter.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Dismisses any earlier dialog before creating a new one, so mDialog refers only to the dialog
     * on screen, which onPostExecute dismisses.
     */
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
        setContentView(R.layout.activity_my_course);
        ButterKnife.bind(this);
        op = new OPreference(mp);
        //注册XListView下拉刷新Listener监听
        listView.setPullLoadEnable(false);
        // Only pull-down refresh is used; load-more is switched off and its callback does nothing.
        listView.setRefreshTime(df.format(new Date()));
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh reruns the same request and replaces the whole list.
                iniData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        iniData();
    }

    /**
     * Reads sessionid and uid on each call, so a refresh picks up values saved since the last
     * request.
     */
    private void iniData() {
        param.put("SessionID", op.getString("sessionid"));//SessionID uId
        param.put("uId", op.getInt("uid"));
        method = "Course_GetMyArrangeCurriculum";
        new DataTask().execute();
    }

    private void adapter() {
        // A new adapter is set for each successful load instead of updating the old one.
        listView.setAdapter(new CommonAdapter<CourseBean>(mp, data, R.layout.item_course) {
            @Override
            public void convert(ViewHolder helper, final CourseBean item) {
                // Thumbnails cycle through the five images by position, so row 6 gets images[1].
                helper.setImage(R.id.thumbnail, images[helper.getPosition() % 5]);
                helper.setText(R.id.tx_title, item.ArrangeName);
                helper.setText(R.id.tx_study_time, item.ShouldHoursLong);
                // Keeps the first 16 characters of EndTime, which drops the seconds from a value
                // in df's pattern.
                helper.setText(R.id.tx_study_date, "截止：" + item.EndTime.substring(0, 16));
                helper.setText(R.id.tx_time_long, "已学时长：" + item.effectiveHoust + "  完成课件:" + item.OverCount + "/" + item.cwCount);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mp, ActivityMyCourseList.class);
                        // Id is an int; appending "" sends it as a String extra under "aid".
                        intent.putExtra("aid", item.Id + "");
                        startActivity(intent);
                    }
                });
            }
        });
    }

    public void goback(View view) {
        finish();
    }

    /**
     * Each execute runs one request: the dialog is shown before, the web call runs in the
     * background, and parsing and UI updates come after.
     */
    private class DataTask extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showRequestDialog();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // webquery is kept in a field so that onPostExecute can use the same instance to parse
            // the reply.
            webquery = new CallWebService();
            return webquery.call(method, param);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty reply counts as a connection failure: a toast is shown and both the dialog
            // and the refresh indicator are stopped.
            if (result.length() == 0) {
                Toast.makeText(mp, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
                listView.stopRefresh();
            } else {
                JSONArray resultArray = new JSONArray();
                JSONObject resultObj = webquery.getJSONObject(result);
                switch (mymethod.valueOf(method)) {
                    case Course_GetMyArrangeCurriculum:
                        // The dialog and the refresh indicator are stopped before parsing, so they
                        // clear whatever the outcome of the parse.
                        listView.stopRefresh();
                        mDialog.dismiss();
                        try {
                            // A Return of 0 means success; any other value toasts the server's
                            // Message text and keeps the current list.
                            int sussce = resultObj.getInt("Return");
                            if (sussce == 0) {
                                resultArray = resultObj.getJSONArray("ExamRecordList");
                                data = new ArrayList<>();
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject json = resultArray.getJSONObject(i);
                                    CourseBean bean = new CourseBean();
                                    bean.ArrangeName = json.getString("ArrangeName");
                                    bean.EndTime = json.getString("EndTime");
                                    bean.ShouldHoursLong = json.getString("ShouldHoursLong");
                                    bean.effectiveHoust = json.getString("effectiveHoust");
                                    bean.FreeLearnHoust = json.getString("FreeLearnHoust");
                                    bean.cwCount = json.getString("cwCount");
                                    bean.OverCount = json.getString("OverCount");
                                    bean.Id = json.getInt("Id");
                                    data.add(bean);
                                }
                                // An empty result hides the list and shows the nothing notice. A
                                // non-empty result does the reverse and then sets a new adapter.
                                if (data.size() == 0) {
                                    nothing.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    nothing.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    adapter();
                                }
                            } else {
                                Toast.makeText(mp, resultObj.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Missing keys or wrong types in the reply end up here, and no new
                            // adapter is set.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

}
