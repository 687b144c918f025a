/*
 * Drives the app's real activities under Robolectric against a com.sun HttpServer on a free local
 * port, which answers from the answers map and logs each request into requests. Because
 * http.proxyHost and http.proxyPort point at this server, every http URL the app builds arrives
 * there with its full path, whatever its host. A test seeds answers and preferences, launches a
 * screen, then polls with waitFor, which also runs the main looper so VeldeDorRequest's posted
 * callbacks fire. It then asserts on toasts, dialogs, started intents, saved preferences and the
 * logged requests.
 */
package cn.prilatec.sign;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cn.prilatec.sign.activity.LoginActivity;
import cn.prilatec.sign.activity.NoSignActivity;
import cn.prilatec.sign.activity.SignActivity;
import cn.prilatec.sign.activity.SignTimeActivity;
import cn.prilatec.sign.activity.SplashActivity;
import cn.prilatec.sign.cache.DiskCacheReadTask;
import cn.prilatec.sign.constants.Url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each use of the app as its user goes through it, against a small server on this machine that
 * answers as the sign server does, reached through http.proxyHost and http.proxyPort.
 */
@RunWith(RobolectricTestRunner.class)
public class SignAppTest {

    /**
     * One campus rectangle with its bounds as strings. fix puts the device at 31.28, 118.37,
     * inside it; replacing "31.2" with "30.2" moves both latitude bounds to 30.27–30.29, so the
     * same fix falls outside.
     */
    private static final String CAMPUS = "[{\"min_lat\":\"31.27\",\"max_lat\":\"31.29\",\"min_lon\":\"118.36\",\"max_lon\":\"118.38\"}]";

