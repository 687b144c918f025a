/*
 * Holds the API root and endpoint paths relative to it; UPDATE alone embeds the root, captured
 * when the class loads, so reassigning URL_ROOT later leaves it unchanged.
 */
package cn.prilatec.sign.constants;

public class Url {

    /** 应用的URL ROOT */
    public static String URL_ROOT = "http://api.sign.example/index.php/";

    /** 登陆 */
    public static final String LOGIN = "api/login";

    /** 签到 */
    public static final String SIGN = "api/register/submit";

    public static final String TIME = "api/register";

    /** 检测新版本 */
    public static final String UPDATE = Url.URL_ROOT + "api/update";

}
