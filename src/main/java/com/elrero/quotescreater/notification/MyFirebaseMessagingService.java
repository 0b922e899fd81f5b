/*
 * Receives Firebase Cloud Messaging events. A new registration token is saved to preferences under
 * config.DEVICE_TOKEN, and a message carrying a data payload becomes a local notification. The
 * payload's data entry is parsed with Gson into not_response.Data, whose title and description
 * fill a notification with the launcher icon, default sound and vibration, cancelled on tap. On
 * Android O and later the channel is created before posting. Every notification uses id 0, so a
 * new one replaces the previous one.
 */
package com.elrero.quotescreater.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elrero.quotescreater.R;
import com.elrero.quotescreater.response.not_response;
import com.elrero.quotescreater.utils.DisplayUtil;
import com.elrero.quotescreater.utils.config;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {



    @Override
    public void onNewToken(String token) {
        Log.e("hoemrequest token",token);
        sendRegistrationToServer(token);
    }

    /**
     * Only stores the token locally; nothing is sent anywhere from here.
     */
    private void sendRegistrationToServer(String token) {
        DisplayUtil.setPref(getApplicationContext(), config.DEVICE_TOKEN,token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // This service ignores messages whose data map is empty.
        if (remoteMessage.getData().size() > 0) {
            sendNotification(remoteMessage.getData());
        }

    }

    private void sendNotification(Map<String, String> data) {
        // Expects the data map to hold a JSON object under the key data.
        not_response.Data datum = new Gson().fromJson(data.get("data"), not_response.Data.class);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap bit = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this,channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(bit)
                        .setContentTitle(datum.getTitle())
                        .setContentText(datum.getDescription())
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setSound(defaultSoundUri);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // An existing channel with this id is kept rather than duplicated, so this can run for
            // every message.
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0, notificationBuilder.build());
    }

}
