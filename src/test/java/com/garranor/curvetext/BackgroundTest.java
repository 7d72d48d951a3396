/*
 * Checks, under Robolectric, what the app does on leaving and returning, how remote settings fall
 * back without a database, how push messages become notifications, and when the interstitial
 * shows. setUp resets shared settings, the interstitial helper, the process lifecycle and
 * androidx.startup, so each test starts as a new process would. Ads come from deliverNextLoad,
 * through subclasses that count their show() calls. A return to the app is acted out by stopping
 * and restarting the home activity. Push tests serve two PNGs from a JDK HTTP server on loopback,
 * and count its requests to see what was downloaded.
 */
package com.garranor.curvetext;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.garranor.curvetext.Activity.Activity_Creation;
import com.garranor.curvetext.Activity.Activity_Dashboard;
import com.garranor.curvetext.Activity.Activity_Splash;
import com.garranor.curvetext.Notifications.MyFirebaseMessagingService;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import ads.InterstitialAdHelper;
import settings.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2 app-open ad on return, A3 remote settings without a database, A4 push message, AD1 interstitial gate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi")
public class BackgroundTest {
    /**
     * The media-read permission, granted before the gallery click and before the tests that build
     * the home screen with a count.
     */
    private static final String MEDIA = "android.permission.READ_MEDIA_IMAGES";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts every request the loopback server answers, whether found or not.
     */
    private final AtomicInteger served = new AtomicInteger();
    private HttpServer server;

    /** An app-open ad that counts how often it is put on screen. */
    static final class CountedOpenAd extends AppOpenAd {
        /**
         * Incremented before the ad's own show(), so a call counts even if that show() then does
         * nothing visible.
         */
        int shows;

        @Override
        public void show(Activity activity) {
            shows++;
            super.show(activity);
        }
    }

    /** An interstitial that counts how often it is put on screen and notes what had opened by then. */
    static final class CountedInterstitial extends InterstitialAd {
        int shows;
        /**
         * The next started activity at the moment the ad shows, peeked without consuming it. Null
         * means the action had not started yet.
         */
        Intent openedBefore;

        @Override
        public void show(Activity activity) {
            shows++;
            openedBefore = shadowOf(activity).peekNextStartedActivity();
            super.show(activity);
        }
    }

    @Before
    public void setUp() throws Exception {
        // No idle here: the remote settings' answer, posted at process start, is still pending.
        System.clearProperty("curvetext.database.file");
        // Puts back values that earlier tests may have changed: online, an ad count of 10 (which
        // the homeWithCount tests are built around), the skip flag off, and no interstitial helper
        // instance.
        TestUtil.setOnline(app, true);
        AppSettings.setAdsCounting(10);
        AppSettings.setOpenAdSkipped(false);
        InterstitialAdHelper.Companion.setInstance(null);
        freshProcessLifecycle();
    }

    @After
    public void tearDown() {
        // Sets the next-load answers of both ad types back to null at the end of every test.
        AppOpenAd.deliverNextLoad(null);
        InterstitialAd.deliverNextLoad(null);
        // Stops the server with no delay, freeing its port.
        if (server != null) server.stop(0);
    }

