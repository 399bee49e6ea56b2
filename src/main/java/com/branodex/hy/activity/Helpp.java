/*
 * Shows the help centre as a grid of topics loaded by the Other_Help call and opens HelpDetail for
 * a tapped topic. initdata runs a MyThread whose getdata callback turns each JSON entry into a
 * Papers item in the inherited paperlist. It then sends the handler a message: what 1 on success,
 * or what 0 with a reason text. adapterinit wraps paperlist in a DaaAdapter and initlist binds it
 * to the grid, so the list, the adapter and the grid are filled in that order.
 */
package com.branodex.hy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.adapter.ArrayAdapter;
import com.branodex.hy.bean.Papers;
import com.branodex.hy.utils.DoMydata;
import com.branodex.hy.utils.MyThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心
 */
public class Helpp extends AccountingInfo {

    GridView gv;
    private DoMydata doSetting;
    private DaaAdapter Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_cent);
        gv = (GridView) findViewById(R.id.gv_help);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from Adapter, so a tap works only once adapterinit has built it; the
                // position indexes paperlist as it stood then.
                Papers item = Adapter.getItem(position);
                Intent i = new Intent(Helpp.this, HelpDetail.class);
                i.putExtra("title", item.ArrangeName);
                i.putExtra("id", item.id);
                i.putExtra("pid", item.pid);
                startActivity(i);
            }
        });
    }

    /**
     * 子类继承抽象方法初始化list
     */
    @Override
    protected void initlist() {
        if (paperlist != null) {
            gv.setAdapter(Adapter);
        }
    }

    /*
     * 初始化adapter
     * @see com.branodex.hy.activity.AccountingInfo#adapterinit()
     */
    @Override
    public void adapterinit(){
        Adapter = new DaaAdapter(this, paperlist);
    }

    /**
     * 帮助
     */
    @Override
    public void initdata() {
        MyThread runable = new MyThread(handler);
        runable.method = "Other_Help";
        doSetting = new DoMydata() {
            @Override
            public void getdata(Handler handler, JSONObject resultObj) {
                Message msg;
                try {
                    // A null response is thrown on purpose so it falls into the last catch and is
                    // reported as a network failure.
                    if (resultObj == null) {
                        throw new Exception();
                    } else {
                        // Return 0 means success; any other value reports the server's Message, or
                        // a fixed text when there is none.
                        int sucess = resultObj.getInt("Return");
                        if (sucess == 0) {
                            // A new list replaces the old one on each load, so reloading does not
                            // double the topics; if parsing fails part-way, paperlist keeps the
                            // entries read so far.
                            paperlist = new ArrayList<Papers>();
                            resultArray = resultObj.getJSONArray("Help");
                            for (int i = 0; i < resultArray.length(); i++) {
                                Papers exam = new Papers();
                                JSONObject item = resultArray.getJSONObject(i);
                                exam.id = item.getString("Id");
                                exam.ArrangeName = item.getString("Title");
                                exam.pid = "http://" + item.getString("url");
                                exam.category = 4;
                                paperlist.add(exam);
                            }
                            // Only a status reaches the handler; the topics themselves travel
                            // through the shared paperlist.
                            Message msg1 = new Message();
                            msg1.what = 1;
                            msg1.obj = "成功";
                            handler.sendMessage(msg1);
                        } else {
                            msg = new Message();
                            msg.what = 0;
                            if (resultObj.has("Message")) {
                                msg.obj = resultObj.getString("Message");
                            } else {
                                msg.obj = "登录失败，请联系管理员";
                            }
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = 0;
                    msg.obj = "json数据有误 ，请联系管理员";
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("eric", "network faile");
                    Message msg1 = new Message();
                    msg1.what = 0;
                    msg1.obj = "访问网络失败或服务器无响应,请重试...";
                    handler.sendMessage(msg1);
                }

            }
        };
        // Attached before the thread starts, so the callback is in place when the thread runs.
        runable.setWebdata(doSetting);
        new Thread(runable).start();

    }

    public class DaaAdapter extends ArrayAdapter<Papers> {

        private int[] images;

        public DaaAdapter(Context ctx, List<Papers> root) {
            super(ctx, root);
            // One icon per grid position, in item order; eight entries, used again from the ninth item.
            images = new int[] { R.drawable.zhuce_a, R.drawable.kecheng_a, R.drawable.jiaofei_a, R.drawable.xuexi_a,
                    R.drawable.kaoshi_a, R.drawable.shenhe_a, R.drawable.shengji_a, R.drawable.video_a };
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Papers item = getItem(position);

            if (convertView == null) {
                // Inflates help_item only when there is no recycled cell; a reused cell gets its
                // text and icon set again below.
                convertView = getLayoutInflater().inflate(R.layout.help_item, null);
            }
            TextView tx = (TextView) convertView.findViewById(R.id.help_tx);
            ImageView image = (ImageView) convertView.findViewById(R.id.help_image);

            tx.setText(item.ArrangeName);
            // Each pass sets the same icon, images[position % 8], so only position counts:
            // position 9 gives 9 % 8 = 1, R.drawable.kecheng_a.
            for (int i = 0; i < mObjects.size(); i++) {
                image.setImageResource(images[position % images.length]);
            }
            return convertView;

        }
    }
}
