/*
 * Drives the dashboard screen under Robolectric and checks what each of its own controls does: the
 * theme toggle, the language button, the rate, more-apps and privacy links, the exit prompt, the
 * update prompt, the media-permission gate on the image buttons and the native ad slot. setUp
 * fixes the values the screen reads, which are network state, latest version code and the two
 * links. Each test then builds a fresh activity through home(), clicks a view, and reads the
 * started intent, latest toast or latest dialog through Robolectric shadows. tearDown empties the
 * ad queue so an ad queued by one test cannot fill another test's slot.
 */
package com.garranor.curvetext;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garranor.curvetext.Activity.Activity_Dashboard;
import com.garranor.curvetext.Activity.Activity_Language;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import helpers.ThemeHelper;
import settings.AppSettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D2 theme, D3 language, D4 links, D5 exit, D6 update, D7 media permission, D8 native ad: the home screen's own clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi")
public class HomeTest {
    /**
     * The store link that both the rate button and the update dialog's positive button must open;
     * tests compare the started intent's data string with it exactly.
     */
    private static final String MARKET = "market://details?id=com.garranor.curvetext";
    /**
     * Robolectric's application for the running test, used for network state, permission grants
     * and the dark-mode check.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The remote settings' answer (no database file: placeholders) lands before the test's own values.
        System.clearProperty("curvetext.database.file");
        // Lets queued work, including that remote answer, run first; setting the values below
        // before this idle would let the answer overwrite them.
        TestUtil.idle(32);
        TestUtil.setOnline(app, true);
        // "35" counts as the current version, so currentVersionAsksNothing sees no dialog; the
        // update test raises it to "36" to get the prompt.
        AppSettings.setLatestVersionCode("35");
        // These two links are exactly what the more-apps and privacy buttons must open; one test
        // blanks the account link to reach the error toast.
        AppSettings.setAccountLink("https://example.org/developer");
        AppSettings.setPrivacyPolicy("https://example.org/privacy");
    }

    @After
    public void tearDown() {
        // Passing null empties the queue after every test, so an ad queued for one home screen
        // never reaches a later one.
        AdLoader.deliverNextLoad(null);
    }

    /**
     * setup() creates, starts and resumes a new dashboard; the idle afterwards lets posted work
     * such as the version check and ad load finish before the test inspects the screen.
     */
    private ActivityController<Activity_Dashboard> home() {
        ActivityController<Activity_Dashboard> home = Robolectric.buildActivity(Activity_Dashboard.class).setup();
        TestUtil.idle(50);
        return home;
    }