    /**
     * The process lifecycle as a new process has it. Robolectric keeps one ProcessLifecycleOwner
     * for the whole run: earlier tests' applications stay its observers and their activities stay
     * counted as started. androidx.startup, which attaches it to the application, keeps its
     * instance for the run too, and its provider finds no application context yet when
     * TestApplicationClass builds it: start it afresh, as the host does in a new process.
     */
    private void freshProcessLifecycle() throws ReflectiveOperationException {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
        Field map = LifecycleRegistry.class.getDeclaredField("observerMap");
        map.setAccessible(true);
        List<LifecycleObserver> stale = new ArrayList<>();
        // Reads the registry's private observer map and collects every observer except the current
        // application. They are removed afterwards, so the map is not changed while it is being
        // read.
        for (Object entry : (Iterable<?>) map.get(registry)) {
            Object observer = ((Map.Entry<?, ?>) entry).getKey();
            if (observer != app) stale.add((LifecycleObserver) observer);
        }
        for (LifecycleObserver observer : stale) registry.removeObserver(observer);
        // Counters go to zero and the pause and stop flags to true, which is the state of a
        // process with nothing started.
        for (String name : new String[]{"startedCounter", "resumedCounter", "pauseSent", "stopSent"}) {
            Field f = ProcessLifecycleOwner.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, name.endsWith("Counter") ? (Object) 0 : (Object) true);
        }
        Field startup = AppInitializer.class.getDeclaredField("sInstance");
        startup.setAccessible(true);
        // Clearing the singleton lets the provider's create() run the initializers again against
        // this run's application.
        startup.set(null, null);
        Robolectric.buildContentProvider(InitializationProvider.class).create();
    }

    private void topOfTask(String className) {
        // Makes the activity manager report a single task with the given activity on top.
        // noAppOpenAdOverTheSplash sets the splash there.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), className);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** Starts the home screen; the process's first ON_START loads the app-open ad it then holds. */
    private ActivityController<Activity_Dashboard> launch(CountedOpenAd ad) {
        topOfTask(Activity_Dashboard.class.getName());
        // Queued before setup, so the load triggered by the first ON_START receives this ad.
        AppOpenAd.deliverNextLoad(ad);
        ActivityController<Activity_Dashboard> home = Robolectric.buildActivity(Activity_Dashboard.class).setup();
        TestUtil.idle(100);
        // The first start of the process loads the ad but does not show it.
        assertEquals(0, ad.shows);
        return home;
    }

    /** Another app in front for a while, then back: the process lifecycle's ON_STOP and ON_START. */
    private static void awayAndBack(ActivityController<Activity_Dashboard> home) {
        home.pause().stop();
        // ProcessLifecycleOwner sends ON_STOP after a delay shorter than this idle, so the restart
        // arrives as a new process ON_START.
        TestUtil.idle(1000);
        home.restart().resume();
        TestUtil.idle(100);
    }

    @Test
    public void returnFromBackgroundShowsTheAppOpenAd() {
        CountedOpenAd ad = new CountedOpenAd();
        awayAndBack(launch(ad));
        assertEquals(1, ad.shows);
    }

    @Test
    public void pickingAnImageSkipsTheAdForOneReturnOnly() {
        shadowOf(app).grantPermissions(MEDIA);
        CountedOpenAd ad = new CountedOpenAd();
        ActivityController<Activity_Dashboard> home = launch(ad);
        // The gallery click sets the skip flag and starts a picker for a result.
        home.get().findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertTrue(AppSettings.isOpenAdSkipped());
        awayAndBack(home);
        // The return happens while the picker is open. Its result then clears the flag, so only
        // that one return goes without an ad.
        shadowOf(home.get()).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(0, ad.shows);
        assertFalse(AppSettings.isOpenAdSkipped());
        awayAndBack(home);
        assertEquals(1, ad.shows);
    }

    @Test
    public void noAppOpenAdOverTheSplash() {
        CountedOpenAd ad = new CountedOpenAd();
        ActivityController<Activity_Dashboard> home = launch(ad);
        // The splash is on top at the time of the return, so no ad shows even though one is
        // loaded.
        topOfTask(Activity_Splash.class.getName());
        awayAndBack(home);
        assertEquals(0, ad.shows);
    }

    @Test
    public void withoutDatabaseTheRemoteSettingsFallBackToPlaceholders() {
        // Writes old values first, so the assertions show they were replaced by the fallback
        // values and not just left alone.
        AppSettings.setBannerAdId("old-banner");
        AppSettings.setInterstitialAdId("old-interstitial");
        AppSettings.setNativeAdId("old-native");
        AppSettings.setRewardedAdId("old-rewarded");
        AppSettings.setOpenAdId("old-open");
        AppSettings.setAdmobAppId("old-app");
        AppSettings.setLatestVersionCode("36");
        // Lets the remote settings' answer, still pending from process start (see setUp), run.
        TestUtil.idle(50);
        assertEquals("YOUR_BANNER_AD_UNIT_ID", AppSettings.getBannerAdId());
        assertEquals("YOUR_INTERSTITIAL_AD_UNIT_ID", AppSettings.getInterstitialAdId());
        assertEquals("YOUR_NATIVE_AD_UNIT_ID", AppSettings.getNativeAdId());
        assertEquals("YOUR_REWARDED_AD_UNIT_ID", AppSettings.getRewardedAdId());
        assertEquals("YOUR_APP_OPEN_AD_UNIT_ID", AppSettings.getOpenAdId());
        assertEquals("YOUR_ADMOB_APP_ID", AppSettings.getAdmobAppId());
        // The latest version code falls back to 35, overwriting the 36 written above.
        assertEquals("35", AppSettings.getLatestVersionCode());
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid blue picture, PNG-encoded, used for both the icon and the banner.
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Serves the icon and the banner on loopback; returns the push message's data. */
    private Map<String, String> pushData() throws Exception {
        Map<String, byte[]> files = Map.of("/icon.png", png(24, 24), "/banner.png", png(80, 40));
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            served.incrementAndGet();
            // Unknown paths get 404 with no body (length -1). Every request is counted either way.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Mutable, so tests can change or remove keys between messages.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("message", "Fifty new fonts");
        data.put("banner", base + "/banner.png");
        data.put("title", "New fonts");
        data.put("icon", base + "/icon.png");
        data.put("setChannelId", "news");
        data.put("link", "https://example.org/fonts");
        return data;
    }

    @Test
    public void pushMessagePostsBigPictureNotificationThatOpensTheSplash() throws Exception {
        Map<String, String> data = pushData();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // Exactly two requests: the icon and the banner, each downloaded once.
        assertEquals(2, served.get());
        assertEquals("news", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("news"));
        assertEquals("New fonts", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Fifty new fonts", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(80, picture.getWidth());
        assertEquals(40, picture.getHeight());
        assertNotNull(notification.getLargeIcon());
        // Sending the content intent must start the splash, carrying the message's link as an
        // extra.
        notification.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Splash.class.getName(), open.getComponent().getClassName());
        assertEquals("https://example.org/fonts", open.getStringExtra("link"));

        // The next message gets a notification of its own that opens with its own link.
        data.put("message", "Ten new shapes");
        data.put("link", "https://example.org/shapes");
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        // Opens only the second message's notification, so the link that arrives shows each
        // notification keeps its own.
        for (Notification n : posted) {
            if ("Ten new shapes".equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) n.contentIntent.send();
        }
        assertEquals("https://example.org/shapes", shadowOf(app).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void pushMessageMissingAKeyPostsNothing() throws Exception {
        Map<String, String> data = pushData();
        // Without a link, nothing is posted and no request reaches the server, so the keys are
        // checked before any download.
        data.remove("link");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        assertEquals(0, shadowOf(service.getSystemService(NotificationManager.class)).size());
        assertEquals(0, served.get());
    }

    private Activity_Dashboard homeWithCount(int count) {
        shadowOf(app).grantPermissions(MEDIA);
        // Seeds the count preference in MyPref before the home screen is built.
        app.getSharedPreferences("MyPref", 0).edit().putInt("count", count).commit();
        Activity_Dashboard activity = Robolectric.buildActivity(Activity_Dashboard.class).setup().get();
        TestUtil.idle(50);
        return activity;
    }

    @Test
    public void belowTheCountTheActionRunsAtOnce() {
        Activity_Dashboard activity = homeWithCount(9);
        activity.findViewById(R.id.btnCreation).performClick();
        assertEquals(Activity_Creation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Below the count, the creation screen starts directly and the count goes from 9 to 10.
        assertEquals(10, AppSettings.getInt("count", activity));
    }

    @Test
    public void atTheCountTheAdShowsAndThenTheActionRuns() throws Exception {
        CountedInterstitial ad = new CountedInterstitial();
        // Queued before the home screen is built, so its ad load receives this interstitial.
        InterstitialAd.deliverNextLoad(ad);
        Activity_Dashboard activity = homeWithCount(10);
        activity.findViewById(R.id.btnCreation).performClick();
        // Polls for up to 5000 ms, because showing the ad and starting the action do not happen
        // within the click call itself.
        assertTrue(TestUtil.waitUntil(() -> ad.shows == 1, 5000));
        // Null shows the ad was put on screen before the creation screen was started.
        assertNull(ad.openedBefore);
        assertTrue(TestUtil.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        assertEquals(Activity_Creation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The count goes from 10 to 11 once the ad has been shown and the action has run.
        assertEquals(11, AppSettings.getInt("count", activity));
    }

    @Test
    public void atTheCountWithoutAnAdTheActionRunsAfterTheFailure() throws Exception {
        // No interstitial is queued, so the load fails. The click starts nothing at once, and the
        // creation screen opens only after the failure.
        Activity_Dashboard activity = homeWithCount(10);
        activity.findViewById(R.id.btnCreation).performClick();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertTrue(TestUtil.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        assertEquals(Activity_Creation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
