/*
 * Handles incoming Firebase data messages. The JSON in the "notificationMessage" entry is parsed
 * into a CodedLabel and stored through SessionManager. A notification is then posted: right away
 * with the message text, or, if a large-icon URL is given, after an AsyncTask downloads the image.
 * A stored notification count is raised and passed to BadgeCounter. The fields hold the current
 * message's sender, type, icon and texts, and the show methods and the task's onPostExecute read
 * them later. Both show methods open ChatDetails when a type and sender are present, otherwise
 * NotificationActivity, and both post on channel "nikah" under the fixed id 1025, so each new
 * notification replaces the last.
 */
package com.aldevex.app.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.aldevex.app.AppLog;
import com.aldevex.app.CodedLabel;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.activities.ChatDetails;
import com.aldevex.app.activities.NotificationActivity;
import com.aldevex.app.full.R;

import badge.BadgeCounter;

import session.SessionManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Both must be non-empty for a tap to open the chat screen with notifFrom as "to_user_id".
     */
    String notifType, notifFrom;
    /**
     * The fields below are overwritten by every message and read when a notification is built,
     * which for the icon path happens later on the main thread.
     */
    String largeIconUrl;
    Bitmap largeIcon;
    String notificationText;
    String notificationTitle;
    public MyFirebaseMessagingService() {
        notifType = "";
        notifFrom = "";
    }

    /**
     * The payload must carry "notificationMessage" as JSON with "notificationId" and
     * "notificationText". If it or either of them is missing, a JSONException skips storing,
     * showing and counting.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("notificationMessage");

        AppLog.logVerbose("nikkah", "data received"+remoteMessage.getData());
        AppLog.logVerbose("nikkah", "message received"+message);
        try {
            // Treating a null payload as a JSONException sends it down the same catch path as
            // malformed JSON, so nothing is stored or counted.
            if (message == null)
                throw new JSONException("no notificationMessage");
            JSONObject object = new JSONObject(message);
            CodedLabel notificationMessage = new CodedLabel();
            notificationMessage.setCode(object.getInt("notificationId"));
            String content = object.getString("notificationText");
            notificationMessage.setTitle(content);
            notificationMessage.setDescription("0");
            // Absent keys reset the fields to "" so that values from an earlier message, which
            // persist on this service instance, do not carry over.
            if (object.has("notif_type"))
                notifType = object.getString("notif_type");
            else
            notifType = "";

            if (object.has("notif_from"))
                notifFrom = object.getString("notif_from");
            else
            notifFrom = "";

            // optString turns absent keys into "". An empty icon URL selects the plain
            // notification, which uses notificationText and not notif_title or notif_text.
            largeIconUrl = object.optString("notif_large_icon", "");
            notificationText = object.optString("notif_text", "");
            notificationTitle = object.optString("notif_title", "");
            // The label is stored before any notification is built, so it is kept even if the icon
            // download later fails.
            SessionManager.getInstance(this).addNotification(notificationMessage);
            if (!largeIconUrl.isEmpty()) {
                new ImageDownloadTask(getApplicationContext()).execute(largeIconUrl);
            } else {
                showNotification(content);
            }
            // Runs as soon as the download is started, before the icon notification appears.
            incrementNotificationCount();
        } catch (JSONException e) {
            AppLog.logDebug("nikkah", "MessageIntentService:onHandleIntent() Error parsing message");
        }
    }

    /**
     * Adds one to the stored notification count and passes the new count on.
     */
    private void incrementNotificationCount() {
        // A missing key reads as 0, so the first message stores 1; a stored 4 becomes 5 and is
        // passed to the badge.
        int notificationCount = PreferenceUtil.getInstance().getInt("notificationCount", 0);
        notificationCount += 1;
        PreferenceUtil.getInstance().putInt("notificationCount", notificationCount);
        BadgeCounter.updateCount(this, notificationCount);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("nikah",
                    "nikah_channel_name",
                    importance);
            channel.setDescription("nikah_channel_description");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void showNotification(String message) {
        Intent intent;
        if (notifType != null &&!notifType.isEmpty() && notifFrom != null && !notifFrom.isEmpty()) {
            intent = new Intent(this, ChatDetails.class);
            intent.putExtra("to_user_id", notifFrom);
        } else {
             intent = new Intent(this, NotificationActivity.class);
        }
        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must declare its mutability; here it is immutable.
        // FLAG_UPDATE_CURRENT makes the extras of the newest intent replace those of an earlier
        // one with the same request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this,
                    0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The channel id matches the one registered in createNotificationChannel, which Android 8
        // and later need before the notification is shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "nikah");
        builder.setContentTitle(getString(R.string.app_name_in_actionbar))
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(NotificationCompat.DEFAULT_ALL);

        android.app.Notification notification = builder.build();
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        createNotificationChannel();
        // This second build comes after the content intent and auto-cancel are set, so it is the
        // notification actually posted.
        notification = builder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The fixed id means a newer notification from this service replaces the one already
        // shown.
        notificationManager.notify(1025, notification);
    }

    /**
     * Like showNotification, but the title and text come from notif_title and notif_text, the
     * small icon is the launcher icon, and largeIcon is the bitmap the download delivered. If the
     * download failed that bitmap is null, and the notification is posted without a large icon.
     */
    private void showNotificationWithIcon() {
        Intent intent;
        if (notifType != null && !notifType.isEmpty() && notifFrom != null && !notifFrom.isEmpty()) {
            intent = new Intent(this, ChatDetails.class);
            intent.putExtra("to_user_id", notifFrom);
        } else {
            intent = new Intent(this, NotificationActivity.class);
        }
        PendingIntent pendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31 and later this intent is marked mutable, unlike the immutable one in
            // showNotification.
            pendingIntent =
                    PendingIntent.getActivity( this, 0, intent,
                            PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent =  PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "nikah");
        builder.setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(largeIcon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(NotificationCompat.DEFAULT_ALL);

        android.app.Notification notification = builder.build();
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        createNotificationChannel();
        notification = builder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(1025, notification);
    }

    @Override
    public void onNewToken(String token) {
    }

    /**
     * doInBackground runs on a worker thread. onPostExecute runs on the main thread, which is
     * where the shared largeIcon field is set and the notification is posted.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

        public ImageDownloadTask(Context context) {
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            URL url = null;
            try {
                // Only the first URL is used. A malformed URL or an IO failure is printed and
                // gives a null result.
                url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // BitmapFactory.decodeStream returns null when the bytes cannot be decoded, which
                // leads to the same null path as a failed request.
                Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                connection.disconnect();
                return bitmap;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                // The bitmap is stored in the shared field before showNotificationWithIcon reads
                // it. Any exception while posting is printed, and no notification appears.
                largeIcon = result;
                showNotificationWithIcon();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
