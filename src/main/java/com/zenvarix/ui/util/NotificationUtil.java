/*
 * Posts a single notification with the given title and text; tapping it starts the app's launch
 * activity and dismisses the notification. On Android O and later the channel is created first on
 * every call, since a notification posted to a channel that does not exist is not shown. Because
 * the id is fixed, each new post replaces the one already shown.
 */
package com.zenvarix.ui.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quavivia.app.R;

/**
 * Posts the app's status-bar notification; tapping it brings the app back to the front.
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "sfa_notification";
    /**
     * Fixed id: a second postNotification replaces the first instead of adding another entry.
     */
    private static final int NOTIFICATION_ID = 1;

    private Context mContext;

    public NotificationUtil(Context context) {
        mContext = context;
    }

    public void postNotification(String title, String content) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // intent on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
