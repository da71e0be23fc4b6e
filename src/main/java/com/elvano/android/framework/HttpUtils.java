package com.elvano.android.framework;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.NameValuePair;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * The HTTP engine, on HttpURLConnection: a GET to the URL as given, a POST with the body
 * parameters form-encoded in UTF-8, the headers of the params, no caching, a gzip body unpacked.
 * The 2xx body is mapped by JsonUtils to the callback's T (a String T gets the body itself).
 * send() works on a background thread and calls the callback on the main thread; a status outside
 * 2xx, an IO error or a body that does not map reaches onFailure.
 */
public class HttpUtils {
    private static final int TIMEOUT = 15 * 1000;
    /** What onFailure is told when the body does not map to the callback's bean. */
    public static final String UNPARSABLE = "服务器返回数据异常";
    /**
     * There is no cap: each request in flight has its own thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable start = new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        };
        // onStart is called at once on the main thread, or posted otherwise. Because it is posted
        // before the result, it still runs before onSuccess or onFailure.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            main.post(start);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                deliver(method, url, params, callBack, main);
            }
        });
    }

    /** The bean of the 2xx body, or null when the body does not map to it. */
    public <T> T sendSync(HttpMethod method, String url, RequestParams params, Class<T> type) throws HttpException {
        // Throws on an IO error or a non-2xx status. An unmappable body gives null instead.
        return parse(request(method, url, params), type);
    }

    /**
     * Sends the request on this thread and calls onSuccess or onFailure through the handler, or
     * on this thread when it is null.
     */
    protected <T> void deliver(HttpMethod method, String url, RequestParams params,
            final RequestCallBack<T> callBack, Handler handler) {
        HttpException error;
        try {
            final T result = parse(request(method, url, params), resultType(callBack));
            // A body that maps to null counts as a failure. A String T always succeeds, even with
            // an empty body.
            if (result != null) {
                post(handler, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result);
                    }
                });
                return;
            }
            error = new HttpException(UNPARSABLE);
        } catch (HttpException e) {
            error = e;
        }
        final HttpException failure = error;
        post(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(failure, failure.getMessage());
            }
        });
    }

    private static void post(Handler handler, Runnable runnable) {
        // With no handler, the callback runs on the calling thread.
        if (handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Class<T> type) {
        return type == String.class ? (T) body : JsonUtils.parseObject(body, type);
    }

    /** T of the callback: the first class given as a type argument up its superclasses. */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> resultType(RequestCallBack<T> callBack) {
        // For new RequestCallBack<User>() {} this gives User, and for a List<User> argument it
        // gives List. A type variable is not a Class, so the search goes on to the next
        // superclass.
        for (Class<?> c = callBack.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof ParameterizedType) {
                    argument = ((ParameterizedType) argument).getRawType();
                }
                if (argument instanceof Class) {
                    return (Class<T>) argument;
                }
            }
        }
        // When no class is found, the raw body is returned as a String.
        return (Class<T>) String.class;
    }

    private static String request(HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection connection = null;
        try {
            // Only http and https URLs work: any other scheme fails this cast.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            connection.setRequestMethod(method.name());
            // Headers are set before any body is written. For a GET, only the headers of params
            // are used and the URL goes as given.
            if (params != null) {
                for (NameValuePair header : params.getHeaders()) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
            if (method == HttpMethod.POST) {
                byte[] body = params == null ? new byte[0] : params.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Fixed-length streaming sends Content-Length and writes without buffering the
                // whole body again.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, code + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            // The body is unzipped only when the response declares gzip.
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response names.
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new HttpException(e.toString(), e);
        } finally {
            if (connection != null) {
                // The connection is always released, on success and on error alike.
                connection.disconnect();
            }
        }
    }
}
