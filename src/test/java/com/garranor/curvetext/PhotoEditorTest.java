/*
 * Launches the photo filter editor from an explicit intent, with a prepared 200 by 100 bitmap in
 * AppSettings, and checks its four tabs (filters, blends, adjustments, blurs), the locked-item
 * dialog, the picked-photo blend that passes through crop, saving a PNG and opening share, and the
 * back and erase dialogs. State is shared through AppSettings: setUp seeds the cropped image,
 * clears the edit image and the interstitial instance, sets the ad counter and re-locks effect
 * item 3, because those lists outlive one test. open() builds and shows the activity, tab()
 * switches panels through the tab list, and most checks hand TestUtil.chainWhen a predicate over
 * the editor's list of GPU image filters. GPUImageView runs through ShadowGPUImageView.
 */
package com.garranor.curvetext;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garranor.curvetext.Activity.ActivityPhotoEditor;
import com.garranor.curvetext.Activity.Activity_Crop;
import com.garranor.curvetext.Activity.Activity_Share;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import ads.InterstitialAdHelper;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;
import settings.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1-P10: the photo filter editor, started by an explicit intent as am start -n would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi", shadows = ShadowGPUImageView.class)
public class PhotoEditorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); every test calls open() before using it.
     */
    private ActivityPhotoEditor editor;

    @Before
    public void setUp() {
        TestUtil.setOnline(app, true);
        // Clearing the helper's instance keeps one test's interstitial state out of the next.
        InterstitialAdHelper.Companion.setInstance(null);
        // At 10 the interstitial is skipped; the blend test drops the counter to 0 to force a
        // request.
        AppSettings.setAdsCounting(10);
        // A 200 by 100 photo filled with one opaque color; its width of 200 comes back as the crop
        // width.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xffcc6633);
        AppSettings.setCroppedImage(photo);
        // The null edit image means only the crop screen's result, set in the blend test, supplies
        // a second picture.
        AppSettings.setCroppedImageEdit(null);
        // The lists are kept for the process: put back the lock a reward may have cleared.
        AppSettings.getEffectItems(app).get(3).setLocked(true);
    }

    private void open() {
        // The component is set by class name alone, with no extras, as a shell start sends it.
        Intent start = new Intent().setClassName(app, ActivityPhotoEditor.class.getName());
        editor = Robolectric.buildActivity(ActivityPhotoEditor.class, start).setup().get();
        // Showing the window lays the views out so taps land; the idle runs the editor's posted
        // setup.
        TestUtil.showWindow(editor);
        TestUtil.idle(300);
    }

    /** Taps tab i; the pager shows its panel. */
    private View tab(int i) {
        // The pager's page index equals the tab's position in the list.
        ViewPager pager = editor.findViewById(R.id.viewpager);
        TestUtil.tap(editor.findViewById(R.id.rcvEditItems), i);
        TestUtil.idle(200);
        assertEquals(i, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.getVisibility());
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        // requireView throws IllegalStateException if the page returned for i has no view yet, so
        // this also checks the panel was built.
        return page.requireView();
    }

    @Test
    public void startedByIntentShowsThePhotoWithFourTabs() {
        open();
        GPUImageView gpu = editor.findViewById(R.id.imgv_gpuimageview);
        assertEquals(View.VISIBLE, gpu.getVisibility());
        // The GPU image holds the very bitmap object from AppSettings, read through its private
        // currentBitmap field.
        assertSame(AppSettings.getCroppedImage(), ReflectionHelpers.getField(gpu.getGPUImage(), "currentBitmap"));
        assertEquals(Integer.valueOf(200), AppSettings.getCropWidth());
        assertEquals(4, ((RecyclerView) editor.findViewById(R.id.rcvEditItems)).getAdapter().getItemCount());
        assertEquals(0, ((ViewPager) editor.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.viewpager).getVisibility());
    }

    @Test
    public void filterTabPutsTheToneCurveInTheChain() {
        open();
        // Item 5 stores filter index 5, and the predicate looks for a tone curve filter anywhere
        // in the chain, not at a fixed position.
        TestUtil.tap(tab(0).findViewById(R.id.recycler_view), 5);
        assertEquals(5, AppSettings.getFilterIndex());
        TestUtil.chainWhen(editor, c -> TestUtil.has(c, GPUImageToneCurveFilter.class));
    }

    @Test
    public void filterGridListsThe36FiltersWithTheirLocksAndSepiaJoinsTheChain() {
        open();
        RecyclerView grid = tab(0).findViewById(R.id.recycler_view);
        // 36 items; item 3 shows its lock badge because setUp re-locked it.
        assertEquals(36, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, TestUtil.badge(grid, 3));
        // Item 29 adds a sepia tone filter somewhere in the chain.
        TestUtil.tap(grid, 29);
        assertEquals(29, AppSettings.getFilterIndex());
        TestUtil.chainWhen(editor, c -> TestUtil.has(c, GPUImageSepiaToneFilter.class));
    }

    @Test
    public void blendTabHasNoLockSoItShowsNoBadge() {
        open();
        // Position 3 of the blend grid has its badge GONE, so the lock belongs to the filter list
        // only.
        assertEquals(View.GONE, TestUtil.badge(tab(1).findViewById(R.id.recycler_view), 3));
    }

    @Test
    public void lockedFilterStaysLockedWithoutAReward() {
        open();
        TestUtil.tap(tab(0).findViewById(R.id.recycler_view), 3);
        // The locked item opens a dialog; its positive button asks for a reward, and with none
        // shown the toast appears and nothing applies.
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(300);
        assertEquals(app.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.getEffectItems().get(3).isLocked());
        // -1 means no filter is chosen, so the view's filter is not a group either.
        assertEquals(-1, AppSettings.getFilterIndex());
        assertFalse(((GPUImageView) editor.findViewById(R.id.imgv_gpuimageview)).getFilter() instanceof GPUImageFilterGroup);
    }

    @Test
    public void blendFromAPickedPhotoGoesThroughCrop() {
        open();
        RecyclerView grid = tab(1).findViewById(R.id.recycler_view);
        // Item 1 of the blend grid picks a photo rather than a built-in blend; the open-ad skip
        // flag is raised while the picker is open.
        TestUtil.tap(grid, 1);
        ShadowActivity shadow = shadowOf(editor);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertTrue(AppSettings.isOpenAdSkipped());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop screen is started only after the pick is handled in the background, so it is
        // polled with a 3000 timeout.
        assertTrue(TestUtil.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null, 3000));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Activity_Crop.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra("isFromEdit", false));
        assertEquals(picked, AppSettings.getImageUri());
        // The flag is cleared once the pick returns.
        assertFalse(AppSettings.isOpenAdSkipped());

        // The crop screen leaves its result in AppSettings and closes.
        AppSettings.setCroppedImageEdit(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        // With the crop result in place, the overlay blend must come first in the chain.
        TestUtil.chainWhen(editor, c -> c.get(0) instanceof GPUImageOverlayBlendFilter);
    }

    @Test
    public void blendImageAppliesWhetherTheInterstitialIsSkippedOrFailsAndNoneClearsIt() {
        open();
        RecyclerView grid = tab(1).findViewById(R.id.recycler_view);
        // Below the ad count the interstitial is skipped.
        TestUtil.tap(grid, 2);
        assertEquals(2, AppSettings.getEffectIndex());
        // Item 2 sets effect index 2 and puts the overlay blend first.
        TestUtil.chainWhen(editor, c -> c.get(0) instanceof GPUImageOverlayBlendFilter);
        // Item 0 means none: the index goes back to -1 and the blend leaves the chain.
        TestUtil.tap(grid, 0);
        assertEquals(-1, AppSettings.getEffectIndex());
        TestUtil.chainWhen(editor, c -> !TestUtil.has(c, GPUImageOverlayBlendFilter.class));

        // At the count an interstitial is asked for; there is none to show.
        AppSettings.setAdsCounting(0);
        // Item 4 now asks for an interstitial before applying.
        TestUtil.tap(grid, 4);
        // The gate answers from a background coroutine: the picture applies once its failure lands.
        assertTrue(TestUtil.waitUntil(() -> AppSettings.getEffectIndex() == 4, 5000));
        TestUtil.chainWhen(editor, c -> c.get(0) instanceof GPUImageOverlayBlendFilter);
    }

    @Test
    public void adjustmentTabSetsItsFilterInTheChain() {
        open();
        View page = tab(2);
        // Tool 3 of the panel ("saturation") shows the 0..200 bar resting at 100.
        TestUtil.tap(page.findViewById(R.id.rcvEditItems), 3);
        SeekBar bar = page.findViewById(R.id.sb_exposure);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Progress 50 on the 0..200 bar must give saturation 0.5, read from the filter's private
        // field, so progress is divided by 100.
        bar.setProgress(50);
        TestUtil.chainWhen(editor, c -> {
            for (GPUImageFilter f : c) {
                if (f instanceof GPUImageSaturationFilter && (float) ReflectionHelpers.getField(f, "saturation") == 0.5f) return true;
            }
            return false;
        });
    }

    @Test
    public void blurTabPutsTheChosenBlurInTheChain() {
        open();
        View page = tab(3);
        // Tool 2 is the zoom blur; progress 4 becomes blurSize 4 unchanged, and the blur must be
        // first in the chain.
        TestUtil.tap(page.findViewById(R.id.rcvEditItems), 2);
        ((SeekBar) page.findViewById(R.id.sb_blur)).setProgress(4);
        TestUtil.chainWhen(editor, c -> c.get(0) instanceof GPUImageZoomBlurFilter
                && (float) ReflectionHelpers.getField(c.get(0), "blurSize") == 4f);
    }

    @Test
    public void saveWritesTheImageAndOpensShare() throws Exception {
        open();
        editor.findViewById(R.id.imgSave).performClick();
        // Saving asks first; after the positive button the file is written off the main thread, so
        // the share start is polled with a 10000 timeout.
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 10000));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Activity_Share.class.getName(), share.getComponent().getClassName());
        String uri = share.getStringExtra("image share");
        // The share intent's extra and the stored share Uri must name the same file.
        assertEquals(uri, String.valueOf(AppSettings.getShareUri()));
        File png = new File(Uri.parse(uri).getPath());
        // The file lands in a folder named "Curve Text on Photos".
        assertEquals("Curve Text on Photos", png.getParentFile().getName());
        byte[] head = Files.readAllBytes(png.toPath());
        // Bytes 1 to 3 of a PNG signature spell "PNG"; byte 0 is not ASCII, so reading starts at
        // 1.
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
    }

    @Test
    public void backAsksAndDiscardCloses() {
        open();
        editor.findViewById(R.id.ic_back).performClick();
        AlertDialog ask = TestUtil.latestDialog();
        // The negative answer keeps the editor open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.idle(100);
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.ic_back).performClick();
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Discarding may finish the activity after other work, so finishing is polled.
        assertTrue(TestUtil.waitUntil(editor::isFinishing, 3000));
    }

    @Test
    public void eraseOpensItsDialogWithoutACrash() {
        open();
        editor.findViewById(R.id.fl_erase).performClick();
        AlertDialog erase = TestUtil.latestDialog();
        assertNotNull(erase);
        assertTrue(erase.isShowing());
        // The positive button of the erase dialog must return control without finishing the
        // editor.
        erase.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(100);
        assertFalse(editor.isFinishing());
    }
}
