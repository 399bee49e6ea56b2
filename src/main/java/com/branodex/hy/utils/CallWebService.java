/*
 * Sends SOAP 1.1 requests to a .NET-style web service and turns the reply text into a JSON object.
 * call builds a request named after the method, with each map entry as a property. It returns the
 * first property of the response body as a string, or an empty string when there is no reply or
 * anything fails. getJSONObject then strips one pair of outer characters from array-shaped text
 * and parses it. SERVICE_URL is static, so every instance shares it.
 */
package com.branodex.hy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallWebService {
    /**
     * Read each time call builds its transport, so setservice changes only the calls made after
     * it.
     */
    static    String SERVICE_URL = "https://wap.service.example/WService.asmx";
    static final  String SERVICE_NS = "http://service.example/";

    /*
    设置服务
     */
    public static void setservice(String str){
        SERVICE_URL=str;
    }

    public String call(String method, Map<String, Object> param) {
        String soap_action = SERVICE_NS + method;
        String data="";
        HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        SoapObject request = new SoapObject(SERVICE_NS, method);
        
        Log.i("eric", "method=" + method);
		
		for (String key : param.keySet()) {
			request.addProperty(key, param.get(key));
			Log.i("eric", "param=" + key);
		}

        // With dotNet set, ksoap2 writes the parameters in the form that ASMX services expect.
        envelope.dotNet = true;
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);
        
        try {
			ht.call(soap_action, envelope);
			if (envelope.getResponse() != null) {

				Log.i("eric", method+"——返回数据="+ envelope.getResponse().toString());
				SoapObject mo = (SoapObject) envelope.bodyIn;
				// Only the first property of the response body is returned as text.
				data = mo.getProperty(0).toString();
			} else {
				Log.i("webservice", "no data return");
			}
        } catch (Exception e) {
            // Any exception, including a body that is not a SoapObject, is logged here and leaves
            // data as the empty string.
            Log.i("error", SERVICE_NS+"url"+SERVICE_URL);
            e.printStackTrace();
        }
        return data;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] info = cm.getAllNetworkInfo();

		// getAllNetworkInfo can return null, which counts as no connection.
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public JSONObject getJSONObject(String str){
		JSONObject o=null;
		
		// Null or blank input returns null without trying to parse.
		if(str==null||str.trim().length()==0){
			
			return o;
		}
		// Text ending in "]" is treated as a one-object array: the first and last characters are
		// dropped, so "[{"a":1}]" becomes "{"a":1}".
		if(str.endsWith("]")){
			str=str.substring(1, str.length()-1);
		}
		
		try {
			o=new JSONObject(str);
			
		} catch (JSONException e) {
			// On a parse error o stays null, so callers must handle a null result.
			e.printStackTrace(System.err);
		}
		return o;
	}
}
