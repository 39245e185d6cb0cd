/*
 * Finds the service the manifest declares for the Firebase MESSAGING_EVENT action and builds it
 * without naming its class. It feeds the service a new token and a data message. It then checks
 * the lines logged under the "FireBaseMessageService" tag and that the notification manager holds
 * nothing.
 */
package com.quavilin.magnifire.glass.flash.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * Reads the log buffer afresh on each call, so later calls also return the earlier entries.
     */
    private static List<String> logged() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FireBaseMessageService")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void logsTheTokenAndAMessageWithoutItsKeysPostingNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Takes the first service matching the action; get(0) throws if the manifest declares
        // none.
        ResolveInfo declared = app.getPackageManager().queryIntentServices(event, 0).get(0);
        Class<? extends Service> type = Class.forName(declared.serviceInfo.name).asSubclass(Service.class);
        // create() runs the service's onCreate before any callback is invoked.
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(type, event).create().get();

        service.onNewToken("token-1");
        assertTrue(logged().contains("Refreshed token: token-1"));

        Bundle bundle = new Bundle();
        bundle.putString("from", "sender-1");
        bundle.putString("offer", "spring");
        // "from" becomes the sender, and the assertions expect only "offer" in the data map,
        // printed as {offer=spring}.
        service.onMessageReceived(new RemoteMessage(bundle));
        assertTrue(logged().contains("From: sender-1"));
        assertTrue(logged().contains("Message data payload: {offer=spring}"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero posted notifications shows that a data message only gets logged.
        assertEquals(0, shadowOf(notifications).size());
    }
}
