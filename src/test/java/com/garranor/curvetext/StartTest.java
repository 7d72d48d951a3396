package com.garranor.curvetext;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

import app.locale.LocaleHelper;
import settings.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1 process start with remote settings, S1 splash, L1 language, D1 home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi")
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("curvetext.database.file");
    }

    @Test
    public void processStartReadsRemoteSettingsIntoAppSettings() throws Exception {
        File db = File.createTempFile("database", ".json");
        Files.writeString(db.toPath(), "{\"ads\":{\"config\":{\"banner\":\"banner-1\",\"native\":\"native-1\","
                + "\"appLatestVersionCode\":36,\"adsCounting\":4,\"privacy_policy\":\"https://example.org/p\"}}}");
        System.setProperty("curvetext.database.file", db.getAbsolutePath());
        // ApplicationClass.onCreate registered the listener on the ads reference; its answer is posted.
        TestUtil.idle(100);
        assertEquals("banner-1", AppSettings.getBannerAdId());
        assertEquals("native-1", AppSettings.getNativeAdId());
        assertEquals("36", AppSettings.getLatestVersionCode());
        assertEquals(4, AppSettings.getAdsCounting());
        assertEquals("https://example.org/p", AppSettings.getPrivacyPolicy());
    }

    @Test
    public void firstLaunchOpensLanguageWithActMain() {
        ActivityController<Activity_Splash> splash = Robolectric.buildActivity(Activity_Splash.class).setup();
        TestUtil.idle(4500);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Activity_Language.class.getName(), next.getComponent().getClassName());
        assertEquals("main", next.getStringExtra("act"));
        assertEquals(1, context.getSharedPreferences("MyPref", 0).getInt("firstl", 0));
    }

    @Test
    public void laterLaunchOpensDashboardAndFinishes() {
        context.getSharedPreferences("MyPref", 0).edit().putInt("firstl", 1).commit();
        ActivityController<Activity_Splash> splash = Robolectric.buildActivity(Activity_Splash.class).setup();
        TestUtil.idle(4500);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Activity_Dashboard.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void chosenLanguageIsSavedAndApplied() {
        ActivityController<Activity_Language> language = Robolectric.buildActivity(Activity_Language.class,
                new Intent(context, Activity_Language.class).putExtra("act", "main")).setup();
        RecyclerView list = language.get().findViewById(R.id.rcv_lan);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 720);
        // The second row is German.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        language.get().findViewById(R.id.btnSet).performClick();
        assertEquals("de", LocaleHelper.INSTANCE.getSavedLanguage(context));
        Intent next = shadowOf(language.get()).getNextStartedActivity();
        assertEquals(Activity_Dashboard.class.getName(), next.getComponent().getClassName());
        ActivityController<Activity_Dashboard> home = Robolectric.buildActivity(Activity_Dashboard.class, next).setup();
        assertEquals("de", home.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void homeOpensWithEditorSelectionsReset() {
        AppSettings.fontIndex = 5;
        AppSettings.textureIndex = 3;
        ActivityController<Activity_Dashboard> home = Robolectric.buildActivity(Activity_Dashboard.class).setup();
        assertEquals(0, AppSettings.fontIndex);
        assertEquals(-1, AppSettings.textureIndex);
        assertNotNull(home.get().findViewById(R.id.adMobView));
        assertTrue(home.get().findViewById(R.id.btnGallery).isShown());
    }
}
