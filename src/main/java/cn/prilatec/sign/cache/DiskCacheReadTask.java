/*
 * Reads a cookie string back from the disk cache. A lazily created singleton builds a
 * DiskCacheManager on first use, then readCookie fetches the map stored under CacheKey.COOKIE and
 * returns its CacheKey.COOKIE_MAP_KEY entry.
 */
package cn.prilatec.sign.cache;

import android.content.Context;

import com.veldedor.request.extension.cache.DiskCacheManager;

import java.util.HashMap;

public class DiskCacheReadTask {

    /**
     * 磁盘缓存管理器
     */
    private DiskCacheManager<HashMap<String, Object>> mDiskCacheManager;

    private static class DiskCacheReadTaskHolder {
        public static final DiskCacheReadTask INSTANCE = new DiskCacheReadTask();
    }

    public static DiskCacheReadTask getInstance() {
        return DiskCacheReadTaskHolder.INSTANCE;
    }

    private DiskCacheReadTask() {
    }

    private DiskCacheManager getDiskCacheManager(Context context) {
        // Built on the first call; later calls reuse this manager and ignore the Context they
        // pass.
        if (mDiskCacheManager == null) {
            mDiskCacheManager = new DiskCacheManager<>(context);
        }
        return mDiskCacheManager;
    }

    public String readCookie(Context context) {
        HashMap<String, Object> hashMap = (HashMap) getDiskCacheManager(context).getDataFromDiskCache(CacheKey.COOKIE);
        // Returns null when nothing is cached under the key.
        return hashMap != null ? (String) hashMap.get(CacheKey.COOKIE_MAP_KEY) : null;
    }
}
