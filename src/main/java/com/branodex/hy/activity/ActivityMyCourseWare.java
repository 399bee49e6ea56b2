/*
 * Shows a pull-to-refresh list of the courseware items for one course chosen in
 * ActivityMyCourseList. iniData fills the shared param map with session values plus the
 * arrangement id, course id and course type taken from the launching intent. A DataTask then runs
 * the Course_GetCourseWare call off the main thread and parses the JSON reply on the main thread
 * into CourseBean rows. An empty list shows the alert label. Otherwise a new adapter is set, and
 * tapping a row starts JZVideoPlayActivity with a video path built from that item's Folder.
 */
package com.branodex.hy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ProgressBar;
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

public class ActivityMyCourseWare extends Activity {
    /**
     * Lets anonymous listeners and the inner task reach the activity, where a bare this would mean
     * the inner class.
     */
    private ActivityMyCourseWare mp = this;
    private OPreference op;
    @Bind(R.id.listview)
    XListView listView;
    @Bind(R.id.alert)
    TextView nothing;

    /**
     * Reused on every refresh; the same five keys are overwritten each time iniData runs.
     */
    Map<String, Object> param = new ArrayMap<>();
    String method;
    CallWebService webquery;
    private Dialog mDialog = null;
    private List<CourseBean> data = null;
    private int[] images = {R.drawable.ta1, R.drawable.ta2, R.drawable.ta3,
            R.drawable.ta4, R.drawable.ta5};

    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Any earlier dialog is dismissed first, so repeated refreshes never leave several loading
     * dialogs open.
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
        // Shares the course list's layout, so it must contain the listview and alert ids that the
        // view binder requires.
        setContentView(R.layout.activity_my_course);
        ButterKnife.bind(this);
        op = new OPreference(mp);

        // Only pull-down refresh is active; onLoadMore below stays empty because paging is off.
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(df.format(new Date()));
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                iniData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        iniData();
    }

    private void iniData() {
        param.put("SessionID", op.getString("sessionid"));
        param.put("uId", op.getInt("uid"));
        param.put("aId", getIntent().getStringExtra("aid"));
        // cid and CourseType arrive as string extras set by the row click in ActivityMyCourseList.
        param.put("cId", getIntent().getStringExtra("cid"));
        param.put("CourseType", getIntent().getStringExtra("CourseType"));
        // The enum name is stored as a string and mapped back with valueOf in onPostExecute, so it
        // must match a constant.
        method = mymethod.Course_GetCourseWare.toString();
        new DataTask().execute();
    }


    /**
     * Builds a new adapter over the current data list after each successful load.
     */
    private void adapter() {
        listView.setAdapter(new CommonAdapter<CourseBean>(mp,
                data, R.layout.item_course_ware) {
            @Override
            public void convert(ViewHolder helper, final CourseBean item) {
                ProgressBar progress = (ProgressBar) helper.getView(R.id.download_progressBar);
                helper.setText(R.id.tx_title, item.ArrangeName);
                helper.setText(R.id.tx_study_date, item.effectiveHoust);
                // EndTime holds CourseWareTime in this screen.
                helper.setText(R.id.tx_time_long, item.EndTime);
                helper.setText(R.id.current_progress, item.TotalScore + "%");
                // TotalScore drives both the text and the bar; a score of 75 shows "75%" and sets
                // the bar to 75.
                progress.setProgress(item.TotalScore);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mp, JZVideoPlayActivity.class);
                        // Folder is appended directly to a fixed host prefix with no separator
                        // added, so it must carry its own leading slash; a Folder of "/v/1.mp4"
                        // gives the prefix followed by "/v/1.mp4".
                        intent.putExtra("path", "http://wap.course-host.example" + item.Folder);
                        intent.putExtra("displayName", item.ArrangeName);
                        intent.putExtra("cid", getIntent().getStringExtra("cid"));
                        // The courseware id is sent as a string, and the course and arrangement
                        // ids are passed through unchanged from this screen's intent.
                        intent.putExtra("cwid", item.Id + "");
                        intent.putExtra("aid", getIntent().getStringExtra("aid"));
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
     * Runs one web-service call: the loading dialog opens on the main thread, the request runs in
     * the background, and the reply is parsed back on the main thread.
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
            // Kept in a field so onPostExecute can reuse the same instance to parse the reply.
            webquery = new CallWebService();
            return webquery.call(method, param);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty reply counts as a connection failure, and the earlier list stays on screen.
            if (result.length() == 0) {
                Toast.makeText(mp, "加载失败，请检查服务器连接", Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
                listView.stopRefresh();
                return;
            }

            JSONArray resultArray = new JSONArray();
            JSONObject resultObj = webquery.getJSONObject(result);
            // A missing object becomes an empty one, so the getInt("Return") below throws and ends
            // in the data-format toast.
            if (resultObj == null) resultObj = new JSONObject();
            switch (mymethod.valueOf(method)) {
                case Course_GetCourse:
                    break;
                case Course_GetCourseWare:
                    // The refresh animation and the dialog are closed before parsing, so they end
                    // even if parsing fails.
                    listView.stopRefresh();
                    mDialog.dismiss();
                    try {
                        int sussce = resultObj.getInt("Return");
                        // Zero marks success; any other code shows the server's Message text and
                        // leaves the list unchanged.
                        if (sussce == 0) {
                            resultArray = resultObj.getJSONArray("ExamRecordList");
                            int number = resultArray.length();
                            CourseBean bean;
                            JSONObject json;
                            // A new list for each reply, so rows are replaced and not appended to
                            // earlier results.
                            data = new ArrayList<>();
                            for (int i = 0; i < number; i++) {
                                json = resultArray.getJSONObject(i);
                                bean = new CourseBean();
                                bean.ArrangeName = json.getString("cwName");
                                bean.EndTime = json.getString("CourseWareTime");
                                bean.effectiveHoust = json.getString("hourLons");
                                bean.TotalScore = json.getInt("TotalScore");
                                bean.Id = json.getInt("Id");
                                // Folder is read only here and used later as the video path suffix
                                // in the row click.
                                bean.Folder = json.getString("Folder");
                                data.add(bean);
                            }
                            // With zero rows the list is hidden and the alert label shown; any
                            // rows reverse that and attach a new adapter.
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
                        // Any missing key or wrong type in any row jumps here, so none of that
                        // reply's rows are shown.
                        e.printStackTrace();
                        Toast.makeText(mp, "数据格式错误", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    }

    /**
     * Constant names double as service method names and are parsed back with valueOf, so renaming
     * one changes the request.
     */
    private enum mymethod {
        Other_AuditionCourse, Course_GetCourse, Course_GetArrange, Course_GetMyArrange, Course_GetCourseWare
    }

}
