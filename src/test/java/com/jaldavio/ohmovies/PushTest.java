/*
 * Runs the push-message and token services under Robolectric and reads back what they leave
 * behind. The notification tests check the first posted notification's icon, title, text and tap
 * target, and the sender line in the log. A second message must leave one notification, and a
 * message with no body extra must post none. The token test checks that a refresh logs the current
 * token.
 */
package com.jaldavio.ohmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(OhRunner.class)
public class PushTest {

    /**
     * Sends one message with sender 1234 and the given text as its body extra. The service is
     * built and started with flags 0 and start id 1, and the tests read its effects right after.
     */
    private static void mensaje(String cuerpo) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234").putExtra("body", cuerpo);
        Robolectric.buildService(MyAndroidFirebaseMsgService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void unMensajeMuestraLaNotificacionYElSiguienteLaSustituye() {
        // This shadow counts the notifications currently posted, so the size checks below can tell
        // a replacement from an added notification.
        ShadowNotificationManager notificaciones = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        mensaje("Nueva película: Matrix");
        assertEquals(1, notificaciones.size());
        Notification notificacion = notificaciones.getNotification(0);
        assertNotNull(notificacion.getSmallIcon());
        assertEquals("ohMOVIES", notificacion.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Nueva película: Matrix", notificacion.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(PrincipalActivity.class.getName(),
                shadowOf(notificacion.contentIntent).getSavedIntent().getComponent().getClassName());
        // The first line under this tag must carry the sender taken from the intent's from extra.
        assertTrue(ShadowLog.getLogsForTag("MyAndroidFCMService").get(0).msg.equals("From: 1234"));

        mensaje("Nueva película: Alien");
        // After the second message there is still exactly one notification, and it now holds the
        // new text, so the first was replaced rather than stacked.
        assertEquals(1, notificaciones.size());
        assertEquals("Nueva película: Alien",
                notificaciones.getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void unMensajeSoloDeDatosNoMuestraNada() {
        // With no body extra the sender is still logged, but the notification count must stay at
        // zero.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234");
        Robolectric.buildService(MyAndroidFirebaseMsgService.class, intent).create().startCommand(0, 1);
        assertEquals("From: 1234", ShadowLog.getLogsForTag("MyAndroidFCMService").get(0).msg);
        assertEquals(0, shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void renovarElTokenLoRegistra() {
        Robolectric.buildService(MyAndroidFirebaseInstanceIdService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // The token is read back from the instance id API rather than fixed, so the log line must
        // match whatever token that API returns.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(),
                ShadowLog.getLogsForTag("DBG").get(0).msg);
    }
}