    /**
     * True only when the night bits equal UI_MODE_NIGHT_YES; both UI_MODE_NIGHT_NO and an
     * undefined mode read as light.
     */
    private static boolean night(Activity_Dashboard activity) {
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private static String message(AlertDialog dialog) {
        // Reads the body from the platform message view; a dialog without that view would throw a
        // NullPointerException here.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void themeButtonTogglesDarkModeAcrossRecreateAndRestart() {
        ActivityController<Activity_Dashboard> home = home();
        Activity_Dashboard light = home.get();
        assertFalse(night(light));
        light.findViewById(R.id.btnTheme).performClick();
        TestUtil.idle(100);
        // The theme click recreates the activity, so home.get() now returns a new instance; the
        // test checks both the stored choice and that instance's configuration.
        assertNotSame(light, home.get());
        assertTrue(ThemeHelper.instance.isDarkMode(app));
        assertTrue(night(home.get()));
        // A later start (the app launched again) keeps the choice.
        Activity_Dashboard again = home().get();
        assertTrue(night(again));
        // Switching back on the second instance leaves dark mode off for later tests in the same
        // process.
        again.findViewById(R.id.btnTheme).performClick();
        TestUtil.idle(100);
        assertFalse(ThemeHelper.instance.isDarkMode(app));
    }

    @Test
    public void languageButtonOpensLanguageScreen() {
        Activity_Dashboard activity = home().get();
        activity.findViewById(R.id.imgLanguage).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent is read once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Language.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rateMoreAppsAndPrivacyOpenTheirLinks() {
        Activity_Dashboard activity = home().get();
        ShadowActivity shadow = shadowOf(activity);
        // Started intents come back first in, first out, so reading one after each click matches
        // every link to its own button.
        activity.findViewById(R.id.lottieRateUs).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(MARKET, rate.getDataString());
        activity.findViewById(R.id.btnMoreApps).performClick();
        assertEquals("https://example.org/developer", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnPrivacyPolicy).performClick();
        assertEquals("https://example.org/privacy", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void linkWithoutUrlOrWithoutNetworkShowsItsToast() {
        Activity_Dashboard activity = home().get();
        // Blanking the link after the screen was built shows the button reads it at click time.
        AppSettings.setAccountLink("");
        activity.findViewById(R.id.btnMoreApps).performClick();
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        // Offline, the privacy button shows the internet toast; the null check below covers both
        // clicks, since neither started anything.
        TestUtil.setOnline(app, false);
        activity.findViewById(R.id.btnPrivacyPolicy).performClick();
        assertEquals(activity.getString(R.string.please_check_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeClosingTheApp() {
        Activity_Dashboard activity = home().get();
        // The first back press shows a confirmation instead of finishing.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.do_you_want_to_exit), message(dialog));
        // The negative button only dismisses; the idle lets the dismiss take effect before the
        // checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.idle(50);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second prompt, answered with the positive button, finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(50);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionAsksToUpdateOnEveryResume() {
        // "36" is above the installed version, so the update dialog appears during setup.
        AppSettings.setLatestVersionCode("36");
        ActivityController<Activity_Dashboard> home = home();
        Activity_Dashboard activity = home.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.new_version_full_download), message(dialog));
        // Back and outside touches cannot cancel it, so the user must pick a button.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(50);
        assertEquals(MARKET, shadowOf(activity).getNextStartedActivity().getDataString());
        // Back from the store: asked again; No closes the app.
        home.pause().resume();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        // Resuming builds a new dialog rather than reshowing the old one.
        assertNotSame(dialog, second);
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.idle(50);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void currentVersionAsksNothing() {
        home();
        // No dialog was shown in this test, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void imageButtonsAskForMediaPermissionAndWaitForIt() {
        Activity_Dashboard activity = home().get();
        ShadowActivity shadow = shadowOf(activity);
        // All four image buttons must behave alike while the permission is missing.
        for (int id : new int[]{R.id.btnGallery, R.id.btnShape, R.id.btTextArt, R.id.btnCreation}) {
            activity.findViewById(id).performClick();
            TestUtil.idle(50);
            // Only the system's permission screen opens, and the user declines there.
            Intent ask = shadow.getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
            assertNull(shadow.getNextStartedActivity());
            // Request code 101 and the single READ_MEDIA_IMAGES permission are what the screen
            // asks for.
            assertEquals(101, shadow.getLastRequestedPermission().requestCode);
            assertArrayEquals(new String[]{"android.permission.READ_MEDIA_IMAGES"}, shadow.getLastRequestedPermission().requestedPermissions);
            // A cancelled result plays the user's refusal; no picker may open afterwards.
            shadow.receiveResult(ask, Activity.RESULT_CANCELED, null);
            TestUtil.idle(16);
            assertNull(shadow.getNextStartedActivity());
        }
        // Once granted, the gallery button skips the request and starts the image picker directly.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        activity.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void deliveredNativeAdFillsTheAdSlot() {
        // A non-empty id other than "aa" lets the screen request the ad; the last test shows "aa"
        // and offline both prevent it.
        AppSettings.setNativeAdId("native-1");
        // Arguments, in the order the checks below read them: headline, body, call to action,
        // icon, price and star rating.
        NativeAd offered = new NativeAd("Curve fonts", "Fifty new fonts", "Install", new ColorDrawable(Color.RED), "Free", 4.0);
        AdLoader.deliverNextLoad(offered);
        Activity_Dashboard activity = home().get();
        ViewGroup slot = activity.findViewById(R.id.adMobView);
        // Exactly one child: the ad view placed in the slot.
        assertEquals(1, slot.getChildCount());
        NativeAdView ad = (NativeAdView) slot.getChildAt(0);
        assertSame(offered, ad.getNativeAd());
        assertEquals("Curve fonts", ((TextView) ad.findViewById(R.id.headlineView)).getText().toString());
        assertEquals("Fifty new fonts", ((TextView) ad.findViewById(R.id.bodyView)).getText().toString());
        assertEquals("Install", ((TextView) ad.findViewById(R.id.callToActionView)).getText().toString());
        assertEquals("Free", ((TextView) ad.findViewById(R.id.priceView)).getText().toString());
        // The rating 4.0 is compared as a float with a 0.01 tolerance.
        assertEquals(4.0f, ((RatingBar) ad.findViewById(R.id.starRatingView)).getRating(), 0.01f);
        // The icon shows because a drawable was supplied.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.iconView).getVisibility());
    }

    @Test
    public void nativeAdIsNotRequestedOfflineOrWithIdAa() {
        // An ad is queued so that an empty slot proves the request was skipped, not that no ad
        // came.
        AdLoader.deliverNextLoad(new NativeAd("Curve fonts", null, null, null, null, null));
        TestUtil.setOnline(app, false);
        assertEquals(0, ((ViewGroup) home().get().findViewById(R.id.adMobView)).getChildCount());
        TestUtil.setOnline(app, true);
        // With the id "aa" the slot stays empty even online.
        AppSettings.setNativeAdId("aa");
        assertEquals(0, ((ViewGroup) home().get().findViewById(R.id.adMobView)).getChildCount());
    }
}
