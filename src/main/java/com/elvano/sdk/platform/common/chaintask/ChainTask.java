/*
 * Runs a list of HTTP tasks one after another on a single AsyncTask background thread while a
 * loading dialog shows the text of the task in progress. Callers add tasks with addTask and then
 * call execute once. doInBackground runs each task in list order and publishes its loading text,
 * so onProgressUpdate can show or retitle the dialog on the UI thread. onPostExecute dismisses the
 * dialog after the last task returns, and the dialog appears only when the context is an Activity.
 */
package com.elvano.sdk.platform.common.chaintask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.elvano.sdk.platform.common.LoadingDialog;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 链式调用类
 * 将多个任务连续执行 + loading
 * 需要设置每个任务的回调
 *
 */
public class ChainTask {
    /**
     * Tasks run in insertion order, and each Task.run is synchronous, so a task starts only after
     * the previous task's callback has returned.
     */
    public List<Task<BaseResponse>> tasks = new ArrayList<Task<BaseResponse>>();
    private Context mContext;
    private LoadingDialog mDialog;
    public ChainTask(Context context) {
        super();
        mContext = context;
    }
    public void addTask(Task task){
        tasks.add(task);
    }
    public void execute(){
        // The AsyncTask is created once per ChainTask, and an AsyncTask can be executed only once,
        // so a second call throws IllegalStateException.
        loginTask.execute();
    }
    private AsyncTask<Void, String, Void> loginTask = new AsyncTask<Void, String, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
            for(int i=0;i<tasks.size();i++){
                Task<BaseResponse> task = tasks.get(i);
                publishProgress(task.getLoadingText());
                // This runs on the background thread, so each task's callback also runs there and
                // must not touch views directly.
                task.run();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissDialog();
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            showDialog(values[0]);
        }
    };
    
    private void showDialog(String loadingText) {
        if(mContext instanceof Activity){
            // The dialog that is already showing is reused for later tasks, so only its text
            // changes between steps.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.setText(loadingText);
            } else {
                mDialog = new LoadingDialog((Activity) mContext);
                mDialog.setCancelable(false);
                mDialog.setText(loadingText);
                // The dialog is built and labelled before this check but is not shown over an
                // Activity that is finishing.
                if (((Activity) mContext).isFinishing())
                    return;
                mDialog.show();
            }
        }
    }
    protected void dismissDialog() {
        try {
            if (mContext instanceof Activity) {
                Activity baseActivity = (Activity) mContext;
                // The dialog is left alone when the Activity is finishing, and any exception
                // thrown by dismiss is swallowed below.
                if (baseActivity == null || baseActivity.isFinishing()) {
                    return;
                }
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }
}
