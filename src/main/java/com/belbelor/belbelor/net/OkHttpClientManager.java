package com.belbelor.belbelor.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belbelor.belbelor.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Form POSTs to the server with the reply read by Gson; callbacks arrive on the main thread.
 * <p>
 * Server setting: when the system property "belbelor.server" holds a base such as
 * "http://127.0.0.1:8765", every request goes there instead of the scheme, host and port in its
 * URL (path and query kept); unset, URLs go as written.
 */
public class OkHttpClientManager {

    public static final String SERVER_PROPERTY = "belbelor.server";

    private static OkHttpClientManager sInstance;

    private final OkHttpClient mClient;
    private final Handler mHandler;
    private final Gson mGson;

    private OkHttpClientManager() {
        mClient = new OkHttpClient();
        mClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mClient.setReadTimeout(30, TimeUnit.SECONDS);
        mHandler = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    private static synchronized OkHttpClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpClientManager();
        }
        return sInstance;
    }

    /**
     * The URL as the server setting has it: scheme, host and port replaced by the
     * "belbelor.server" property when set, path and query kept.
     */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        String rest = path < 0 ? "" : url.substring(path);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
    }

    /**
     * Posts params form-encoded to url.
     */
    public static <T> void postAsyn(String url, Map<String, String> params, ResultCallback<T> callback) {
        getInstance().post(url, params, callback);
    }

    private <T> void post(String url, Map<String, String> params, final ResultCallback<T> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        final Request request;
        try {
            request = new Request.Builder().url(resolve(url)).post(builder.build()).build();
        } catch (Exception e) {
            sendError(null, e, callback);
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendError(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    if (callback.mType == String.class) {
                        sendSuccess(body, callback);
                    } else {
                        Object o = mGson.fromJson(body, callback.mType);
                        if (o == null) {
                            throw new IOException("empty reply");
                        }
                        sendSuccess(o, callback);
                    }
                } catch (Exception e) {
                    sendError(response.request(), e, callback);
                }
            }
        });
    }

    private void sendError(final Request request, final Exception e, final ResultCallback<?> callback) {
        LogUtil.e("http error: " + e);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void sendSuccess(final Object object, final ResultCallback<T> callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse((T) object);
            }
        });
    }

    /**
     * Reply handler; T (from the subclass's type argument) is what the reply is read into, and
     * String gets the raw body.
     */
    public abstract static class ResultCallback<T> {

        final Type mType;

        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0])
                    : String.class;
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
