/*
 * Stores one username and password pair as a Base64-encoded JSON line in a hidden file. It reads
 * the pair back as a User or Accounts object, or deletes the file. Every public method needs a
 * non-null context and a granted WRITE_EXTERNAL_STORAGE permission, and otherwise returns null or
 * false. save goes through toJson and then encode; getData reverses this with decode, and then
 * toUser or toAccount parses the result. The static dir and file fields are reassigned before each
 * use, so they carry no state between calls.
 */
package com.elvano.sdk.platform.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SDCardUtils {
	private static File  dir;
	private static File  file;
	
	private static String DIR = "/uuzu/cache/.";
	private static String FILE_NAME = "/.guest";
	
	
	private static final String USERNAME = "userName";
	private static final String PASSWORD = "password";
	
	public static User getUser(Context context) {
		return !hasStoragePermission(context) ? null : toUser(getData(context));
	}
	
	public static Accounts getAccount(Context context) {
		return !hasStoragePermission(context) ? null : toAccount(getData(context));
	}
	
	public static boolean delete(Context context) {
		// The method returns false when no file exists, and true once delete has been called,
		// whatever delete itself returns.
		boolean success = hasStoragePermission(context);
		if(success) {
			if(context == null) {
				success = false;
			}else {
				file = new File(getFilePath(context));
				if(file.exists()) {
					file.delete();
				}else {
					success = false;
				}
			}
		}
		return success;
	}
	
	public static boolean save(Context context, User user) {
		// Only a null context is handled here; the user must not be null.
		return context != null ? save(context, user.getUsername(), user.getPassword()) : false;
	}
	
	public static boolean save(Context context, Accounts account) {
		return context != null ? save(context, account.getUsername(), account.getPassword()) : false;
	}

	public static boolean save(Context context, String userName ,String password) {
		boolean success = false;
		if(hasStoragePermission(context) && userName != null && password != null) {
			// 判断SDCard 是否已安装 
			if(Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState())) {
				// 创建文件路径
				dir = new File(getDirPath(context));
				if(!dir.exists()) {
					dir.mkdirs();
				}
				file = new File(getFilePath(context));
				// Any old file is replaced, so only one pair is stored at a time.
				if(file.exists()) {
					file.delete();
				}
				if(!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// For user "a" and password "b", the JSON is {"userName":"a","password":"b"}
				// before it is encoded.
				String json  = encode(toJson(userName, password));
				if(json != null) {
					try (FileWriter fw = new FileWriter(file)) {
						fw.write(json);
						fw.flush();
						fw.close();
						success = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return success;
	}
	
	private static boolean hasStoragePermission(Context context) {
		return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
	
	private static String encode(String data) {
		// Base64.DEFAULT wraps long output across lines, so the newlines are stripped to keep the
		// value on the single line that getData reads back.
		return Base64.encodeToString(data.getBytes(), Base64.DEFAULT).replace("\n", "").replace(" ", "");
	}
	
	private static String decode(String data) {
		String response = data;
		try {
			// Text that is not valid Base64 makes decode throw, and the raw text is returned
			// unchanged. A null line from an empty file also lands in the catch and returns null.
			response = new String(Base64.decode(data, Base64.DEFAULT));
		} catch (Exception e) {
		}
		return response;
	}
	
	private static String getData(Context context) {
		String response = null;
		if(context != null) {
			file = new File(getFilePath(context));
			if(file.exists() && !file.isDirectory()) {
				String line = null;
				try (BufferedReader br = new BufferedReader(new FileReader(file))) {
					// Only the first line is read, which matches the single line that save writes.
					line = br.readLine();
					br.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				response = decode(line);
			}
		}
		return response;
	}
	
	private static String toJson(String userName, String password) {
		JSONObject obj = new JSONObject();
		try {
			obj.put(USERNAME, userName);
			obj.put(PASSWORD, password);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return obj.toString();
	}
	
	private static User toUser(String value) {
		User user = null;
		// Empty or null data gives null, and so does JSON that lacks either key, because getString
		// throws in that case.
		if(TextUtils.isEmpty(value)) {}else {
			user = new User();
			try {
				JSONObject json = new JSONObject(value);
				user.setUsername(json.getString(USERNAME));
				user.setPassword(json.getString(PASSWORD));
			} catch (JSONException e) {
				e.printStackTrace();
				user = null;
			}
		}
		return user;
	}
	
	private static Accounts toAccount(String value) {
		Accounts account = null;
		if(TextUtils.isEmpty(value)) {}else {
			account = new Accounts();
			try {
				JSONObject json = new JSONObject(value);
				account.setUsername(json.getString(USERNAME));
				account.setPassword(json.getString(PASSWORD));
			} catch (JSONException e) {
				e.printStackTrace();
				account = null;
			}
		}
		return account;
	}
	
	private static String getDirPath(Context context) {
		// For the package com.example.app, this gives <filesDir>/uuzu/cache/.com.example.app, and
		// the file inside it is named .guest.
		return context.getFilesDir() + DIR + context.getPackageName();
	}
	private static String getFilePath(Context context) {
		return getDirPath(context) + FILE_NAME;
	}
}
