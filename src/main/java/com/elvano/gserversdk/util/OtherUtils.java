/*
 * Helpers for the SDK's requests: Base64 encoding, a request signature, a device id, conversion
 * between GSInfo lists and JSON arrays, and role logging through LogUtils.
 */
package com.elvano.gserversdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.elvano.android.framework.crypt.Md5;
import com.elvano.gserversdk.http.GSInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OtherUtils {

	private final static String KEY = "YOUR_SIGN_KEY";

	public static String base64(String str) {
		// Removing newlines and spaces yields a single-line Base64 string.
		return Base64.encodeToString(str.getBytes(), Base64.DEFAULT).replace("\n", "").replace(" ", "");
	}

	public static String MD5(String userId, String gameId, Long timeline, Long version) {
		// Parameters are joined in alphabetical key order with KEY last, then hashed and
		// lowercased; e.g. user "u1", game "g1", timeline 100, version 2 sign
		// "game_id=g1&timeline=100&user_id=u1&version=2&" followed by KEY.
		String str = "game_id=" + gameId + "&timeline=" + timeline + "&user_id=" + userId + "&version=" + version + "&" + KEY;
		LogUtils.e("md5=" + Md5.getMD5(str).toLowerCase());
		return Md5.getMD5(str).toLowerCase();
	}
	
	public static String getDeviceID(Context mContext) {  
        String DEVICE_ID = "0";  
        try {  
            TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);  
  
            // If this throws or returns null, "0" is kept as the id.
            DEVICE_ID = mTelephonyMgr.getDeviceId();  
            if (DEVICE_ID == null) {
				DEVICE_ID = "0";
			}
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        
        // The suffix is always added, so an unavailable id comes out as "0_0_0".
        DEVICE_ID += "_0_0";
        return DEVICE_ID;
    }  
	
	public static JSONArray roToJson(GSInfo model){
		return roToJson(model, null, null);
	}
	
	public static JSONArray roToJson(GSInfo model, String name, String value) {
		JSONArray jArr = new JSONArray();
		jArr.put(model.toJObj(name, value));
		return jArr;
	}
	
	public static JSONArray rosToJson(List<GSInfo> list){
		return rosToJson(list, null, null);
	}

	/**
	 * 
	 * @param list
	 * @param name
	 *            额外的name
	 * @param value
	 *            额外的value
	 */
	public static JSONArray rosToJson(List<GSInfo> list, String name, String value) {
		// name and value are handed to every item's toJObj; GSPreference uses them to attach the
		// flag.
		JSONArray jArr = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			GSInfo item = list.get(i);
			jArr.put(item.toJObj(name, value));
		}
		return jArr;
	}
	
	public static List<GSInfo> jsToRoles(JSONArray array){
		List<GSInfo> list = new ArrayList<GSInfo>();
		for (int i = 0; i < array.length(); i++) {
			try {
				// An element that is not a JSON object or fails to convert is skipped.
				list.add(GSInfo.toGSInfo(array.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public static void logRole(List<GSInfo> list){
		logRole(null, list);
	}
	
	public static void logRole(String actionName, List<GSInfo> list){
		actionName = actionName == null ? "" : actionName;
		LogUtils.e(actionName + ":" + rosToJson(list));
	}
}
