/*
 * Receives Firebase Cloud Messaging messages and logs each sender. When a message carries a
 * notification payload, it posts a system notification with that body, which opens
 * PrincipalActivity when tapped.
 */
package com.jaldavio.ohmovies;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService {

    private static final String TAG = "MyAndroidFCMService";

    /**
     * Firebase calls this for notification messages only while the app is in the foreground; in
     * the background the system tray shows them without this code.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Obtener mensaje desde el remote msg
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // getNotification returns null for data-only messages, which show no notification.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
            createNotification(remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Builds a notification that reopens the main screen; onMessageReceived shows it for each message.
     */
    private void createNotification(String messageBody) {
        Intent intent = new Intent(this, PrincipalActivity.class);
        // If PrincipalActivity is already in the task, the activities above it are closed, so it
        // is not stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once, so a second tap does nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icono)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.icono))
                .setContentTitle("ohMOVIES")
                .setContentText(messageBody)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id means each new notification replaces the previous one rather than adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
