/*
 * Covers process start and the first screens. Remote settings come from a JSON file named by the
 * curvetext.database.file system property and land in AppSettings. The splash routes by the firstl
 * flag in MyPref preferences, the language screen saves and applies a locale, including
 * right-to-left layout, and the dashboard resets editor choices. Tests drive activities through
 * ActivityController and read each started Intent from the activity's shadow; tearDown clears the
 * property after every test.
 */
package com.garranor.curvetext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.garranor.curvetext.Activity.Activity_Dashboard;
import com.garranor.curvetext.Activity.Activity_Language;
import com.garranor.curvetext.Activity.Activity_Splash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.locale.LocaleHelper;
import settings.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1 process start with remote settings, S1 splash, L1 language, D1 home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi")
public class StartTest {
    /**
     * The Robolectric application, used for the preferences and the saved locale.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The property is JVM-wide, so clearing it keeps the temp file from reaching later tests.
        System.clearProperty("curvetext.database.file");
    }

    @Test
    public void processStartReadsRemoteSettingsIntoAppSettings() throws Exception {
        File db = File.createTempFile("database", ".json");
        // Ends with a newline, as an editor writes the file.
        Files.writeString(db.toPath(), "{\"ads\":{\"config\":{\"banner\":\"banner-1\",\"native\":\"native-1\","
                + "\"appLatestVersionCode\":36,\"adsCounting\":4,\"privacy_policy\":\"https://example.org/p\"}}}\n");
        // Set after the application has started; the settings only land once the posted answer
        // runs during the idle below.
        System.setProperty("curvetext.database.file", db.getAbsolutePath());
        // ApplicationClass.onCreate registered the listener on the ads reference; its answer is posted.
        TestUtil.idle(100);
        assertEquals("banner-1", AppSettings.getBannerAdId());
        assertEquals("native-1", AppSettings.getNativeAdId());
        // The JSON number 36 comes back as the string "36", while adsCounting stays the int 4.
        assertEquals("36", AppSettings.getLatestVersionCode());
        assertEquals(4, AppSettings.getAdsCounting());
        assertEquals("https://example.org/p", AppSettings.getPrivacyPolicy());
    }

    @Test
    public void firstLaunchOpensLanguageWithActMain() {
        ActivityController<Activity_Splash> splash = Robolectric.buildActivity(Activity_Splash.class).setup();
        // 4500 ms is past the splash delay, so its routing has run.
        TestUtil.idle(4500);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Activity_Language.class.getName(), next.getComponent().getClassName());
        assertEquals("main", next.getStringExtra("act"));
        // First launch stores firstl = 1, so the next launch goes straight to the dashboard.
        assertEquals(1, context.getSharedPreferences("MyPref", 0).getInt("firstl", 0));
    }

    @Test
    public void laterLaunchOpensDashboardAndFinishes() {
        // commit() writes synchronously, so the splash reads firstl = 1 when it is created.
        context.getSharedPreferences("MyPref", 0).edit().putInt("firstl", 1).commit();
        ActivityController<Activity_Splash> splash = Robolectric.buildActivity(Activity_Splash.class).setup();
        TestUtil.idle(4500);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Activity_Dashboard.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void splashTurnedWithinItsFourSecondsOpensTheDashboardOnce() {
        context.getSharedPreferences("MyPref", 0).edit().putInt("firstl", 1).commit();
        ActivityController<Activity_Splash> splash = Robolectric.buildActivity(Activity_Splash.class).setup();
        // Recreating the splash within its delay must not start the dashboard twice.
        splash.recreate();
        TestUtil.idle(4500);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Activity_Dashboard.class.getName(), next.getComponent().getClassName());
        // The started intents are read from the same shadow; null here means only one dashboard
        // start was recorded.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** Taps a row of the language screen that open starts, checks its title, presses Done; returns the home that opens. */
    private static Activity_Dashboard chooseLanguage(Intent open, String title, int row) {
        Activity_Language language = Robolectric.buildActivity(Activity_Language.class, open).setup().get();
        // The title shows which locale the language screen opened in, so a wrong saved language
        // fails here.
        assertTrue(texts(language).contains(title));
        TestUtil.tap(language.findViewById(R.id.rcv_lan), row);
        language.findViewById(R.id.btnSet).performClick();
        Intent next = shadowOf(language).getNextStartedActivity();
        assertEquals(Activity_Dashboard.class.getName(), next.getComponent().getClassName());
        // The dashboard is built from the intent Done started, so it opens in the newly applied
        // locale.
        return Robolectric.buildActivity(Activity_Dashboard.class, next).setup().get();
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Collects the texts under the decor view, so locale checks look at the whole screen.
        TestUtil.texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void chosenLanguageIsSavedAndApplied() {
        // First launch: German (row 1); then from home's language button Arabic (row 17), then English.
        Activity_Dashboard home = chooseLanguage(new Intent(context, Activity_Language.class).putExtra("act", "main"), "Language", 1);
        assertEquals("de", LocaleHelper.INSTANCE.getSavedLanguage(context));
        assertTrue(texts(home).contains("Text auf Foto"));
        home.findViewById(R.id.imgLanguage).performClick();
        // "Sprache" proves the language screen itself opened in German after the first choice.
        home = chooseLanguage(shadowOf(home).getNextStartedActivity(), "Sprache", 17);
        assertTrue(texts(home).contains("نص على صورة"));
        // Arabic flips the decor view to right-to-left, and the return to English below flips it
        // back.
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());
        home.findViewById(R.id.imgLanguage).performClick();
        home = chooseLanguage(shadowOf(home).getNextStartedActivity(), "اللغة", 0);
        assertTrue(texts(home).contains("Text on Photo"));
        assertEquals(View.LAYOUT_DIRECTION_LTR, home.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void homeOpensWithEditorSelectionsReset() {
        // Non-default values are set first so the checks below can show the dashboard reset them,
        // font to 0 and texture to -1.
        AppSettings.fontIndex = 5;
        AppSettings.textureIndex = 3;
        ActivityController<Activity_Dashboard> home = Robolectric.buildActivity(Activity_Dashboard.class).setup();
        assertEquals(0, AppSettings.fontIndex);
        assertEquals(-1, AppSettings.textureIndex);
        assertNotNull(home.get().findViewById(R.id.adMobView));
        assertTrue(home.get().findViewById(R.id.btnGallery).isShown());
    }
}
