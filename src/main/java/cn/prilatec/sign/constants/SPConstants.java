/*
 * Names the SharedPreferences file and the key strings for stored values; several fields are not
 * final and can be reassigned at runtime.
 */
package cn.prilatec.sign.constants;

public class SPConstants {

    /**
     * token
     */
    public static final String TOKEN = "token";

    /**
     * SharedPreferences 文件名
     */
    public static String SHARED_PREFERENCE_NAME = "sign_preference";

    /**
     * 是否已登录过
     */
    public static String HAS_LOGGED = "has_logged";

    /**
     * 用户姓名
     */
    public static final String USER_NAME = "name";

    /**
     * 用户密码
     */
    public static final String USER_PASSWORD = "password";

    /**
     * 是否第一次启动应用
     */
    public static String IS_FIRST_LAUNCH = "isFirstLaunch";
}
