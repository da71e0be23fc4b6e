/*
 * Checks runtime permissions through the support library and, when any is missing, asks the system
 * for it using one of the request codes below. Each method returns true only if every permission
 * it checks is already granted, and a true result never starts a request. A false result means a
 * request dialog was started, and the answer arrives later in the Activity's
 * onRequestPermissionsResult with that code.
 */
package com.elvano.sdk.platform.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限
 */
public class PermissionUtils {
    // 发送短信
    public final static int SEND_SMS = 101;
    //读取手机状态
    public final static int READ_PHONE_STATE = 102;
    //外存写权限
    public final static int WRITE_EXTERNAL_STORAGE = 103;
    //定位权限
    public final static int ACCESS_COARSE_LOCATION = 104;

    public static boolean checkReadPhoneState(Activity activity) {
        boolean success = false;
        // A false return here is not a denial; it only means a request under code 102 is now
        // pending.
        if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            // 申请READ_PHONE_STATE权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE);
        } else {
            // 具有权限
            success = true;
        }
        return success;
    }

    public static boolean checkWriteExternalStorage(Activity activity) {
        boolean success = false;
        if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
        } else {
            //具有权限
            success = true;
        }
        return success;
    }

    /**
     * 检测权限,未获取有效权限则发出请求权限,请在回调处理是否给予权限
     *
     * @param activity
     * @param permissionCode
     * @param permission
     * @return true 已获取权限
     */
    public static boolean checkPermission(Activity activity, int permissionCode, String permission) {
        // When exactly one String is passed, Java binds the call to this overload rather than the
        // varargs one, because it prefers non-varargs methods.
        boolean success = false;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionCode);
        } else {
            //具有权限
            success = true;
        }
        return success;
    }

    /**
     * Only the missing permissions are requested, together in one dialog under one code. For
     * example, asking for Manifest.permission.SEND_SMS and READ_PHONE_STATE when only the latter
     * is granted requests just SEND_SMS.
     */
    public static boolean checkPermission(Activity activity, int permissionCode, String... permission) {
        // With no permissions passed, the loop is skipped and the method returns true.
        boolean success = true;
        List<String> needRequest = new ArrayList<String>();
        for (int i = 0; i < permission.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission[i]);
            }
        }
        if (needRequest.size() >= 1) {
            // The list is copied into an array because requestPermissions takes an array.
            String[] tmp = new String[needRequest.size()];
            for (int i = 0; i < needRequest.size(); i++) {
                tmp[i] = needRequest.get(i);
            }
            ActivityCompat.requestPermissions(activity, tmp, permissionCode);
            success = false;
        }
        return success;
    }

}
