/*
 * Downloads an APK on a new thread into update.apk under the app's external files dir, posting a
 * notification whose RemoteViews show the percent done. When the file is complete, it posts the
 * install intent back to the main looper. The singleton needs init and then setNotificationView
 * before beginDownLoad, because the thread and progressView read mContext and the view ids set
 * there. Each download overwrites the same file.
 */
package com.veldedor.functions.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK off the main thread into the app's external files dir, shows the progress
 * in a notification built on the layout that setNotificationView names, and hands the whole file
 * to the installer.
 */
public class UpdateController {

    private static final int NOTIFICATION_ID = 0x0717;

    private static final String APK_NAME = "update.apk";

    private static class UpdateControllerHolder {
        public static final UpdateController INSTANCE = new UpdateController();
    }

    public static UpdateController getInstance() {
        return UpdateControllerHolder.INSTANCE;
    }

    private UpdateController() {
    }

    /**
     * The application context, so this long-lived singleton holds no Activity.
     */
    private Context mContext;
    private int mIconRes;
    private int mLayout;
    private int mIconId;
    private int mTextId;
    private int mProgressId;

    /**
     * layoutId is the root view of layout.
     */
    public void setNotificationView(int layout, int layoutId, int iconId, int textId, int progressId) {
        mLayout = layout;
        mIconId = iconId;
        mTextId = textId;
        mProgressId = progressId;
    }

    public void init(Context context, int iconRes) {
        mContext = context.getApplicationContext();
        mIconRes = iconRes;
    }

    public void beginDownLoad(final String url) {
        final NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder serves every progress update; setOngoing keeps the notification from being
        // swiped away while the download runs.
        final Notification.Builder builder = new Notification.Builder(mContext).setSmallIcon(mIconRes).setOngoing(true);
        final File file = new File(mContext.getExternalFilesDir(null), APK_NAME);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength is -1 when the server sends no length; percent then stays
                    // -1 and no progress notification is ever posted.
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int percent = -1;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // done * 100 is computed in long arithmetic, so large files don't
                        // overflow; for example, 4096 of 8192 bytes gives 50.
                        int now = total > 0 ? (int) (done * 100 / total) : percent;
                        // Notifying only when the whole percent changes caps the updates at about
                        // 101, however many reads there are.
                        if (now != percent) {
                            percent = now;
                            manager.notify(NOTIFICATION_ID, builder.setContent(progressView(percent)).build());
                        }
                    }
                    out.close();
                    in.close();
                    // install starts an activity, so it is posted to the main looper only after
                    // the file has been fully written and closed.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            install(file);
                        }
                    });
                } catch (IOException e) {
                    // A failed download removes the progress notification and only logs the error;
                    // no caller is told.
                    manager.cancel(NOTIFICATION_ID);
                    Log.w("UpdateController", "download failed: " + url, e);
                }
            }
        }).start();
    }

    private RemoteViews progressView(int percent) {
        // A fresh RemoteViews is built each time, and the icon, text and bar ids must all belong
        // to mLayout.
        RemoteViews views = new RemoteViews(mContext.getPackageName(), mLayout);
        views.setImageViewResource(mIconId, mIconRes);
        views.setTextViewText(mTextId, percent + "%");
        views.setProgressBar(mProgressId, 100, percent, false);
        return views;
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is needed because mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
