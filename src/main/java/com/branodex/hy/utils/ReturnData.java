package com.branodex.hy.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply that only tells success: what 1 when Return is 0, else what 0; obj is the reply's Message, or the given
 * text when it has none.
 */
public class ReturnData extends DoMydata {
	private final String okText, failText;

	public ReturnData(String okText, String failText) {
		this.okText = okText;
		this.failText = failText;
	}

	@Override
	public void getdata(Handler handler, JSONObject resultObj) {
		Message msg = new Message();
		try {
			if (resultObj == null)
				throw new Exception();
			int sucess = resultObj.getInt("Return");
			msg.what = sucess == 0 ? 1 : 0;
			msg.obj = resultObj.has("Message") ? resultObj.getString("Message") : sucess == 0 ? okText : failText;
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 0;
			msg.obj = "json数据有误 ，请联系管理员";
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("eric", "network faile");
			msg.what = 0;
			msg.obj = "访问网络失败或服务器无响应";
		}
		handler.sendMessage(msg);
	}
}
