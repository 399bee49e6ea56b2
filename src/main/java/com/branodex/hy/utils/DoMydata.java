/*
 * Reads an exam-record reply. When "Return" is 0, each entry of "ExamRecordList" becomes a Papers
 * whose title is its "PaperName", and that Papers is appended to the application's mock-exam list.
 * Any failure instead sends the handler a message with what=0 and an error text.
 */
package com.branodex.hy.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branodex.hy.appliaction.OPlayerApplication;
import com.branodex.hy.bean.Papers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoMydata {
	protected JSONArray resultArray = new JSONArray();

	public void getdata(Handler handler, JSONObject result) {
		try {
			// A null object, from a blank or unparseable reply, is pushed into the network-failure
			// branch below.
			if (result == null) {
				throw new Exception();
			}
			int sucess = result.getInt("Return");

			// A nonzero Return code takes the same network-failure path as a null reply.
			if (sucess == 0) {
				resultArray = result.getJSONArray("ExamRecordList");
				for (int i = 0; i < resultArray.length(); i++) {
					Papers exam = new Papers();
					String value;
					value = resultArray.getJSONObject(i).getString("PaperName");
					exam.setTitle(value);
					OPlayerApplication.getApplication().getMockExam().add(exam);
				}
			} else {
				throw new Exception();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Missing keys or wrong value types land here with a separate JSON-error text.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "json数据有误 ，请联系管理员";
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("eric", "network faile");
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "访问网络失败或服务器无响应";
			handler.sendMessage(msg);
		}
	}
}
