/*
 * Drives the app screen by screen under Robolectric and prints what each screen shows. It starts a
 * local SignServer on a free port and points the JVM's HTTP proxy at it. It feeds a GPS fix to the
 * shadow LocationManager and then builds SplashActivity. Each pass of the loop pauses, prints the
 * screen's visible text, any open dialog and any new toast, and, when a name is given, taps the
 * control that screen needs. It then builds whatever activity the app started next. The run ends
 * on a screen it has no step for, when nextIntent yields nothing, or after the first print when no
 * name is set.
 */
package cn.prilatec.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.prilatec.sign.activity.SplashActivity;
import server.SignServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Robolectric hosts it, against the stand-in sign server, and prints each screen
 * it shows. Not part of the test suite: run it by name (see README). With -Dname and -Dnumber it
 * goes on as that student: logs in and, where the window is open, signs in at -Dlat, -Dlon.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * How many toasts have been printed so far, compared with ShadowToast's running count so that
     * each toast prints once across all screens.
     */
    private static int toasts;

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port. The settings path comes from -Dsettings, else
        // the default path relative to the working directory.
        HttpServer server = new SignServer(new File(System.getProperty("settings", "stubs/server/sign.properties"))).start(0);
        // These properties send plain-HTTP URL connections in this JVM through the local server,
        // whatever host the app names; https requests are not affected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("lat", "31.28")));
        fix.setLongitude(Double.parseDouble(System.getProperty("lon", "118.37")));
        // Set before any activity is built, so a location client started by the first screen
        // already finds this fix; it is 31.28, 118.37 unless -Dlat and -Dlon are given.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        String name = System.getProperty("name");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (screen != null) {
            SignAppTest.waitFor(() -> false, 2000); // lets the screen's requests come back
            print(screen);
            if (name == null) {
                break;
            }
            switch (screen.getClass().getSimpleName()) {
                case "SplashActivity":
                    screen.findViewById(R.id.btn_know).performClick();
                    break;
                case "LoginActivity":
                    ((TextView) screen.findViewById(R.id.edit_name)).setText(name);
                    ((TextView) screen.findViewById(R.id.edit_number)).setText(System.getProperty("number"));
                    screen.findViewById(R.id.btn_login).performClick();
                    break;
                case "SignTimeActivity":
                    ((CheckBox) screen.findViewById(R.id.ch_note)).setChecked(true);
                    screen.findViewById(R.id.rl_sign).performClick();
                    break;
                default:
                    // A screen with no step here was already printed above; null with continue
                    // ends the loop without waiting for another activity.
                    screen = null;
                    continue;
            }
            Intent next = SignAppTest.nextIntent(15000);
            // Printing again shows any dialog or toast that the click raised when it led to no new
            // activity.
            if (next == null) {
                print(screen);
            }
            // The intent is passed to the builder so its extras reach the next activity; a class
            // that is not an Activity fails in asSubclass.
            screen = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop(0);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text prints as is, and an empty field prints its hint in brackets (an
            // empty field with hint "name" gives "  [name]"); an empty view with no hint prints
            // nothing.
            if (text.length() > 0 || text.getHint() != null) {
                System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
        }
        // The instanceof test in the condition ends the loop at once for leaf views; children
        // print depth-first in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
