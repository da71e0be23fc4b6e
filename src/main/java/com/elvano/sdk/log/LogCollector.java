/*
 * Sends statistics logs without blocking the caller. save turns a LogInfo into JSON on the calling
 * thread and queues one upload per log on a single daemon worker, which posts it synchronously.
 * init must run first: while sUrl is null, save drops the log. The worker is made on the first
 * init and reused by later calls.
 */
package com.elvano.sdk.log;

import android.content.Context;
import android.util.Log;

import com.elvano.android.framework.SyncHttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 统计日志收集：save 把日志排进队列，由一个后台线程逐条 POST 到统计地址（form 参数 log = 日志的 JSON）。
 * init 之前 save 什么都不做；任何错误都只记日志，不会抛给调用者。上传失败的日志不再重发。
 */
public class LogCollector {
    private static final String TAG = "LogCollector";
    private static final String URL = "https://stats.mellerel.example/log";
    private static final String URL_USA = "https://stats-us.mellerel.example/log";

    /** init 之前为 null */
    private static String sUrl = null;
    /** changeUrl 设置的地址，优先于 sUrl */
    private static String sMainUrl = null;
    private static ExecutorService sSender = null;

    /**
     * Uses the default address, the same as init(context, false).
     */
    public static void init(Context context) {
        init(context, false);
    }

    /**
     * @param usa 海外地址
     */
    public static synchronized void init(Context context, boolean usa) {
        // A later init may switch the default address; logs already queued keep the address they
        // were saved with.
        sUrl = usa ? URL_USA : URL;
        if (sSender == null) {
            // With one thread, uploads go out one at a time in save order; the daemon flag lets
            // the process exit with logs still queued.
            sSender = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, TAG);
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    /** 统计地址换成 mainUrl */
    public static synchronized void changeUrl(String mainUrl) {
        sMainUrl = mainUrl;
    }

    public static void save(LogInfo info) {
        try {
            final String url;
            synchronized (LogCollector.class) {
                if (sUrl == null || info == null) {
                    return;
                }
                // The address is fixed here, at save time, so a changeUrl made afterwards does not
                // redirect logs already queued.
                url = sMainUrl != null ? sMainUrl : sUrl;
            }
            // The JSON is built before queuing, so a JSON error lands in the catch below on the
            // caller's thread and the log is dropped.
            final String log = info.toJson().toString();
            sSender.execute(new Runnable() {
                @Override
                public void run() {
                    upload(url, log);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "save failed: " + e);
        }
    }

    private static void upload(String url, String log) {
        try {
            RequestParams params = new RequestParams();
            params.addBodyParameter("log", log);
            // SyncHttpUtils runs the callbacks on this worker thread; only onFailure is
            // overridden, so a success passes silently.
            new SyncHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.w(TAG, "upload failed: " + msg);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "upload failed: " + e);
        }
    }
}
