package cn.prilatec.sign.cache;

/**
 * 定义缓存键值
 */
public class CacheKey {

    /**
     * cookie
     */
    public static final String COOKIE = "cookie";

    /**
     * cookie的Map存储键值
     */
    public static final String COOKIE_MAP_KEY = "cookie_map_key";

}
