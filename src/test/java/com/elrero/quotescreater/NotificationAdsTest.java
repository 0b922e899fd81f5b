/*
 * Checks the messaging service and the interstitial ad helper under Robolectric. The service is
 * looked up by the MESSAGING_EVENT intent, then given a token and remote messages built from a
 * bundle that holds a JSON data string. The ad test counts main-looper tasks to see whether ad
 * loads were asked for, and changes the helper's choice through the stored adtime default and the
 * showFB flag. The last test goes from the launcher to the editor and checks that a tool's sheet
 * is showing right after its click.
 */
package com.elrero.quotescreater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elrero.quotescreater.activity.homeActivity;
import com.elrero.quotescreater.activity.quoteCreateActivity;
import com.elrero.quotescreater.ads.InterstrialUtils;
import com.elrero.quotescreater.notification.MyFirebaseMessagingService;
import com.elrero.quotescreater.utils.DisplayUtil;
import com.elrero.quotescreater.utils.config;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationAdsTest extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null data string leaves the bundle without a data key; otherwise the JSON string goes
     * under data.
     */
    private static RemoteMessage message(String data) {
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putString("data", data);
        }
        return new RemoteMessage(bundle);
    }

    /** The service the system starts for MESSAGING_EVENT stores tokens and posts data messages. */
    @Test
    public void messagingServiceStoresTokenAndPostsDataMessages() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The manifest must register the service for MESSAGING_EVENT; the first match found is
        // checked.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, event).create().get();

        service.onNewToken("token-1");
        // The new token is stored in preferences under DEVICE_TOKEN.
        assertEquals("token-1", DisplayUtil.getPref(app, config.DEVICE_TOKEN, ""));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // A message without data posts nothing.
        service.onMessageReceived(message(null));
        assertEquals(0, notifications.size());

        service.onMessageReceived(message("{\"title\":\"Daily quote\",\"description\":\"Stay curious\"}"));
        service.onMessageReceived(message("{\"title\":\"Second\",\"description\":\"Replaces the first\"}"));
        // Two data messages leave a single notification, so the second replaced the first and the
        // last title and text show.
        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(0);
        assertEquals("Second", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Replaces the first", n.extras.getString(Notification.EXTRA_TEXT));
        // Posted on the channel named by default_notification_channel_id with the launcher icon,
        // and that channel exists in the manager.
        assertEquals(app.getString(R.string.default_notification_channel_id), n.getChannelId());
        assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
        assertTrue(manager.getNotificationChannel(n.getChannelId()) != null);
    }

    /** Counts the main-looper tasks until idle: each stand-in ad load reports one failure. */
    private static int runAdCallbacks() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int tasks = 0;
        // Runs queued tasks one by one, counting them, until the looper reports idle.
        while (!looper.isIdle()) {
            looper.runOneTask();
            tasks++;
        }
        return tasks;
    }

    /** No ad loads: both networks fail once and retry once, and the caller always goes on at once. */
    @Test
    public void adRulesWithNoAdReady() {
        InterstrialUtils ads = InterstrialUtils.getSharedInstance();
        ads.init(app);
        // init leads to four tasks, one failure for each network's first load and one for each
        // retry, and leaves adtime at 0.
        assertEquals(4, runAdCallbacks());
        assertEquals(0, config.getDefaults("adtime", app));

        boolean[] closed = new boolean[1];
        InterstrialUtils.AdCloseListener listener = () -> closed[0] = true;
        ads.showInterstrialAd(app, false, listener);
        // With no ad ready the listener runs during the call, so closed is already true.
        assertTrue(closed[0]);
        assertTrue("AdMob's time has passed: both networks are asked again", runAdCallbacks() > 0);

        // adtime set to now makes the next call fall before catAdLoadTime.
        config.setDefaults("adtime", System.currentTimeMillis(), app);
        closed[0] = false;
        ads.showInterstrialAd(app, false, listener);
        assertTrue(closed[0]);
        assertEquals("before catAdLoadTime and without showFB no ad is asked", 0, runAdCallbacks());

        closed[0] = false;
        // showFB true asks for an ad even within that time, and the listener still runs at once.
        ads.showInterstrialAd(app, true, listener);
        assertTrue(closed[0]);
        assertTrue("showFB asks Facebook", runAdCallbacks() > 0);
    }

    /** The launcher sets the ads up; an editor tool goes on at once with no ad. */
    @Test
    public void launcherInitsAdsAndEditorToolsOpenAtOnce() {
        homeActivity home = Robolectric.buildActivity(homeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.imgList) != null);
        home.findViewById(R.id.createBtn).performClick();
        quoteCreateActivity editor = Robolectric.buildActivity(quoteCreateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The overlay tool's bottom sheet is showing right after the click, with nothing idled in
        // between.
        editor.findViewById(R.id.overlay_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
