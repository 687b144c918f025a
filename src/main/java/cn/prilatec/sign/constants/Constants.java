package cn.prilatec.sign.constants;

/**
 * APP_NAME and IS_EXECUTE_LOADING are mutable statics shared across the app. The EXECUTE_ codes
 * all have distinct values.
 */
public class Constants {

    /**
     * APP的名称，默认是Sign
     */
    public static String APP_NAME = "Sign";

    /**
     * 应用的基本路径
     */
    public static final String BASE_PATH = "Sign";

    /**
     * 自定义的图片缓存目录
     */
    public static final String BASE_IMAGE_CACHE = BASE_PATH + "/cache/images/";

    /**
     * Execute is loading
     */
    public static final int EXECUTE_LOADING = 0x04000;

    /**
     * Execute is failed
     */
    public static final int EXECUTE_FAILED = 0x06000;

    /**
     * Execute is success
     */
    public static final int EXECUTE_SUCCESS = 0x05000;

    /**
     * Execute is finish no matter failed or success
     */
    public static final int EXECUTE_FINISH = 0x11000;

    /**
     * is executing default false
     */
    public static boolean IS_EXECUTE_LOADING = false;

}
