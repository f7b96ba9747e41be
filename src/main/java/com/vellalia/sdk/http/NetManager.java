/*
 * Wraps one shared OkHttpClient that sends GET, form POST and JSON POST requests asynchronously
 * and hands each outcome back on the main thread. Each request method builds a Request, enqueues
 * it and returns the Call; the two POST methods first log their headers and body through
 * printHeadsAndBody. OkHttp's worker thread sees the outcome first, then successCallBack or
 * failedCallBack posts it to a main-looper Handler, where the ReqCallBack gets the body text or an
 * error message. A 2xx response counts as success; any other status, a network error or a failure
 * to read the body counts as failure.
 */
package com.vellalia.sdk.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class NetManager {

    /**
     * volatile so that a thread seeing a non-null reference in getInstance also sees the fully
     * built NetManager.
     */
    private volatile static NetManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler okHttpHandler;


    private NetManager(Context context) {
        // Connect, read and write each time out after 15 seconds; a timeout reaches onFailure as
        // an IOException.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient = builder.build();
        // Bound to the main looper, so every ReqCallBack method runs on the main thread whichever
        // thread finished the call.
        okHttpHandler = new Handler(context.getMainLooper());
    }

    /**
     * 获取单例引用
     *
     * @param context
     * @return
     */
    public static NetManager getInstance(Context context) {
        // Double-checked locking: the unlocked read skips the lock once the instance exists, and
        // the second read inside the lock keeps two first callers from each building one. The
        // constructor gets the application context and keeps only its main looper.
        NetManager inst = mInstance;
        if (inst == null) {
            synchronized (NetManager.class) {
                inst = mInstance;
                if (inst == null) {
                    inst = new NetManager(context.getApplicationContext());
                    mInstance = inst;
                }
            }
        }
        return inst;
    }

    // 回调
    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }


    /**
     * 执行Get请求（可拼接参数）
     *
     * @param url
     * @param params   请求参数,针对get请求，会拼接到url后面
     * @param callBack 在主线程回调
     */
    public <T> Call doGet(String url, HashMap<String, String> params, final ReqCallBack<T> callBack) {
        if (params != null) {
            StringBuffer sb = new StringBuffer(url).append('?');
            for (Map.Entry<String, String> next : params.entrySet()) {
                sb.append(next.getKey()).append('=').append(Uri.encode(next.getValue())).append('&');
            }
            sb.deleteCharAt(sb.length() - 1);
            url = sb.toString();
        }
        Request getRequest = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkHttpClient.newCall(getRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 切换到主线程
                failedCallBack(e.getMessage(), callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // 成功
                    try {
                        // string() reads the whole body and closes it; the cast to T is unchecked
                        // and erased, so only T = String gives the caller a usable value.
                        successCallBack((T) response.body().string(), callBack);
                    } catch (IOException e) {
                        failedCallBack(e.getMessage(), callBack);
                    }
                } else {
                    // Closed because the body is not read on this path; the response's text form,
                    // which includes the status code and URL, becomes the error message.
                    response.close();
                    failedCallBack(response.toString(), callBack);
                }
            }
        });
        return call;
    }

    /**
     * 执行Post请求
     *
     * @param params   请求实体map参数 <br/>
     * @param url      请求路径
     * @param callBack 请求回调
     */
    public <T> Call doPostWithForm(String url, Map<String, String> params,HashMap<String, String> headers, final ReqCallBack<T> callBack) {
        // Unlike doGet, params must be non-null here; each entry becomes one form field.
        FormBody.Builder encodingBuilder = new FormBody.Builder();
        for (String param : params.keySet()) {
            encodingBuilder.add(param, params.get(param));
        }
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            builder.headers(addHeaders(headers));
        }
        Request postRequest = builder.url(url)
                .post(encodingBuilder.build())
                .build();
        printHeadsAndBody(postRequest);
        Call call = mOkHttpClient.newCall(postRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failedCallBack(e.getMessage(), callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // 成功
                    try {
                        successCallBack((T) response.body().string(), callBack);
                    } catch (IOException e) {
                        failedCallBack(e.getMessage(), callBack);
                    }
                } else {
                    //失败
                    response.close();
                    failedCallBack(response.toString(), callBack);
                }

            }
        });
        return call;
    }

    /**
     * 同上，执行Post请求（请求实体json参数）
     */
    public <T> Call doPostWithJson(String url, String json, HashMap<String, String> headers, final ReqCallBack<T> callBack) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            builder.headers(addHeaders(headers));
        }
        Request request = builder.url(url)
                .post(body)
                .build();
        printHeadsAndBody(request);

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failedCallBack(e.getMessage(), callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // 成功
                    try {
                        successCallBack((T) response.body().string(), callBack);
                    } catch (IOException e) {
                        failedCallBack(e.getMessage(), callBack);
                    }
                } else {
                    //失败
                    response.close();
                    failedCallBack(response.toString(), callBack);
                }

            }
        });
        return call;
    }


    /**
     * Each value is URL-encoded as UTF-8, so "1.0" is sent unchanged while "my app" becomes
     * "my+app". A null value makes requireNonNull throw NullPointerException, and the request is
     * never built. Keys are added as given.
     */
    private Headers addHeaders(HashMap<String, String> headers) {

        Headers.Builder headBuilder = new Headers.Builder();
        for (String headerKey : headers.keySet()) {

            try {
                headBuilder.add(headerKey, URLEncoder.encode(Objects.requireNonNull(headers.get(headerKey)), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        return headBuilder.build();
    }

    private void printHeadsAndBody(Request request) {
        Headers headers = request.headers();

        int len = headers.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            builder.append("[").append(headers.name(i)).append(" , ")
                    .append(headers.value(i)).append("]")
                    .append("\n");
        }

        Log.v("system.out", "------->>>>>>>>request headers: \n" + builder.toString());


        try {
            final Buffer buffer = new Buffer();
            // Copies the body into an in-memory Buffer only to log it as UTF-8; an IOException is
            // ignored and the request still proceeds.
            request.body().writeTo(buffer);
            Log.v("system.out", "------->>>>>>>>request body: \n" + buffer.readUtf8());
        } catch (final IOException e) {

        }
    }

    /**
     * 回调成功
     *
     * @param <T>
     * @param result
     * @param callBack
     */
    private <T> void successCallBack(final T result, final ReqCallBack<T> callBack) {
        // Posted rather than called directly so the callback runs on the main thread; a null
        // callBack drops the result silently.
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqSuccess(result);
                }
            }
        });
    }


    /**
     * 回调失败
     *
     * @param <T>
     * @param errorMsg
     * @param callBack
     */
    private <T> void failedCallBack(final String errorMsg, final ReqCallBack<T> callBack) {
        // Same main-thread hand-off as successCallBack, carrying the error message instead.
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }
}
