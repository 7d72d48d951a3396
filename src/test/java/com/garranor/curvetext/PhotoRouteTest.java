/*
 * Drives the photo-to-text flow under Robolectric: picking a photo on the dashboard, cropping it,
 * writing or choosing a quote, and landing in the free-hand or shape editor. Each test builds its
 * screens and steps them by clicking views, answering started intents through the shadow activity
 * and polling for work that finishes off the main thread. AppSettings is the shared state between
 * screens: the pick stores the image URI, the crop stores a bitmap, the text screens store the
 * trimmed text. setUp gives every test the same settings and permissions, and tearDown puts the
 * settings back for the tests that follow.
 */
package com.garranor.curvetext;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garranor.curvetext.Activity.Activity_Crop;
import com.garranor.curvetext.Activity.Activity_Dashboard;
import com.garranor.curvetext.Activity.Activity_EditImage;
import com.garranor.curvetext.Activity.Activity_Quotes;
import com.garranor.curvetext.Activity.Activity_ShapeImage;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import ads.InterstitialAdHelper;
import settings.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G1/G2 photo routes, R1 crop, Q1 quotes, Q2 add more text, AD3 banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoRouteTest {
    /**
     * ARGB colours for the four quadrants of the generated photo, so a pixel read after a rotation
     * or flip shows which quadrant ended up where.
     */
    private static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, YELLOW = 0xffffff00;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Object[] saved = {AppSettings.getAdsCounting(), AppSettings.getLatestVersionCode(),
            AppSettings.getBannerAdId(), AppSettings.isShapeMode(), AppSettings.getCropWidth(), AppSettings.getCropHeight()};

    /** AppSettings outlives the test: what it handed on is cleared, what it set goes back. */
    @After
    public void tearDown() {
        AppSettings.setImageUri(null);
        AppSettings.setCroppedImage(null);
        AppSettings.setCroppedImageEdit(null);
        AppSettings.setText("");
        AppSettings.setCurrentText("");
        AppSettings.setAdsCounting((Integer) saved[0]);
        AppSettings.setLatestVersionCode((String) saved[1]);
        AppSettings.setBannerAdId((String) saved[2]);
        AppSettings.setShapeMode((Boolean) saved[3]);
        AppSettings.setCropWidth((Integer) saved[4]);
        AppSettings.setCropHeight((Integer) saved[5]);
        // Drops any helper a test installed, so an interstitial set in one test is not shown in
        // the next.
        InterstitialAdHelper.Companion.setInstance(null);
    }

    @Before
    public void setUp() {
        // Grants both the newer media permission and the older storage ones, so the gallery
        // buttons reach the picker on any API level without a permission prompt.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        InterstitialAdHelper.Companion.setInstance(null);
        FirebaseAnalytics.clearLoggedEvents();
        // A fixed ad count and version code keep each dashboard run on the same path through the
        // interstitial gate.
        AppSettings.setAdsCounting(10);
        AppSettings.setLatestVersionCode("35");
        // The banner tests read this id back from the AdView they find in the screen.
        AppSettings.setBannerAdId("banner-id");
        AppSettings.setShapeMode(false);
        AppSettings.setImageUri(null);
        AppSettings.setCroppedImage(null);
        AppSettings.setCroppedImageEdit(null);
        AppSettings.setText("");
        AppSettings.setCurrentText("");
    }

    /** A 40x30 photo in four coloured quadrants: red, green over blue, yellow. */
    private Uri photo() throws Exception {
        // Top half is y 0 to 14 and left half is x 0 to 19, so pixel (2, 2) is red in the photo as
        // written.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                b.setPixel(x, y, y < 15 ? (x < 20 ? RED : GREEN) : (x < 20 ? BLUE : YELLOW));
            }
        }
        // Overwritten on every call, so each crop starts from the untouched photo and no rotation
        // carries over between crops.
        File f = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /**
     * Gives null for a missing intent or an intent with no component, so an assertEquals against a
     * class name fails with a message rather than a NullPointerException.
     */
    private static String started(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Clicks btnId on the dashboard and answers the gallery pick with the photo; returns the crop request. */
    private ShadowActivity.IntentForResult pickOnDashboard(Activity_Dashboard home, int btnId, Uri photo) {
        // The button starts a gallery pick for a result, which is taken from the queue so the crop
        // request is the next one left.
        home.findViewById(btnId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Answering with OK and the photo's URI is what lets the dashboard store the URI and move
        // on to the gate.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The forced interstitial gate runs through GlobalScope.
        assertTrue(TestUtil.waitUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 10000));
        // Peek in the wait leaves the request queued; this get takes it off, so later checks see
        // only what the dashboard starts afterwards.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Opens the crop screen on the photo, clicks the buttons, then Done; returns the stored crop. */
    private Bitmap crop(Intent intent, int... buttons) throws Exception {
        // Stored before the screen is built, so the screen has the photo when setup runs.
        AppSettings.setImageUri(photo());
        Activity_Crop screen = Robolectric.buildActivity(Activity_Crop.class, intent).setup().get();
        for (int id : buttons) screen.findViewById(id).performClick();
        screen.findViewById(R.id.imgDone).performClick();
        // The crop is saved off the main thread, so the screen is only known to be done once it is
        // finishing.
        assertTrue(TestUtil.waitUntil(screen::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A crop opened from an editor writes the edit slot and any other crop writes the main
        // slot, so the extra decides which slot to read.
        return intent.getBooleanExtra("isFromEdit", false) ? AppSettings.getCroppedImageEdit() : AppSettings.getCroppedImage();
    }

    private Activity_Quotes openQuotes() {
        Activity_Quotes quotes = Robolectric.buildActivity(Activity_Quotes.class).setup().get();
        // The pager and its tab fragments only lay out once the activity has a window, and the
        // idle lets their first layout pass run.
        TestUtil.showWindow(quotes);
        TestUtil.idle(300);
        return quotes;
    }

    @Test
    public void galleryPhotoGoesThroughGateAndCropToQuotesThenTheFreeHandEditor() throws Exception {
        Activity_Dashboard home = Robolectric.buildActivity(Activity_Dashboard.class).setup().get();
        Uri photo = photo();
        ShadowActivity.IntentForResult cropRequest = pickOnDashboard(home, R.id.btnGallery, photo);
        assertEquals(Activity_Crop.class.getName(), started(cropRequest.intent));
        // A default of true makes this fail if the extra is missing, so it proves the dashboard
        // sent false and not nothing.
        assertFalse(cropRequest.intent.getBooleanExtra("isFromEdit", true));
        assertEquals(photo, AppSettings.getImageUri());

        Bitmap cropped = crop(cropRequest.intent);
        // Free ratio: the whole photo.
        assertEquals(40, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
        // Only the result code is sent back; the crop itself is already in AppSettings, and with
        // it stored the dashboard goes on to the quotes screen.
        shadowOf(home).receiveResult(cropRequest.intent, Activity.RESULT_OK, null);
        assertEquals(Activity_Quotes.class.getName(), started(shadowOf(home).getNextStartedActivity()));

        Activity_Quotes quotes = openQuotes();
        ((EditText) quotes.findViewById(R.id.edt_base)).setText("  Hello curve \n");
        quotes.findViewById(R.id.imgNext).performClick();
        assertEquals(Activity_EditImage.class.getName(), started(shadowOf(quotes).getNextStartedActivity()));
        // The leading spaces, trailing space and newline are trimmed before the text is stored.
        assertEquals("Hello curve", AppSettings.getText());
    }

    @Test
    public void shapeButtonShowsTheInterstitialThenOpensCropInShapeMode() throws Exception {
        InterstitialAd ad = new InterstitialAd();
        // An ad is in place, so the gate shows it, and the crop request only comes once the
        // dismiss callback has run.
        InterstitialAdHelper.Companion.getInstance().setInterstitialAd(ad);
        Activity_Dashboard home = Robolectric.buildActivity(Activity_Dashboard.class).setup().get();
        ShadowActivity.IntentForResult cropRequest = pickOnDashboard(home, R.id.btnShape, photo());
        assertEquals(Activity_Crop.class.getName(), started(cropRequest.intent));
        assertTrue(AppSettings.isShapeMode());
        // The crop screen opened after the ad was shown and dismissed.
        assertNotNull(ad.getFullScreenContentCallback());
        // The dismiss is seen in the analytics log, which shows the gate waited for the ad to
        // close.
        assertTrue(FirebaseAnalytics.getLoggedEvents().toString().contains("GoogleInterstitialAd=onAdDismissed"));
    }

    @Test
    public void dashboardGoesOnOnlyAfterAPickedPhotoAndACropThatMadeABitmap() throws Exception {
        Activity_Dashboard home = Robolectric.buildActivity(Activity_Dashboard.class).setup().get();
        home.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancelled pick carries no photo, and the 300 ms wait gives a late crop request time to
        // appear before the check that none did.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        TestUtil.waitUntil(() -> false, 300);
        assertNull(shadowOf(home).peekNextStartedActivityForResult());

        Intent cropRequest = pickOnDashboard(home, R.id.btnGallery, photo()).intent;
        // A crop exists here but the result is cancelled, and below the result is OK but no crop
        // exists; in both cases the dashboard must not start the quotes screen, so the crop screen
        // is still the next started activity.
        AppSettings.setCroppedImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(home).receiveResult(cropRequest, Activity.RESULT_CANCELED, null);
        assertEquals(Activity_Crop.class.getName(), started(shadowOf(home).peekNextStartedActivity()));
        AppSettings.setCroppedImage(null);
        shadowOf(home).receiveResult(cropRequest, Activity.RESULT_OK, null);
        assertEquals(Activity_Crop.class.getName(), started(shadowOf(home).peekNextStartedActivity()));
    }

    @Test
    public void cropDoneWithARatioStoresThatShapeAndKeepsOneRatioButtonDisabled() throws Exception {
        Intent intent = new Intent(app, Activity_Crop.class).putExtra("isFromEdit", false);
        AppSettings.setImageUri(photo());
        Activity_Crop screen = Robolectric.buildActivity(Activity_Crop.class, intent).setup().get();
        // The selected ratio's button is the disabled one: free is chosen when the screen opens.
        assertFalse(screen.findViewById(R.id.tv_crop_free).isEnabled());
        screen.findViewById(R.id.tv_crop_16x9).performClick();
        assertTrue(screen.findViewById(R.id.tv_crop_free).isEnabled());
        assertFalse(screen.findViewById(R.id.tv_crop_16x9).isEnabled());

        // The 16:9 choice is overridden by 1:1 before Done, so the last ratio wins: the largest
        // square in a 40x30 photo is 30x30.
        Bitmap cropped = crop(intent, R.id.tv_crop_1x1);
        assertEquals(30, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
        assertNull(AppSettings.getCroppedImageEdit());
    }

    @Test
    public void cropFromAnEditorKeepsTheEditorsRatioAndStoresTheEditCrop() throws Exception {
        // The editor's 1:3 ratio on the 40x30 photo is limited by height: 30 tall gives 30 / 3 =
        // 10 wide, hence 10x30.
        AppSettings.setCropWidth(1);
        AppSettings.setCropHeight(3);
        Intent intent = new Intent(app, Activity_Crop.class).putExtra("isFromEdit", true);
        AppSettings.setImageUri(photo());
        Activity_Crop screen = Robolectric.buildActivity(Activity_Crop.class, intent).setup().get();
        // The ratio row is hidden, so a crop from the editor cannot change the editor's ratio.
        assertEquals(View.GONE, screen.findViewById(R.id.linearLayout3).getVisibility());

        Bitmap cropped = crop(intent);
        assertEquals(10, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
        assertNull(AppSettings.getCroppedImage());
    }

    @Test
    public void rotateAndFlipButtonsTurnTheCroppedImage() throws Exception {
        Intent intent = new Intent(app, Activity_Crop.class);
        // Clockwise: the bottom-left quadrant comes to the top left.
        Bitmap right = crop(intent, R.id.btn_rotate_right);
        assertEquals(30, right.getWidth());
        assertEquals(40, right.getHeight());
        assertEquals(BLUE, right.getPixel(2, 2));
        // Rotating left brings the top-right green quadrant to the top left; the size swaps to
        // 30x40 as for a right turn.
        Bitmap left = crop(intent, R.id.btn_rotate_left);
        assertEquals(30, left.getWidth());
        assertEquals(GREEN, left.getPixel(2, 2));
        // A left-right mirror brings green to the top left, and an up-down mirror brings blue
        // there, with the size unchanged.
        assertEquals(GREEN, crop(intent, R.id.btn_flip_lanscape).getPixel(2, 2));
        assertEquals(BLUE, crop(intent, R.id.btn_flip_portrait).getPixel(2, 2));
    }

    @Test
    public void blankTextOnQuotesOrAddMoreTextShowsTheToastAndGoesNowhere() {
        // The text is read from resources, so the check follows whatever the toast string says.
        String please = app.getString(R.string.please_write_something);
        Activity_Quotes quotes = openQuotes();
        ((EditText) quotes.findViewById(R.id.edt_base)).setText("   ");
        quotes.findViewById(R.id.imgNext).performClick();
        assertEquals(please, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(quotes).getNextStartedActivity());

        ShadowToast.reset();
        // This screen's text box is never filled, so an empty box must give the same toast as a
        // blank one.
        Activity_AddMoreText more = Robolectric.buildActivity(Activity_AddMoreText.class).setup().get();
        more.findViewById(R.id.imgNext).performClick();
        // Waits 300 ms for the toast to appear; the screen must still be open afterwards.
        TestUtil.waitUntil(() -> false, 300);
        assertEquals(please, ShadowToast.getTextOfLatestToast());
        assertFalse(more.isFinishing());
    }

    @Test
    public void quoteTappedInTheLoveTabGoesToTheShapeEditor() {
        // Shape mode makes Next go to the shape editor instead of the free-hand one.
        AppSettings.setShapeMode(true);
        Activity_Quotes quotes = openQuotes();
        ViewPager pager = quotes.findViewById(R.id.frameLayout);
        assertEquals(6, pager.getAdapter().getCount());
        // Tab 1 is the love list; the false skips the page animation so the fragment is attached
        // straight away.
        pager.setCurrentItem(1, false);
        TestUtil.idle(100);
        Fragment love = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(1);
        ListView list = love.getView().findViewById(R.id.listView);
        // The list fills asynchronously, so the click waits until it has an adapter.
        assertTrue(TestUtil.waitUntil(() -> list.getAdapter() != null, 10000));
        String quote = app.getResources().getStringArray(R.array.love)[1];
        assertFalse(quote.trim().isEmpty());
        list.performItemClick(null, 1, 1);
        // The tapped quote goes into the box as it is written; it is only trimmed when Next stores
        // it.
        assertEquals(quote, ((EditText) quotes.findViewById(R.id.edt_base)).getText().toString());

        quotes.findViewById(R.id.imgNext).performClick();
        assertEquals(Activity_ShapeImage.class.getName(), started(shadowOf(quotes).getNextStartedActivity()));
        assertEquals(quote.trim(), AppSettings.getText());
    }

    @Test
    public void addMoreTextReturns3030WithTheTrimmedText() {
        Activity_AddMoreText more = Robolectric.buildActivity(Activity_AddMoreText.class).setup().get();
        TestUtil.showWindow(more);
        ViewPager pager = more.findViewById(R.id.frameLayout);
        assertTrue(TestUtil.waitUntil(() -> pager.getAdapter() != null, 10000));
        // Tab 5 of this screen's pager holds the Failure list, whose first entry the tap copies
        // into the box.
        pager.setCurrentItem(5, false);
        TestUtil.idle(100);
        ListView failure = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(5).getView().findViewById(R.id.listView);
        assertTrue(TestUtil.waitUntil(() -> failure.getAdapter() != null, 10000));
        failure.performItemClick(null, 0, 0);
        assertEquals(app.getResources().getStringArray(R.array.Failure)[0], ((EditText) more.findViewById(R.id.edt_base)).getText().toString());
        ((EditText) more.findViewById(R.id.edt_base)).setText(" More text\t");
        more.findViewById(R.id.imgNext).performClick();
        assertTrue(TestUtil.waitUntil(more::isFinishing, 10000));
        // 3030 is the result code this screen finishes with once it has stored the text; the tab
        // entry was replaced, so the stored value shows the trimmed tab and space of the typed
        // text.
        assertEquals(3030, shadowOf(more).getResultCode());
        assertEquals("More text", AppSettings.getCurrentText());
    }

    @Test
    public void bannerLoadsOnlyWhenTheAdServiceDeliversOneAndIsLeftOutOffline() {
        TestUtil.setOnline(app, true);
        // One load is set to be delivered: the crop screen's banner receives it and logs
        // onAdLoaded, and the quotes banner that follows logs a failure.
        AdView.deliverNextLoad();
        Activity_Crop crop = Robolectric.buildActivity(Activity_Crop.class).setup().get();
        TestUtil.idle(100);
        ViewGroup slot = crop.findViewById(R.id.adMobView);
        assertEquals(1, slot.getChildCount());
        // The ad unit id is the one setUp stored, so the banner takes its id from AdSettings.
        assertEquals("banner-id", ((AdView) slot.getChildAt(0)).getAdUnitId());
        assertEquals("[CropImage onAdLoaded]", bannerEvents().toString());

        FirebaseAnalytics.clearLoggedEvents();
        openQuotes();
        assertEquals("[Quotes onAdFailedToLoad]", bannerEvents().toString());

        // Offline, no AdView is added to the slot, so the quotes screen has no banner and no load.
        TestUtil.setOnline(app, false);
        Activity_Quotes offline = openQuotes();
        assertEquals(0, ((ViewGroup) offline.findViewById(R.id.adMobView)).getChildCount());
    }

    /**
     * Collects the GoogleBannerAds values from the analytics log in the order they were logged,
     * skipping events without that key, so each test sees only the banner results.
     */
    private static java.util.List<String> bannerEvents() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getLoggedEvents()) {
            if (e.params.containsKey("GoogleBannerAds")) out.add(e.params.getString("GoogleBannerAds"));
        }
        return out;
    }
}
