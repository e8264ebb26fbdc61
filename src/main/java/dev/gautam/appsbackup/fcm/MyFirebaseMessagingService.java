/*
 * Turns incoming Firebase messages that carry a notification payload into a system notification.
 * What a tap opens depends on the "type" data field. "update" opens the market URL, "pathedit"
 * opens SwitchBackupActivity and "promotion" opens MainActivity. Types are matched ignoring case.
 * A missing or unknown type shows nothing. Messages that carry only data are ignored. Exceptions
 * are printed and dropped.
 */
package dev.gautam.appsbackup.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.activity.MainActivity;
import dev.gautam.appsbackup.activity.SwitchBackupActivity;
import dev.gautam.appsbackup.data.BackupConstants;
import dev.gautam.appsbackup.ui.AppUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            // Check if message contains a notification payload.
            if (message.getNotification() != null) {
                timber.log.Timber.d("Message Notification Body: %s", message.getNotification().getBody());
                // The type comes from the data map, not the notification payload. It is null when
                // the sender omitted it, which showNotification treats like an unknown type.
                String type = message.getData().get("type");
                showNotification(message.getNotification().getTitle(), message.getNotification().getBody(), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(String title, String messageBody, String type) {
        Intent intent = null;
        // Calling equalsIgnoreCase on the literal means a null type simply falls through instead
        // of throwing.
        if ("update".equalsIgnoreCase(type)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BackupConstants.MARKET_APP_URL));
        } else if ("pathedit".equalsIgnoreCase(type)) {
            intent = new Intent(getApplicationContext(), SwitchBackupActivity.class);
        } else if ("promotion".equalsIgnoreCase(type)) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        }

        if (intent != null) {
            // Request code 0 with FLAG_ONE_SHOT gives a pending intent that can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this).setLargeIcon(AppUtils.getLargeIconDrawable(this).getBitmap())
                            .setSmallIcon(R.drawable.upload_small_icon)
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 0 makes each new notification replace the one shown before, rather than
            // stacking.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

}
