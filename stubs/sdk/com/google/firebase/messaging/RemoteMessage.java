package com.google.firebase.messaging;

import android.os.Bundle;

/** Stand-in for a Firebase push message: the sender ("from") and notification body ("body") extras. */
public class RemoteMessage {
    private final Bundle datos;

    public RemoteMessage(Bundle datos) {
        this.datos = datos;
    }

    public String getFrom() {
        return datos.getString("from");
    }

    public Notification getNotification() {
        return datos.containsKey("body") ? new Notification(datos.getString("body")) : null;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
