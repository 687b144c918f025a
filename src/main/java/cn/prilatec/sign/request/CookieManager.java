/*
 * Turns a response's Set-Cookie headers into one Cookie header value and stores it on disk under
 * CacheKey.COOKIE. One instance, built lazily by the holder idiom, serves the whole app.
 */
package cn.prilatec.sign.request;

import android.content.Context;

import cn.prilatec.sign.cache.CacheKey;

import com.veldedor.request.extension.cache.DiskCacheManager;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves a response's cookies where DiskCacheReadTask.readCookie reads them back.
 */
public class CookieManager {

    private static class CookieManagerHolder {
        public static final CookieManager INSTANCE = new CookieManager();
    }

    public static CookieManager getInstance() {
        return CookieManagerHolder.INSTANCE;
    }

    private CookieManager() {
    }

    /**
     * Keeps the name=value part of each Set-Cookie header, joined as a Cookie header's value.
     */
    public void saveCookies(Context context, HttpURLConnection connection) {
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String value : header.getValue()) {
                    if (cookie.length() > 0) {
                        cookie.append("; ");
                    }
                    // Only the text before the first ';' is kept: "SESSION=s1; Path=/" becomes
                    // "SESSION=s1", and two headers give "a=1; b=2".
                    cookie.append(value.split(";")[0].trim());
                }
            }
        }
        // A response with no Set-Cookie still overwrites the stored value with "", which
        // RequestTask then treats as no cookie.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(CacheKey.COOKIE_MAP_KEY, cookie.toString());
        new DiskCacheManager<HashMap<String, Object>>(context).putDataToDiskCache(CacheKey.COOKIE, hashMap);
    }
}
