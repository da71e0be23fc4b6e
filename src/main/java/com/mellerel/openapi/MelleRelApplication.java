/*
 * Hooks app startup into MelleRelManager and keeps framework logging on only while startup runs.
 */
package com.mellerel.openapi;

import android.app.Application;
import android.content.Context;

import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.util.MelleRelLog;

/**
 * 使用者可将自己的逻辑代码写入onCreate 函数内
 */
public class MelleRelApplication extends Application {

  @Override
  protected void attachBaseContext(Context base) {
    MelleRelManager.getInstance().isOpenLog(true);
    MelleRelLog.d("melleRel: MainApplication", "onCreate");
    MelleRelManager.getInstance().attachBaseContext(base);
    super.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    MelleRelLog.e("melleRel: MainApplication", "onCreate");
    MelleRelManager.getInstance().applicationOnCreate(this.getApplicationContext());
    // Switched off only after applicationOnCreate returns, so that call is still logged.
    MelleRelManager.getInstance().isOpenLog(false);
    super.onCreate();
  }

}