    /** The server's answers by the path from "api/" on; it records each request it gets. */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Server threads write here while the test thread reads, hence copy-on-write. Each entry is
     * "path?query body cookie=value", with a missing query or cookie printed as null, for example
     * "/index.php/api/register?token=tk  cookie=SESSION=s1".
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts with a version-1 update answer, which the update-check test shows
        // opens no dialog, so splash launches are not held up by an update prompt.
        answers.put("api/update", "{\"version\":1}");
        // Port 0 lets the system choose a free port, which is read back for http.proxyPort.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            // The body is read before answering, so POST forms are logged. A GET logs an empty
            // body, which is why the register entry has two spaces before cookie=.
            requests.add(path + "?" + exchange.getRequestURI().getQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " cookie=" + cookie);
            // Keying by the path from "api/" on lets one answer serve both /index.php/api/... and
            // /v2/api/... after the root moves.
            String answer = answers.get(path.substring(path.indexOf("api/")));
            // Only login answers set a session cookie; the register request that follows login
            // shows it sent back as SESSION=s1.
            if (path.endsWith("api/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=s1; Path=/");
            }
            byte[] body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
            // No answer means a 404 with no body (length -1), which makes VeldeDorRequest fail;
            // removing or nulling an answer drives a screen's failure path.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The JDK's HttpURLConnection sends plain-http requests for any host through this proxy,
        // so the example hosts in Url and in answers never need to resolve.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // The app's statics outlive a test: put back what an earlier test moved.
        Url.URL_ROOT = "http://api.sign.example/index.php/";
        // Reflection is needed because the field is private. Setting it to null on the singleton
        // means no cache manager is carried over from an earlier test.
        Field manager = DiskCacheReadTask.class.getDeclaredField("mDiskCacheManager");
        manager.setAccessible(true);
        manager.set(DiskCacheReadTask.getInstance(), null);
    }

    @After
    public void tearDown() {
        // Stops at once, with no grace period, freeing the port before the next test's server
        // starts.
        server.stop(0);
    }

    /**
     * The launcher entry must be SplashActivity. The cast works only because the app class is
     * BaseApplication, whose onCreate built locationService.
     */
    @Test
    public void launcherStartsTheSplashThroughBaseApplication() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.prilatec.sign");
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertNotNull(((BaseApplication) splash.getApplication()).locationService);
        assertEquals("我知道了", text(splash, R.id.btn_know));
    }

    /**
     * Version 1 with a location silently moves Url.URL_ROOT; the later register request under /v2/
     * proves RequestTask reads the root on each request. Version 2 shows the notes in a dialog and
     * leaves the root alone, because that answer has no location.
     */
    @Test
    public void updateCheckShowsTheNotesOnlyForANewerVersionAndMovesTheRoot() throws Exception {
        loggedIn();
        answers.put("api/update", "{\"version\":1,\"location\":\"http://moved.example/v2/\"}");
        Activity splash = launch(SplashActivity.class);
        assertTrue(waitFor(() -> Url.URL_ROOT.equals("http://moved.example/v2/"), 5000));
        assertNull(ShadowDialog.getLatestDialog());
        splash.findViewById(R.id.btn_know).performClick();
        assertTrue(waitFor(() -> requests.toString().contains("/v2/api/register?token=tk"), 5000));

        answers.put("api/update", "{\"version\":2,\"message\":[\"修复定位\",\"新界面\"]}");
        launch(SplashActivity.class);
        // Each message entry is followed by "\n\n", so two notes give this text.
        Dialog dialog = dialog("修复定位\n\n新界面\n\n");
        assertEquals("更新提示", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("http://moved.example/v2/", Url.URL_ROOT);
    }

    /**
     * The download URL's host is routed to the local server too. The 9-byte body has a known
     * length, so the last notification reads 100% and the installer intent's file holds exactly
     * those bytes.
     */
    @Test
    public void updateNowDownloadsWithProgressThenOpensTheInstaller() throws Exception {
        answers.put("api/update", "{\"version\":2,\"message\":[\"新版本\"],\"download\":\"http://api.sign.example/index.php/api/download\"}");
        answers.put("api/download", "APK bytes");
        launch(SplashActivity.class);
        ((AlertDialog) dialog("新版本\n\n")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = nextIntent(5000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("APK bytes", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
        Context context = RuntimeEnvironment.getApplication();
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(R.layout.view_update_notify, notification.contentView.getLayoutId());
        assertEquals("100%", text(notification.contentView.apply(context, null), R.id.update_notification_text));
    }

    /**
     * With the GPS provider off, the splash asks first, and the positive button opens the location
     * source settings.
     */
    @Test
    public void gpsOffAsksToTurnItOnAndOpensTheLocationSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launch(SplashActivity.class);
        ((AlertDialog) dialog("请打开GPS")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextIntent(1000).getAction());
    }

    /**
     * Tapping know before login opens LoginActivity. After login, the register errorCode picks the
     * screen: 0 opens the sign-time screen, 3 the signed one, 2 the not-signed one, and 100 login
     * again.
     */
    @Test
    public void knowOpensLoginOrCountsAndOpensTheScreenThatTheStatusNames() throws Exception {
        launch(SplashActivity.class).findViewById(R.id.btn_know).performClick();
        assertOpens(LoginActivity.class);
        loggedIn();
        Object[][] routes = {{"0", SignTimeActivity.class}, {"3", SignActivity.class}, {"2", NoSignActivity.class}, {"100", LoginActivity.class}};
        for (Object[] route : routes) {
            answers.put("api/register", "{\"errorCode\":\"" + route[0] + "\"}");
            launch(SplashActivity.class).findViewById(R.id.btn_know).performClick();
            assertOpens((Class<?>) route[1]);
        }

        // errorCode 1 shows the server's message and leaves the button disabled with the
        // sign_shape background.
        answers.put("api/register", "{\"errorCode\":\"1\",\"message\":\"今天没有签到\"}");
        Button know = launch(SplashActivity.class).findViewById(R.id.btn_know);
        know.performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("今天没有签到"), 5000));
        assertEquals("我知道了", know.getText().toString());
        assertFalse(know.isClickable());
        assertBackground(R.drawable.sign_shape, know);

        // With no register answer the request fails with a 404. The button then shows "请稍等...1秒",
        // later "请稍等...9秒", and becomes usable again with the selector background.
        answers.remove("api/register");
        Button waiting = launch(SplashActivity.class).findViewById(R.id.btn_know);
        waiting.performClick();
        assertTrue(waitFor(() -> waiting.getText().toString().equals("请稍等...1秒"), 3000));
        assertBackground(R.drawable.shape_know, waiting);
        assertFalse(waiting.isClickable());
        assertTrue(waitFor(() -> waiting.getText().toString().equals("请稍等...9秒"), 12000));
        assertTrue(waitFor(() -> waiting.isClickable(), 3000));
        assertEquals("我知道了", waiting.getText().toString());
        assertBackground(R.drawable.know_selector_bg, waiting);
    }

    /**
     * Empty fields are refused by toast in order, name then number, before any request is made.
     * The name is saved trimmed, and the number is stored under the password key.
     */
    @Test
    public void loginChecksTheFormSavesTheSessionAndOpensTheStatusScreen() throws Exception {
        answers.put("api/login", "{\"errorCode\":\"0\",\"token\":\"tk\"}");
        answers.put("api/register", "{\"errorCode\":\"3\"}");
        Activity login = launch(LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.edit_name)).setText(" 张三 ");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("学号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(requests.toString().contains("api/login"));

        ((TextView) login.findViewById(R.id.edit_number)).setText("2016001");
        login.findViewById(R.id.btn_login).performClick();
        assertOpens(SignActivity.class);
        SharedPreferences preferences = login.getSharedPreferences("sign_preference", Context.MODE_PRIVATE);
        assertEquals("tk", preferences.getString("token", null));
        assertEquals("张三", preferences.getString("name", null));
        assertEquals("2016001", preferences.getString("password", null));
        assertTrue(preferences.getBoolean("has_logged", false));
        // HashMap order is unspecified, so the pattern accepts the two fields around '&' in either
        // order. Login carries no cookie yet, while the register request that follows sends the
        // session from login's Set-Cookie.
        assertTrue(requests.get(0), requests.get(0).matches("/index.php/api/login\\?null (name=%E5%BC%A0%E4%B8%89|&|number=2016001){3} cookie=null"));
        assertEquals("/index.php/api/register?token=tk  cookie=SESSION=s1", requests.get(1));
    }

    /**
     * The button is disabled while login runs and comes back as "登录" whether login is refused or
     * the register request that follows fails with a 404.
     */
    @Test
    public void refusedLoginOrFailedStatusRequestFreesTheButton() throws Exception {
        answers.put("api/login", "{\"errorCode\":\"1\",\"message\":\"姓名或学号错误\"}");
        Activity login = launch(LoginActivity.class);
        ((TextView) login.findViewById(R.id.edit_name)).setText("张三");
        ((TextView) login.findViewById(R.id.edit_number)).setText("1");
        Button button = login.findViewById(R.id.btn_login);
        button.performClick();
        assertFalse(button.isClickable());
        assertTrue(waitFor(() -> ShadowToast.showedToast("姓名或学号错误"), 5000));
        assertTrue(button.isClickable());
        assertEquals("登录", button.getText().toString());

        answers.put("api/login", "{\"errorCode\":\"0\",\"token\":\"tk\"}");
        button.performClick();
        assertTrue(waitFor(() -> requests.toString().contains("api/register"), 5000));
        assertTrue(waitFor(button::isClickable, 1000));
        assertEquals("登录", button.getText().toString());
    }

    /**
     * With a fix inside CAMPUS and a deadline of 7322 seconds, the countdown starts near 02:02:02;
     * the pattern also allows 02:01, since seconds may pass before the check. "定位成功" must be the
     * only toast.
     */
    @Test
    public void signTimeLocatesCountsDownAndSignsWithTheKey() throws Exception {
        loggedIn();
        fix();
        answers.put("api/register", open(CAMPUS, 7322));
        answers.put("api/register/submit", "{\"errorCode\":\"0\",\"tips\":\"签到成功\"}");
        Activity screen = launch(SignTimeActivity.class);
        View sign = screen.findViewById(R.id.rl_sign);
        assertTrue(waitFor(() -> sign.getVisibility() == View.VISIBLE, 5000));
        assertEquals("您好,张三(2016001)", text(screen, R.id.tv_name));
        assertTrue(ShadowToast.showedToast("定位成功"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("本次可签到时间:08:00-09:00", text(screen, R.id.tv_timequantum));
        assertTrue(text(screen, R.id.tv_time), text(screen, R.id.tv_time).matches("02:0[12]:\\d\\d"));

        // Signing without ticking the note is refused locally and sends nothing.
        sign.performClick();
        assertEquals("您还未同意要求", ShadowToast.getTextOfLatestToast());
        assertFalse(requests.toString().contains("submit"));
        ((CheckBox) screen.findViewById(R.id.ch_note)).setChecked(true);
        sign.performClick();
        Intent signed = assertOpens(SignActivity.class);
        assertEquals("签到成功", signed.getStringExtra("tips"));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Rebuilds the expected key independently. It takes the MD5 of the latitude text and keeps
        // hex chars 5 to 20, adds the longitude text and today's yyyy-MM-dd, and hashes again. It
        // then keeps chars 8 to 27, adds a fixed suffix, and hashes a third time.
        String key = md5(md5(md5("31.28").substring(5, 21) + "118.37" + date).substring(8, 28) + "www.vendor.example");
        assertTrue(requests.toString().contains("/index.php/api/register/submit?token=tk "));
        assertTrue(requests.toString().contains("key=" + key));
    }

    /**
     * Bounds moved to 30.27–30.29 leave the fix outside; an empty campus list gets its own toast
     * and sends the user to NoSignActivity.
     */
    @Test
    public void campusCheckAndCountdownEnd() throws Exception {
        loggedIn();
        fix();
        answers.put("api/register", open(CAMPUS.replace("31.2", "30.2"), 7322));
        launch(SignTimeActivity.class);
        assertTrue(waitFor(() -> ShadowToast.showedToast("您当前不在安全区域内"), 5000));
        answers.put("api/register", open("[]", 1));
        launch(SignTimeActivity.class);
        assertTrue(waitFor(() -> ShadowToast.showedToast("安全区域不存在"), 5000));
        assertOpens(NoSignActivity.class);

        // No fix: the window shows, but no position is judged or sent.
        ShadowToast.reset();
        // Turning the GPS provider off leaves no fix. The screen still shows and judges the
        // unknown position as outside, and a sign attempt toasts "定位失败" without sending anything.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        answers.put("api/register", open(CAMPUS, 7322));
        Activity unlocated = launch(SignTimeActivity.class);
        assertTrue(waitFor(() -> unlocated.findViewById(R.id.rl_sign).getVisibility() == View.VISIBLE, 5000));
        assertTrue(ShadowToast.showedToast("您当前不在安全区域内"));
        ((CheckBox) unlocated.findViewById(R.id.ch_note)).setChecked(true);
        unlocated.findViewById(R.id.rl_sign).performClick();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertFalse(requests.toString().contains("submit"));
    }

    @Test
    public void eachSignAnswerDoesWhatTheCodeSays() throws Exception {
        loggedIn();
        fix();
        // The countdown of a screen that has finished opens nothing.
        answers.put("api/register", open(CAMPUS, 4));
        // A deadline of 4 seconds lets the countdown run out inside the 4000 ms watch below.
        ActivityController<SignTimeActivity> signed = signWith("{\"errorCode\":\"0\"}");
        assertOpens(SignActivity.class);
        signed.pause().stop().destroy();
        assertNull(nextIntent(4000));

        answers.put("api/register", open(CAMPUS, 7322));
        // errorCode 1 still opens the signed screen, with a toast saying the sign-in was already
        // done.
        signWith("{\"errorCode\":\"1\"}");
        assertOpens(SignActivity.class);
        assertTrue(ShadowToast.showedToast("您已签到过了"));
        // errorCode 2 and a missing answer (a 404) both give the button back, labelled "签到" again.
        for (String answer : Arrays.asList("{\"errorCode\":\"2\",\"message\":\"现在不是签到时间\"}", null)) {
            Activity refused = signWith(answer).get();
            assertTrue(waitFor(() -> refused.findViewById(R.id.rl_sign).isClickable() && text(refused, R.id.tv_txt).equals("签到"), 5000));
        }
        assertTrue(ShadowToast.showedToast("现在不是签到时间"));
        signWith("{\"errorCode\":\"100\"}");
        assertOpens(LoginActivity.class);

        // errorCode 3 shows the message in a dialog. With redirect 0, the dialog's OK restores the
        // label but keeps the button disabled and opens nothing; with redirect 1, it opens the
        // signed screen with the tips.
        Activity screen = signWith("{\"errorCode\":\"3\",\"message\":\"校验失败\",\"redirect\":\"0\"}").get();
        ((AlertDialog) dialog("校验失败")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> text(screen, R.id.tv_txt).equals("签到"), 1000));
        assertFalse(screen.findViewById(R.id.rl_sign).isClickable());
        assertNull(nextIntent(300));
        signWith("{\"errorCode\":\"3\",\"message\":\"不在校区\",\"redirect\":\"1\",\"tips\":\"已记录\"}");
        ((AlertDialog) dialog("不在校区")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("已记录", assertOpens(SignActivity.class).getStringExtra("tips"));
    }

    @Test
    public void signedScreenShowsTheGreetingTheTipsAndTheTime() throws Exception {
        // The signed screen takes its time from the register answer, the greeting from the saved
        // name and number, and the tips from its intent.
        loggedIn();
        answers.put("api/register", "{\"errorCode\":\"3\",\"register_datetime\":\"2026-12-16 08:05:00\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class).putExtra("tips", "签到成功");
        Activity screen = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> text(screen, R.id.tv_time).equals("签到时间 2026-12-16 08:05:00"), 5000));
        assertEquals("您好,张三(2016001)", text(screen, R.id.tv_name));
        assertEquals("签到成功", text(screen, R.id.txt_tips));
    }

    @Test
    public void notSignedScreenShowsTheWindowAndLastSignInOrOpensTheStatusScreen() throws Exception {
        // The not-signed screen shows the window and the last sign time, and hides the time row
        // when register_datetime is empty. For any other errorCode it moves on to the matching
        // screen.
        loggedIn();
        answers.put("api/register", "{\"errorCode\":\"2\",\"start_time\":\"08:00\",\"end_time\":\"09:00\",\"register_datetime\":\"2026-12-15 08:05:00\"}");
        Activity screen = launch(NoSignActivity.class);
        assertTrue(waitFor(() -> text(screen, R.id.tv_time).equals("最近一次签到 2026-12-15 08:05:00"), 5000));
        assertEquals("您好,张三(2016001)", text(screen, R.id.tv_name));
        assertEquals("本次可签到时间:08:00-09:00", text(screen, R.id.tv_timequantum));

        answers.put("api/register", "{\"errorCode\":\"2\",\"start_time\":\"08:00\",\"end_time\":\"09:00\",\"register_datetime\":\"\"}");
        Activity never = launch(NoSignActivity.class);
        assertTrue(waitFor(() -> never.findViewById(R.id.tv_time).getVisibility() == View.GONE, 5000));

        Object[][] routes = {{"3", SignActivity.class}, {"0", SignTimeActivity.class}, {"100", LoginActivity.class}};
        for (Object[] route : routes) {
            answers.put("api/register", "{\"errorCode\":\"" + route[0] + "\"}");
            launch(NoSignActivity.class);
            assertOpens((Class<?>) route[1]);
        }
    }

    @Test
    public void everyScreenToastsNoNetworkAndTheSplashOffersTheSettings() throws Exception {
        // With no active network, the splash offers the wireless settings and every screen toasts
        // "无网络连接". The server never receives a request, because VeldeDorRequest stops before
        // starting its thread.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        loggedIn();
        fix();
        launch(SplashActivity.class);
        ((AlertDialog) dialog("本软件需要使用网络资源，是否开启网络？")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextIntent(1000).getAction());
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());

        for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, SignTimeActivity.class, SignActivity.class, NoSignActivity.class)) {
            ShadowToast.reset();
            Activity activity = launch(screen);
            if (screen == LoginActivity.class) {
                ((TextView) activity.findViewById(R.id.edit_name)).setText("张三");
                ((TextView) activity.findViewById(R.id.edit_number)).setText("2016001");
                activity.findViewById(R.id.btn_login).performClick();
            }
            assertTrue(screen.getSimpleName(), waitFor(() -> ShadowToast.showedToast("无网络连接"), 3000));
        }
        assertTrue(requests.isEmpty());
    }

    @Test
    @Config(shadows = ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
    public void everyScreenReportsItsResumeAndPause() {
        loggedIn();
        for (Class<? extends Activity> screen : Arrays.asList(SplashActivity.class, LoginActivity.class, SignTimeActivity.class, SignActivity.class, NoSignActivity.class)) {
            ShadowMobclickAgent.calls.clear();
            Activity activity = Robolectric.buildActivity(screen).setup().pause().get();
            assertEquals(Arrays.asList("onResume", activity, "onPause", activity), ShadowMobclickAgent.calls);
        }
    }

    /** Records what the screens report to the analytics library. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static because the shadowed methods are static; it is cleared before each screen.
         */
        static final List<Object> calls = new ArrayList<>();

        @Implementation
        protected static void onResume(Context context) {
            calls.addAll(Arrays.asList("onResume", context));
        }

        @Implementation
        protected static void onPause(Context context) {
            calls.addAll(Arrays.asList("onPause", context));
        }
    }

    /**
     * A register answer that opens the 08:00–09:00 sign window with deadline seconds left and the
     * given campus list.
     */
    private static String open(String campuses, int deadline) {
        return "{\"errorCode\":\"0\",\"start_time\":\"08:00\",\"end_time\":\"09:00\",\"deadline\":" + deadline + ",\"campuses\":" + campuses + "}";
    }

    /** Opens the sign screen, waits for its button, agrees and signs; the server gives answer. */
    private ActivityController<SignTimeActivity> signWith(String answer) throws InterruptedException {
        // A null answer maps to a 404, which is the failure path.
        answers.put("api/register/submit", answer);
        ActivityController<SignTimeActivity> controller = Robolectric.buildActivity(SignTimeActivity.class).setup();
        Activity screen = controller.get();
        assertTrue(waitFor(() -> screen.findViewById(R.id.rl_sign).getVisibility() == View.VISIBLE, 5000));
        ((CheckBox) screen.findViewById(R.id.ch_note)).setChecked(true);
        screen.findViewById(R.id.rl_sign).performClick();
        return controller;
    }

    /**
     * commit writes synchronously, so the session a screen reads on launch is already stored.
     */
    private static void loggedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sign_preference", Context.MODE_PRIVATE).edit()
                .putBoolean("has_logged", true).putString("token", "tk").putString("name", "张三").putString("password", "2016001").commit();
    }

    /** A GPS fix inside CAMPUS. */
    private static void fix() {
        // Placed inside CAMPUS's bounds of 31.27–31.29 and 118.36–118.38.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.28);
        fix.setLongitude(118.37);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    private static <T extends Activity> T launch(Class<T> screen) {
        // setup runs create, start, post-create and resume, and makes the window visible.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertBackground(int drawable, View view) {
        // Compares the resource id the drawable was inflated from, since the drawables themselves
        // cannot be compared by source.
        assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
    }

    /** The showing dialog whose message is message, once it shows. */
    private static Dialog dialog(String message) throws InterruptedException {
        // Polls until the latest dialog shows exactly this message text; the message also serves
        // as the failure text.
        assertTrue(message, waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message).equals(message), 5000));
        return ShadowDialog.getLatestDialog();
    }

    private static Intent assertOpens(Class<?> screen) throws InterruptedException {
        Intent intent = nextIntent(5000);
        // A missing intent compares as null instead of throwing, so the failure names the expected
        // class.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private static String md5(String text) throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x restores leading zeros,
        // matching MD5Encoder's 32 lower-case digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** Runs the main looper until the condition holds or ms pass; says whether it held. */
    static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        // Idles the main looper before each check so posted callbacks run, and polls every 10 ms
        // of wall time.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The next activity that the app starts, or null after ms. */
    static Intent nextIntent(long ms) throws InterruptedException {
        // Peeking leaves the intent queued; getNextStartedActivity then removes it, so each
        // started screen is asserted once, and null comes back if none arrived in time.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, ms);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
