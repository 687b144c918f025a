/*
 * Builds the URL for each sign-server call and hands it to a new VeldeDorRequest, together with
 * any cookie CookieManager saved. That request runs the call and reports to the caller's listener.
 * The four public calls differ only in method, path and form, and all of them go through send.
 */
package cn.prilatec.sign.request;

import android.content.Context;

import cn.prilatec.sign.cache.DiskCacheReadTask;
import cn.prilatec.sign.constants.Url;

import com.veldedor.common.utils.StringUtils;
import com.veldedor.request.extension.VeldeDorRequest;
import com.veldedor.request.extension.impl.OnRequestListenerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's requests to the sign server, each with the saved cookie. URL_ROOT is read when
 * each request is made, since the update answer's location can move it.
 */
public class RequestTask {

    private static class RequestTaskHolder {
        public static final RequestTask INSTANCE = new RequestTask();
    }

    public static RequestTask getInstance() {
        return RequestTaskHolder.INSTANCE;
    }

    private RequestTask() {
    }

    /**
     * 登录，表单 name、number
     */
    public void doLogin(Context context, Map<String, Object> map, OnRequestListenerAdapter<Object> listener) {
        send(context, VeldeDorRequest.POST, Url.URL_ROOT + Url.LOGIN, map, listener);
    }

    /**
     * 签到状态
     */
    public void getRegister(Context context, String token, OnRequestListenerAdapter<Object> listener) {
        send(context, VeldeDorRequest.GET, Url.URL_ROOT + Url.TIME + "?token=" + token, null, listener);
    }

    /**
     * 签到，表单 lat、lon、address、key
     */
    public void doSign(Context context, Map<String, Object> map, OnRequestListenerAdapter<Object> listener, String token) {
        send(context, VeldeDorRequest.POST, Url.URL_ROOT + Url.SIGN + "?token=" + token, map, listener);
    }

    /**
     * 检测新版本
     */
    public void doUpdate(Context context, OnRequestListenerAdapter<Object> listener) {
        // Unlike the other calls, this one uses Url.UPDATE whole, without URL_ROOT, so the update
        // check reaches the same place after the root has moved.
        send(context, VeldeDorRequest.GET, Url.UPDATE, null, listener);
    }

    private void send(Context context, String method, String url, Map<String, Object> map,
                      OnRequestListenerAdapter<Object> listener) {
        Map<String, String> headers = new HashMap<>();
        // The cookie is read from disk on every send, so a request made right after saveCookies
        // already carries the new session.
        String cookie = DiskCacheReadTask.getInstance().readCookie(context);
        // Null or empty means no cookie was saved, and then no Cookie header is sent at all.
        if (!StringUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        new VeldeDorRequest<>(context, method, url, map, headers, listener).execute();
    }
}
