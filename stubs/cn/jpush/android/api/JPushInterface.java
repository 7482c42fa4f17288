// Stand-in for the JPush SDK's JPushInterface. No push service can be had: this keeps the device's registration id,
// alias, tags and stopped/resumed state in a preferences file, shows local notifications as real Android
// notifications (opening one broadcasts ACTION_NOTIFICATION_OPENED), and lets a run or test deliver a push as the
// JPush service would: deliver(context, json) broadcasts ACTION_MESSAGE_RECEIVED with EXTRA_TITLE, EXTRA_MESSAGE,
// EXTRA_EXTRA and EXTRA_MSG_ID to the app's receiver (an intent filter with these actions and the package as
// category, as in the manifest).
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;
import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_standin";
    private static final String CHANNEL = "jpush";
    private static boolean debug;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /** Registers the device once (a new registration id, announced to the app by broadcast). */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("registration_id", null) == null) {
            // The registration id is made locally from a random UUID (16 hex digits) and kept in
            // preferences; JPush's id comes from its server.
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("registration_id", id).commit();
            context.sendBroadcast(intent(context, ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id));
        }
        if (debug) {
            Log.d(TAG, "init, registration id " + getRegistrationID(context));
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    /** Usage statistics hook: no statistics are collected here. */
    public static void onResume(Context context) {
    }

    /** Usage statistics hook: no statistics are collected here. */
    public static void onPause(Context context) {
    }

    /**
     * Only a flag here, which deliver reads; JPush stops its push service.
     */
    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).commit();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).commit();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /**
     * Alias and tags only go to preferences here and reach no server, unlike JPush, which sends
     * them so pushes can target the device. A null argument leaves the stored value as it was.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putStringSet("tags", tags);
        }
        editor.commit();
    }

    /** Shows the notification at its broadcast time; opening it broadcasts ACTION_NOTIFICATION_OPENED with its extras. */
    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext();
        long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                show(app, notification);
            }
        }, delay);
    }

    /**
     * Delivers a custom message as the JPush service would, unless push is stopped. json:
     * {"title": "...", "message": "...", "extras": {...} or "..."}. Returns whether it was sent.
     */
    public static boolean deliver(Context context, String json) throws JSONException {
        if (isPushStopped(context)) {
            return false;
        }
        JSONObject push = new JSONObject(json);
        Object extras = push.opt("extras");
        Intent intent = intent(context, ACTION_MESSAGE_RECEIVED)
                .putExtra(EXTRA_TITLE, push.optString("title", null))
                .putExtra(EXTRA_MESSAGE, push.optString("message", null))
                .putExtra(EXTRA_EXTRA, extras == null ? null : extras.toString())
                .putExtra(EXTRA_MSG_ID, UUID.randomUUID().toString());
        context.sendBroadcast(intent);
        return true;
    }

    private static void show(Context app, JPushLocalNotification n) {
        int id = (int) n.getNotificationId();
        Intent opened = intent(app, ACTION_NOTIFICATION_OPENED)
                .putExtra(EXTRA_NOTIFICATION_ID, id)
                .putExtra(EXTRA_EXTRA, n.getExtras());
        PendingIntent contentIntent = PendingIntent.getBroadcast(app, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(app, CHANNEL);
        } else {
            builder = new Notification.Builder(app);
        }
        builder.setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(n.getTitle())
                .setContentText(n.getContent())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
        app.sendBroadcast(intent(app, ACTION_NOTIFICATION_RECEIVED)
                .putExtra(EXTRA_NOTIFICATION_ID, id)
                .putExtra(EXTRA_EXTRA, n.getExtras()));
    }

    /** A broadcast for the app's own JPush receiver: the action, the package as category, limited to the package. */
    private static Intent intent(Context context, String action) {
        return new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
