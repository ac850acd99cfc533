/*
 * Logs the Firebase registration token under tag DBG each time Firebase reports a refreshed one.
 * Firebase calls onTokenRefresh; the token goes nowhere but logcat.
 */
package com.jaldavio.ohmovies;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyAndroidFirebaseInstanceIdService extends FirebaseInstanceIdService {

        private static final String TAG = "DBG";

        @Override
        public void onTokenRefresh() {
            //Getting registration token
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            //Displaying token on logcat
            Log.d(TAG, "Refreshed token: " + refreshedToken);
        }

        private void sendRegistrationToServer(String token) {
        }
}
