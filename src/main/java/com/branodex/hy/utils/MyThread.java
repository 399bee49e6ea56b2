/*
 * A Runnable that makes one web-service call and hands the parsed reply to a DoMydata. Before run,
 * callers must set method, fill param and call setWebdata. Failures reach the handler as a what=0
 * message.
 */
package com.branodex.hy.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyThread implements  Runnable {
	public String method;

	public void setWebdata(DoMydata webdata) {
		this.webdata = webdata;
	}
	private DoMydata webdata;

	public MyThread(Handler handler) {
		this.handler = handler;
		param = new HashMap<String, Object>();
		webquery = new CallWebService();
	}

	public Map<String, Object> param;

	Handler handler;
	CallWebService webquery;

	public void run() {
		try {
			// The call and the JSON parsing catch their own errors, so a failed request reaches
			// getdata as a null object.
			String mtemp = webquery.call(method, param);
			JSONObject jsonobj = webquery.getJSONObject(mtemp);
			webdata.getdata(handler, jsonobj);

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
