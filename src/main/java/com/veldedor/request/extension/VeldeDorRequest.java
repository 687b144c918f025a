/*
 * Runs one HTTP request on its own thread and reports on the main looper. execute checks
 * connectivity; request sends the headers and an optional urlencoded form, then reads the whole
 * body as UTF-8. The result, or the IOException's message, goes to the listener through mHandler.
 * Each execute replaces mConnection, so an instance describes only its latest request.
 */
package com.veldedor.request.extension;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.veldedor.request.extension.config.DataType;
import com.veldedor.request.extension.impl.OnRequestListenerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request, GET or POST with UTF-8 form fields, run off the main thread. The listener
 * hears onRequestPrepare, then onDone or onRequestFailed, on the main thread.
 */
public class VeldeDorRequest<T> {

    public static final String GET = "GET";

    public static final String POST = "POST";

    /**
     * The failure text when the device has no connected network
     */
    public static final String NO_NETWORK = "Not found any network connection";

    private final Context mContext;
    private final String mMethod;
    private final String mUrl;
    private final Map<String, Object> mParams;
    private final Map<String, String> mHeaders;
    private final OnRequestListenerAdapter<T> mListener;
    /**
     * Bound to the main looper whatever thread builds the request, so callbacks always land on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the worker thread before onDone is posted, so getHttpURLConnection called from onDone
     * sees it. It stays null when the missing-network check stopped the request.
     */
    private HttpURLConnection mConnection;

    public VeldeDorRequest(Context context, String method, String url, Map<String, Object> params,
                           Map<String, String> headers, OnRequestListenerAdapter<T> listener) {
        mContext = context;
        mMethod = method;
        mUrl = url;
        mParams = params;
        mHeaders = headers;
        mListener = listener;
    }

    /**
     * The connection of a finished request, e.g. for its response headers.
     */
    public HttpURLConnection getHttpURLConnection() {
        return mConnection;
    }

    public void execute() {
        // onRequestPrepare runs synchronously on the calling thread before any check, so it always
        // comes first.
        mListener.onRequestPrepare();
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Without a connected network, no thread starts and no request is sent; the failure is
        // still posted, so it arrives after execute returns.
        if (info == null || !info.isConnected()) {
            fail(NO_NETWORK);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String data = request();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onDone(VeldeDorRequest.this, data, DataType.NETWORK);
                        }
                    });
                } catch (IOException e) {
                    // A null exception message reaches the listener as the text "null".
                    fail(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private void fail(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRequestFailed(message);
            }
        });
    }

    private String request() throws IOException {
        mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
        mConnection.setRequestMethod(mMethod);
        // Headers must be set before getOutputStream or getInputStream connects, and mHeaders must
        // not be null.
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            mConnection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Only POST sends mParams; a GET's map is ignored, which is why RequestTask passes null
        // for its GETs.
        if (POST.equals(mMethod)) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> param : mParams.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder turns spaces into '+' and non-ASCII bytes into %XX; for example, an
                // entry a → "x y" gives "a=x+y". Entries follow the map's iteration order.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            mConnection.setDoOutput(true);
            mConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = mConnection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
        }
        // For an error status such as 404, getInputStream throws, so the listener gets
        // onRequestFailed instead of the error body.
        InputStream in = mConnection.getInputStream();
        // All bytes are collected before decoding, so a multibyte character split across two reads
        // is not garbled.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            data.write(buffer, 0, n);
        }
        in.close();
        return data.toString("UTF-8");
    }
}
