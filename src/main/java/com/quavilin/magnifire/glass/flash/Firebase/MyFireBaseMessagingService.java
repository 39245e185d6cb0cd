/*
 * Handles Firebase Cloud Messaging callbacks: a refreshed token is only logged, and each incoming
 * message has its sender, data payload and notification body logged. onMessageReceived reads the
 * message, image and AnotherActivity keys from the data map and loads the launcher bitmap, but its
 * call to sendNotification sits behind a constant false condition, so no notification is posted.
 * When reached, sendNotification creates a channel on Android O and later, builds a notification
 * that opens the splash screen carrying the AnotherActivity extra, and posts it under a random id
 * from 0 to 999.
 */
package com.quavilin.magnifire.glass.flash.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavilin.magnifire.glass.flash.Activity.SplashScreenActivity;
import com.quavilin.magnifire.glass.flash.R;
import com.quavilin.magnifire.glass.flash.Utils.Constant;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG="FireBaseMessageService";

    /**
     * Shared between calls; sendNotification sets it to "id_product" before the builder uses it.
     */
    String channel_id="";

    /**
     * Reassigned on every received message.
     */
    Bitmap bitmap;

    public static final String FIRE_BASE_TOKEN="fire_base_token";

    @Override
    public void onNewToken(@NonNull String  s) {
        super.onNewToken(s);
        Log.d(TAG, "Refreshed token: "+s);

        sendRegistrationToServer(s);
    }

    /**
     * Only writes the token to the log under the tag "token"; nothing is sent anywhere.
     */
    private void sendRegistrationToServer(String s) {
        Log.d("token",""+s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG,"From: "+remoteMessage.getFrom());

        if(remoteMessage.getData().size()>0)
        {
            Log.d(TAG,"Message data payload: "+remoteMessage.getData());
        }

        if(remoteMessage.getNotification() !=null)
        {
            Log.d(TAG,"Message Notification Body: "+remoteMessage.getNotification().getBody());
        }

        // A key missing from the data map yields null, and that null is passed along unchanged.
        String message = remoteMessage.getData().get("message");
        String  image = remoteMessage.getData().get("image");
        String  anotherActivity = remoteMessage.getData().get("AnotherActivity");

        bitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
               

        try{

            // FastSave is initialised before getInstance is used on the next line.
            FastSave.init(getApplicationContext());

            FastSave.getInstance().getBoolean(Constant.REMOVE_ADS_KEY,false);

            // notifications are currently disabled
            if (false)
            sendNotification(message,bitmap,anotherActivity);
        }
        catch (Exception e){
            // Any exception from the preference lookup or notification building is logged here, so
            // message handling does not crash the service.
            e.printStackTrace();
            Log.e("Notification:","App Crash!");
        }
    }

    private void sendNotification(String remoteMessage, Bitmap bitmap, String anotherActivity) {

        channel_id="id_product";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,channel_id);

        // Notification channels exist only from Android O; earlier versions skip channel creation
        // and rely on the builder alone.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            NotificationManager mNotifyManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            channel_id="id_product";

            NotificationChannel mChannel = new NotificationChannel(channel_id,"Product", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("Notifications regarding our products");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mNotifyManager.createNotificationChannel(mChannel);

            builder.setChannelId(channel_id);
        }

        Intent intent = new Intent(this, SplashScreenActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("AnotherActivity",anotherActivity);

        // FLAG_ONE_SHOT lets this pending intent be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final int icon=getNotificationIcon();

        builder.setLargeIcon(bitmap);

        builder.setSmallIcon(icon);

        builder.setContentTitle(getApplication().getResources().getString(R.string.app_name));
        builder.setContentText(remoteMessage);
        // BigTextStyle lets a long message expand beyond the single collapsed line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage));

        // Tapping the notification dismisses it.
        builder.setAutoCancel(true);
        builder.setSound(defaultSoundUri);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Ids fall in 0 to 999, so a new notification that draws the same id as one still shown
        // replaces it.
        notificationManager.notify(getRandomInteger(1000,0), builder.build());
    }

    /**
     * Math.random is in [0, 1), so the result lies in [minimum, maximum - 1]; for (1000, 0),
     * 0.9995·1000 truncates to 999.
     */
    public int getRandomInteger(int maximum, int minimum){
        return ((int) (Math.random()*(maximum - minimum))) + minimum;
    }


    private int getNotificationIcon() {

        // From Lollipop on, the status-bar icon drawable is used instead of the launcher mipmap.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_name : R.mipmap.ic_launcher;
    }
}
