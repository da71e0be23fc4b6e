/*
 * Hosts a model object, chosen by class name from the launching intent, inside a title-less
 * activity with a transparent background. onCreate applies theme and orientation before the super
 * call. It then configures the window, asks for phone-state and storage permissions and builds the
 * model by reflection. Pause, resume, destroy and back presses are forwarded to the model when one
 * exists. If no model could be built from a non-null intent, the activity finishes at once.
 */
package com.elvano.sdk.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvano.sdk.platform.common.util.PermissionUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.module.BaseModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SdkActivity extends Activity {
    public static final String MODEL_NAME = "model";
    private BaseModel mBaseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the fallback theme and orientation are set before the
        // window content is created.
        loadTheme();
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //窗口背景透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //键盘自适应高度
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Every touch reaching the decor view hides the soft keyboard, and returning true marks
        // the event as consumed there.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏键盘
                Tools.hideKeyboard(SdkActivity.this);
                return true;
            }
        });
        // Request code 2 here is the code onRequestPermissionsResult checks for.
        PermissionUtils.checkPermission(this,2, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        initModelAndView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            Log.e("result", permissions.toString());
            Log.e("result", grantResults.toString());
        }
    }

    /**
     * 加载主题样式
     */
    private void loadTheme() {
        // Orientation from the game config is applied first, then a true "portrait" extra
        // overrides it; e.g. a landscape config plus portrait=true ends in portrait, since the
        // later call wins.
        Intent intent = getIntent();
        // 默认应用此样式
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // 根据游戏配置重新设置屏幕方向
        GameConfig config = SdkManager.getInstance().getConfig();
        if (config != null) {
            setRequestedOrientation(config.getOrientation());
        }
        if (intent != null && intent.getBooleanExtra("portrait", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 动态加载Model类并初始化对应的View
     */
    private void initModelAndView() {
        Intent intent = getIntent();
        if (intent != null) {
            String modelName = intent.getStringExtra(MODEL_NAME);
            try {
                // The "model" extra must hold a fully qualified class name of a BaseModel
                // subclass, because the new instance is cast to BaseModel.
                Class<?> clz = Class.forName(modelName);
                // A model class needs a public constructor taking (SdkActivity, Intent); any
                // reflection failure prints a trace and, with no model, closes this screen.
                Constructor<?> constructor =  clz.getConstructor(SdkActivity.class,Intent.class);
                mBaseModel = (BaseModel) constructor.newInstance(SdkActivity.this, intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Reached after any caught reflection failure, since each leaves mBaseModel null.
            if (mBaseModel == null) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The model gets the press first: returning true consumes it, otherwise, or with no model,
        // the default back handling runs.
        if (mBaseModel == null || !mBaseModel.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBaseModel != null) {
            mBaseModel.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBaseModel != null) {
            mBaseModel.onResume();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBaseModel != null) {
            mBaseModel.onDestroy();
        }
    }

}
