/*
 * Robolectric tests of push-message handling. The first refreshes the token and then reads the
 * database instance's private "values" map through reflection. It checks that a UserProfile with
 * the current token is stored under "/<ANDROID_ID>/user_gcm". The second feeds messages of each
 * "type" to the messaging service and checks the posted notification and the intent it opens. The
 * message() helper builds each message from a Bundle with the notification title and body keys
 * plus a "type" extra.
 */
package dev.gautam.appsbackup.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import dev.gautam.appsbackup.activity.MainActivity;
import dev.gautam.appsbackup.activity.SwitchBackupActivity;
import dev.gautam.appsbackup.data.BackupConstants;
import dev.gautam.appsbackup.model.UserProfile;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    @Test
    public void tokenIsSavedUnderTheDeviceId() throws Exception {
        // create() runs the service's onCreate before the refresh callback is called directly, as
        // the host would order them.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        Field values = FirebaseDatabase.class.getDeclaredField("values");
        values.setAccessible(true);
        String id = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Map keys are slash-prefixed paths, so an id such as abc is looked up as "/abc/user_gcm".
        // A missing entry gives null, and the next line then fails with a NullPointerException
        // rather than an assertion.
        UserProfile saved = (UserProfile) ((Map<?, ?>) values.get(FirebaseDatabase.getInstance())).get("/" + id + "/user_gcm");
        assertEquals(FirebaseInstanceId.getInstance().getToken(), saved.getGcmId());
    }

    @Test
    public void eachMessageTypeShowsANotificationOpeningItsTarget() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // Each case pairs a message type with the activity its notification should open. Null
        // marks "update", which opens the market URL as intent data instead of a component.
        String[][] cases = {{"update", null}, {"pathedit", SwitchBackupActivity.class.getName()},
                {"promotion", MainActivity.class.getName()}};
        for (String[] c : cases) {
            // Clearing first means getNotification(0) can only be this message's notification, not
            // one left from an earlier case.
            manager.cancelAll();
            service.onMessageReceived(message(c[0]));
            // Every handled type is expected to post under id 0.
            Notification shown = shadowOf(manager).getNotification(0);
            assertEquals("Title " + c[0], shadowOf(shown).getContentTitle());
            assertNotNull("Android refuses a notification without a small icon", shown.getSmallIcon());
            Intent target = shadowOf(shown.contentIntent).getSavedIntent();
            if (c[1] == null) {
                assertEquals(BackupConstants.MARKET_APP_URL, target.getDataString());
            } else {
                assertEquals(c[1], target.getComponent().getClassName());
            }
        }
        manager.cancelAll();
        // A type outside the three cases must post nothing.
        service.onMessageReceived(message("other"));
        assertNull(shadowOf(manager).getNotification(0));
    }

    private static RemoteMessage message(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.notification.title", "Title " + type);
        bundle.putString("gcm.notification.body", "Body");
        bundle.putString("type", type);
        return new RemoteMessage(bundle);
    }
}
