/*
 * Robolectric tests that open the free-hand text editor with a 300x400 red photo and text placed
 * in AppSettings, then drive it with simulated taps, finger strokes, seek-bar changes, dialog
 * buttons and activity results. Outcomes are checked in three ways: by drawing views into bitmaps
 * and measuring their solid or opaque pixels, by reading the GPUImage filter group the editor sets
 * on its photo view, and by reading AppSettings, started intents and the saved file. Every test
 * calls open first, which builds the activity and stores it and the photo in fields that all view
 * helpers read. Tool pages are reached through openTool, which waits for the pager and checks both
 * the tool index and the page index.
 */
package com.garranor.curvetext;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garranor.curvetext.Activity.Activity_Crop;
import com.garranor.curvetext.Activity.Activity_EditImage;
import com.garranor.curvetext.Activity.Activity_Share;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.edit.BlurFragment;
import app.ui.edit.FiltersListFragment;
import app.ui.edit.GlowFragment;
import drawing.CanvasViewDraw;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import settings.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E1-E18 and K1: the free-hand text editor (Activity_EditImage) opened as the photo route opens it,
 * its text layers, tool pages, erase dialog, pager, save and back. GPUImage's GL drawing does not
 * run on this host: the filter chain the editor hands to the GPUImageView is read back from the
 * view, and saving goes through ShadowGPUImageView (the unfiltered picture).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi", shadows = ShadowGPUImageView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageTest {
    /**
     * The application context, used for string resources and the connectivity service; the
     * activity-manager setting in open goes through the activity's own context instead.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open and replaced on each call; the view helpers read it, so nothing below works
     * before open has run.
     */
    private Activity_EditImage activity;
    /**
     * The red bitmap from the latest open; the first test compares it by identity with the bitmap
     * GPUImage holds.
     */
    private Bitmap photo;

    @Before
    public void setUp() {
        // AppSettings is static, so this clears any cropped edit bitmap a crop test handed over.
        // The two crop tests set it again just before they return the crop result.
        AppSettings.setCroppedImageEdit(null);
    }

    // ---- E1 open, E2 draw ----

    @Test
    public void opensWithThePhotoOneTextLayerAndTheFontPage() {
        // A non-zero font index is stored before opening; the last assertion expects 0, so opening
        // the editor resets the font choice.
        AppSettings.fontIndex = 4;
        open("Hello curved world");
        assertEquals(View.VISIBLE, gpu().getVisibility());
        assertSame(photo, ReflectionHelpers.getField(gpu().getGPUImage(), "currentBitmap"));
        View frame = activity.findViewById(R.id.relativeLayout);
        // The ratio string matches the photo's 300 by 400 size from open; the next line checks the
        // laid-out frame, 300 / 400 = 0.75, within 0.02.
        assertEquals("300:400", ((ConstraintLayout.LayoutParams) frame.getLayoutParams()).dimensionRatio);
        assertEquals(0.75f, frame.getWidth() / (float) frame.getHeight(), 0.02f);
        assertEquals(1, layers().getChildCount());
        assertTrue(layers().getChildAt(0) instanceof CanvasViewDraw);
        RecyclerView tools = activity.findViewById(R.id.rcvEditItems);
        // Nine tools against eight pages: tool 1 starts the add-text screen instead of a page, so
        // from tool 2 on the page index is one less (2→1, 3→2 … 8→7), as the openTool calls below
        // show.
        assertEquals(9, tools.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, pager().getVisibility());
        assertEquals(8, pager().getAdapter().getCount());
        assertEquals(0, pager().getCurrentItem());
        assertTrue(page(0) instanceof FiltersListFragment);
        assertEquals(0, AppSettings.fontIndex);
    }

    @Test
    public void theTextFollowsTheLineDrawnWithTheFinger() {
        open("Hello curved world");
        CanvasViewDraw layer = layer(0);
        // Before any stroke the layer draws no solid pixel, so ink returns null.
        assertNull(ink(render(layer)));
        // Strokes run at 25% and 80% of the layer height. The checks accept ink from 70 px above
        // to 20 px below each stroke, so the text must sit on the line.
        float high = layer.getHeight() * 0.25f;
        float low = layer.getHeight() * 0.8f;
        drawLine(layer, high);
        assertTrue(layer.hasPath());
        Rect first = ink(render(layer));
        assertNotNull(first);
        // A width above 100 px shows the text is spread along the stroke and not bunched at one
        // point.
        assertTrue(first.toString(), first.top >= high - 70 && first.bottom <= high + 20 && first.width() > 100);
        // A second stroke on the same layer replaces the first path. With a 500 px layer, high is
        // 125 and low is 400, so requiring top ≥ 330 also proves that no ink is left near the old
        // line.
        drawLine(layer, low);
        Rect second = ink(render(layer));
        assertTrue(second.toString(), second.top >= low - 70 && second.bottom <= low + 20);
    }

    @Test
    public void withoutTextTheLineCarriesTheHintAndTouchAsksForText() {
        // With empty text, the stroke brings up the please_write_something toast, and the layer
        // still draws solid pixels along the line.
        open("");
        drawLine(layer(0), layer(0).getHeight() / 2f);
        assertEquals(context.getString(R.string.please_write_something), ShadowToast.getTextOfLatestToast());
        assertNotNull(ink(render(layer(0))));
    }

    // ---- E3/E4 add text ----

    @Test
    public void addTextResult3030PutsANewDrawingLayerOnTopOtherResultsNone() {
        open("First");
        CanvasViewDraw first = layer(0);
        drawLine(first, first.getHeight() * 0.25f);
        RecyclerView tools = activity.findViewById(R.id.rcvEditItems);
        // Tool 1 starts Activity_AddMoreText for a result; the first attempt is cancelled with no
        // data and must not add a layer.
        tap(tools, 1);
        ShadowActivity.IntentForResult cancelled = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Activity_AddMoreText.class.getName(), cancelled.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        TestUtil.idle(50);
        assertEquals(1, layers().getChildCount());

        // Moving to the glow page first lets the final assertion show that an accepted result
        // brings the pager back to page 0.
        openTool(2, 1);
        tap(tools, 1);
        ShadowActivity.IntentForResult added = shadowOf(activity).getNextStartedActivityForResult();
        // The result Intent is empty, so the new text has to be in AppSettings before the result
        // arrives.
        AppSettings.setCurrentText("Second");
        // Only this result code adds a layer; the cancelled result above left the count at 1.
        shadowOf(activity).receiveResult(added.intent, 3030, new Intent());
        TestUtil.idle(100);
        assertEquals(2, layers().getChildCount());
        // The new layer is appended on top and the first keeps index 0 and stays the same
        // instance.
        assertSame(first, layer(0));
        CanvasViewDraw second = layer(1);
        float low = second.getHeight() * 0.8f;
        drawLine(second, low);
        assertTrue(second.hasPath());
        Rect secondInk = ink(render(second));
        assertTrue(secondInk.top >= low - 70);
        // The first layer's text is still at its own line after the second layer is drawn.
        assertTrue(ink(render(first)).bottom <= first.getHeight() * 0.25f + 20);
        assertEquals(0, pager().getCurrentItem());
    }

    // ---- E5/E6 font page ----

    @Test
    public void fontPageSetsTheTypefaceAndItsBarTheTextSize() {
        open("Hello curved world");
        CanvasViewDraw layer = layer(0);
        drawLine(layer, layer.getHeight() / 2f);
        Bitmap before = render(layer);
        View page = openTool(0, 0);
        // Font row 2 must set fontIndex 2 and change how the existing text draws.
        tap(page.findViewById(R.id.recycler_view), 2);
        assertEquals(2, AppSettings.fontIndex);
        Bitmap mono = render(layer);
        assertFalse(mono.sameAs(before));
        ((SeekBar) page.findViewById(R.id.seekbar_opacity)).setProgress(20);
        assertTrue(ink(render(layer)).height() < ink(mono).height());
    }

    @Test
    public void lockedFontStaysLockedWithoutARewardAndUnlocksWithOne() {
        // Online state is set before the font is locked and the editor opened, so the watch-ad
        // dialog path is the one being tested.
        online();
        AppSettings.getFonts(context).get(3).setLocked(true);
        open("Hello curved world");
        CanvasViewDraw layer = layer(0);
        drawLine(layer, layer.getHeight() / 2f);
        Bitmap before = render(layer);
        RecyclerView fonts = openTool(0, 0).findViewById(R.id.recycler_view);
        tap(fonts, 3);
        assertTrue(dialogTexts().contains(context.getString(R.string.watch_font)));
        // Pressing watch while no reward is queued leaves font 3 locked and the font index at 0.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(200);
        assertTrue(AppSettings.getFonts().get(3).isLocked());
        assertEquals(0, AppSettings.fontIndex);

        // Queues a reward for the next rewarded-ad load, so this second attempt earns it.
        RewardedAd.deliverNextLoad(new RewardedAd(1, "coins"));
        tap(fonts, 3);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls for up to 10 s, because the reward arrives after the button press and is not
        // delivered at once.
        assertTrue("font 3 chosen after the reward", TestUtil.waitUntil(() -> AppSettings.fontIndex == 3, 10000));
        TestUtil.idle(100);
        assertFalse(AppSettings.getFonts().get(3).isLocked());
        assertFalse(render(layer).sameAs(before));
    }

    // ---- E7 glow, E8 colour, E9 texture ----

    @Test
    public void glowPageAddsGlowAndOutlineAndColoursTheText() {
        open("Hello curved world");
        CanvasViewDraw layer = layer(0);
        drawLine(layer, layer.getHeight() / 2f);
        View page = openTool(2, 1);
        assertTrue(page(1) instanceof GlowFragment);
        // inkCount counts any pixel with alpha above 0, so outline and glow halos count too; the
        // three counts must rise in order: plain, outlined, glowing.
        int plain = inkCount(render(layer));
        ((SeekBar) page.findViewById(R.id.sbOutline)).setProgress(20);
        int outlined = inkCount(render(layer));
        assertTrue(outlined > plain);
        ((SeekBar) page.findViewById(R.id.sb_glow)).setProgress(40);
        assertTrue(inkCount(render(layer)) > outlined);
        // The colour list on the glow page also colours the text. commonestOpaque picks the most
        // frequent fully opaque pixel, which is the text colour.
        tap(page.findViewById(R.id.recycler_view), 2);
        assertEquals(2, AppSettings.colorIndex);
        assertEquals(Color.parseColor(AppSettings.colors[2]), commonestOpaque(render(layer)));
    }

    @Test
    public void colourPageColoursTheTextAndAGradientFillsIt() {
        open("Hello curved world");
        CanvasViewDraw layer = layer(0);
        drawLine(layer, layer.getHeight() / 2f);
        View page = openTool(3, 2);
        // Colour row 11 must become the most frequent opaque colour of the text.
        tap(page.findViewById(R.id.recycler_view), 11);
        assertEquals(Color.parseColor(AppSettings.colors[11]), commonestOpaque(render(layer)));
        // Choosing a gradient clears the solid colour, so colorIndex becomes -1.
        tap(page.findViewById(R.id.recycler_viewGra), 0);
        assertEquals(0, AppSettings.gradientIndex);
        assertEquals(-1, AppSettings.colorIndex);
        Bitmap filled = render(layer);
        // The fill must contain pixels that pass the first test (strong red, low green and blue)
        // and pixels that pass the second (strong red and green, low blue), so a single solid
        // colour cannot pass both.
        assertTrue(countOpaque(filled, c -> Color.red(c) > 200 && Color.green(c) < 110 && Color.blue(c) < 100) > 0);
        assertTrue(countOpaque(filled, c -> Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 100) > 0);
    }

    @Test
    public void texturePageFillsTheTextWithThePicture() {
        open("Hello curved world");
        CanvasViewDraw layer = layer(0);
        drawLine(layer, layer.getHeight() / 2f);
        View page = openTool(4, 3);
        tap(page.findViewById(R.id.recycler_view), 2);
        assertEquals(2, AppSettings.textureIndex);
        // texture_02 is yellow dots on blue; the text was black.
        assertTrue("text filled with the texture", TestUtil.waitUntil(() -> countOpaque(render(layer), c -> Color.blue(c) > Color.red(c) + 40) > 0, 10000));
    }

    @Test
    public void texturePagePhotoFromTheGalleryIsCroppedIntoTheText() {
        open("Hello curved world");
        CanvasViewDraw layer = layer(0);
        drawLine(layer, layer.getHeight() / 2f);
        View page = openTool(4, 3);
        // Texture row 0 opens the gallery with ACTION_PICK, not a built-in texture.
        tap(page.findViewById(R.id.recycler_view), 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        TestUtil.idle(50);
        // A gallery result starts the crop screen, flagged isFromEdit, instead of using the picked
        // picture directly.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Activity_Crop.class.getName(), crop.intent.getComponent().getClassName());
        assertTrue(crop.intent.getBooleanExtra("isFromEdit", false));
        Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        // The crop result Intent carries nothing, so the cropped bitmap goes through AppSettings
        // before the result is delivered.
        AppSettings.setCroppedImageEdit(cropped);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(0, AppSettings.textureIndex);
        // Exact GREEN pixels can only come from the cropped bitmap, because the text itself was
        // black.
        assertTrue("text filled with the cropped photo", TestUtil.waitUntil(() -> countOpaque(render(layer), c -> c == Color.GREEN) > 0, 10000));
    }

    // ---- E10 filter (blend layer), E11 blend (effects), E12 adjustment, E13 blur ----

    @Test
    public void filterPageLaysAPictureOverThePhotoAndNoneRemovesIt() {
        open("Hi");
        RecyclerView grid = openTool(5, 4).findViewById(R.id.recycler_view);
        // Filter row 2 places an overlay blend with a bitmap first in the chain, under any other
        // filters.
        tap(grid, 2);
        assertEquals(2, AppSettings.getFilterIndex());
        // the picture is the base layer: first in the chain
        GPUImageFilterGroup chain = chainWhere(g -> g.getFilters().get(0) instanceof GPUImageOverlayBlendFilter, "the picture laid over the photo");
        assertNotNull(((GPUImageOverlayBlendFilter) chain.getFilters().get(0)).getBitmap());
        // Row 0 takes the overlay out of the chain and resets the filter index to -1.
        tap(grid, 0);
        chainWhere(g -> find(g, GPUImageOverlayBlendFilter.class) == null, "the picture removed");
        assertEquals(-1, AppSettings.getFilterIndex());
    }

    @Test
    public void filterPagePhotoFromTheGalleryIsCroppedIntoTheBlendLayer() {
        open("Hi");
        RecyclerView grid = openTool(5, 4).findViewById(R.id.recycler_view);
        // Row 1 opens the gallery. isOpenAdSkipped is true while the picker is open and false once
        // its result is back.
        tap(grid, 1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertTrue(AppSettings.isOpenAdSkipped());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        TestUtil.idle(50);
        assertFalse(AppSettings.isOpenAdSkipped());
        // The picked URI is stored in AppSettings before the crop screen starts.
        assertEquals(picked, AppSettings.getImageUri());
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Activity_Crop.class.getName(), crop.intent.getComponent().getClassName());
        assertTrue(crop.intent.getBooleanExtra("isFromEdit", false));
        Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        AppSettings.setCroppedImageEdit(cropped);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The overlay bitmap is compared by identity, so it must be the very bitmap handed over in
        // AppSettings.
        chainWhere(g -> find(g, GPUImageOverlayBlendFilter.class) != null
                && find(g, GPUImageOverlayBlendFilter.class).getBitmap() == cropped, "the cropped photo laid over the photo");
        assertEquals(1, AppSettings.getFilterIndex());
    }

    @Test
    public void blendPageAppliesAToneCurveOrABuiltInFilter() {
        open("Hi");
        RecyclerView grid = openTool(6, 5).findViewById(R.id.recycler_view);
        // Effect row 0 is a tone curve; row 29 swaps in sepia and removes the curve, so effects
        // replace each other and do not stack.
        tap(grid, 0);
        chainWhere(g -> find(g, GPUImageToneCurveFilter.class) != null, "tone curve 00 on the photo");
        assertEquals(0, AppSettings.getEffectIndex());
        tap(grid, 29);
        chainWhere(g -> find(g, GPUImageSepiaToneFilter.class) != null && find(g, GPUImageToneCurveFilter.class) == null,
                "sepia instead of the tone curve");
        assertEquals(29, AppSettings.getEffectIndex());
    }

    @Test
    public void eachOfThe36EffectsGetsItsFilterAndEveryCurveFileReads() {
        open("Hi");
        // 36 effects: indices 0 to 26 are tone-curve files and 27 to 35 map onto the nine built-in
        // classes listed next, in order.
        assertEquals(36, AppSettings.getEffectItems(context).size());
        // For example, index 29 gives builtIn.get(29 - 27) = builtIn.get(2), the sepia filter,
        // which matches the blend-page test above; 27 and 28 both give white balance.
        List<Class<?>> builtIn = Arrays.asList(GPUImageWhiteBalanceFilter.class, GPUImageWhiteBalanceFilter.class,
                GPUImageSepiaToneFilter.class, GPUImageColorInvertFilter.class, GPUImageGrayscaleFilter.class,
                GPUImageMonochromeFilter.class, GPUImageBrightnessFilter.class, GPUImageBulgeDistortionFilter.class,
                GPUImagePixelationFilter.class);
        for (int i = 0; i < 36; i++) {
            // Clearing the filter before each selection means each index is checked alone and not
            // on top of the previous one.
            activity.setFilter(null);
            activity.selectFilter(i);
            GPUImageFilter filter = activity.getFilter();
            assertNotNull("effect " + i, filter);
            assertEquals("effect " + i, i < 27 ? GPUImageToneCurveFilter.class : builtIn.get(i - 27), filter.getClass());
            if (i < 27) {
                // At least two control points in the private composite curve show that the curve
                // file was read and parsed.
                PointF[] curve = ReflectionHelpers.getField(filter, "rgbCompositeControlPoints");
                assertTrue("curve " + i, curve.length >= 2);
            }
        }
        // Lets work posted during the loop finish before the test ends.
        TestUtil.idle(100);
    }

    @Test
    public void lockedEffectStaysLockedWithoutARewardAndUnlocksWithOne() {
        online();
        // Locks effect 3 before the editor opens, so its grid shows it as locked.
        AppSettings.getEffectItems(context).get(3).setLocked(true);
        open("Hi");
        RecyclerView grid = openTool(6, 5).findViewById(R.id.recycler_view);
        tap(grid, 3);
        assertTrue(dialogTexts().contains(context.getString(R.string.watch_effect)));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(200);
        assertTrue(AppSettings.getEffectItems().get(3).isLocked());
        // Without a reward the effect is neither chosen nor applied: the index stays -1 and no
        // filter is set.
        assertEquals(-1, AppSettings.getEffectIndex());
        assertNull(activity.getFilter());

        RewardedAd.deliverNextLoad(new RewardedAd(1, "coins"));
        tap(grid, 3);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        chainWhere(g -> find(g, GPUImageToneCurveFilter.class) != null, "effect 3 applied after the reward");
        assertFalse(AppSettings.getEffectItems().get(3).isLocked());
        assertEquals(3, AppSettings.getEffectIndex());
    }

    @Test
    public void adjustmentBarsSetTheirFiltersInTheChain() {
        open("Hi");
        View page = openTool(7, 6);
        RecyclerView tools = page.findViewById(R.id.rcvEditItems);
        SeekBar contrast = page.findViewById(R.id.sb_contrast);
        assertEquals(View.VISIBLE, contrast.getVisibility());
        // Bar progress is divided by 100: 150 → contrast 1.5, 60 → sharpness 0.6, -30 → brightness
        // -0.3, 40 → saturation 0.4.
        contrast.setProgress(150);
        chainWhere(g -> near(value(g, GPUImageContrastFilter.class, "contrast"), 1.5f), "contrast 1.5");

        // Each row in the adjustment list shows its own bar and hides the previous one; the hidden
        // bar's value stays in the chain.
        tap(tools, 1);
        SeekBar sharpness = page.findViewById(R.id.sb_sharpness);
        assertEquals(View.VISIBLE, sharpness.getVisibility());
        assertEquals(View.GONE, contrast.getVisibility());
        sharpness.setProgress(60);
        chainWhere(g -> near(value(g, GPUImageSharpenFilter.class, "sharpness"), 0.6f), "sharpness 0.6");

        tap(tools, 2);
        SeekBar brightness = page.findViewById(R.id.sb_blur);
        assertEquals(View.VISIBLE, brightness.getVisibility());
        // A negative progress is accepted, so this bar's minimum is below zero.
        brightness.setProgress(-30);
        chainWhere(g -> near(value(g, GPUImageBrightnessFilter.class, "brightness"), -0.3f), "brightness -0.3");

        tap(tools, 3);
        SeekBar saturation = page.findViewById(R.id.sb_exposure);
        assertEquals(View.VISIBLE, saturation.getVisibility());
        saturation.setProgress(40);
        GPUImageFilterGroup chain = chainWhere(g -> near(value(g, GPUImageSaturationFilter.class, "saturation"), 0.4f), "saturation 0.4");
        // the earlier bars stay in the chain
        assertEquals(1.5f, value(chain, GPUImageContrastFilter.class, "contrast"), 1e-4f);
        assertEquals(0.6f, value(chain, GPUImageSharpenFilter.class, "sharpness"), 1e-4f);
    }

    @Test
    public void blurPageSetsTheChosenBlurAndItsStrength() {
        open("Hi");
        View page = openTool(8, 7);
        assertTrue(page(7) instanceof BlurFragment);
        RecyclerView types = page.findViewById(R.id.rcvEditItems);
        SeekBar strength = page.findViewById(R.id.sb_blur);
        tap(types, 0);
        // Unlike the adjustment bars, blur strength is passed on unscaled: progress 12 gives a
        // value of 12.
        strength.setProgress(12);
        chainWhere(g -> near(value(g, GPUImageGaussianBlurFilter.class, "blurSize"), 12f), "gaussian blur 12");
        // Blur type 3 swaps the gaussian filter for a bilateral one with the same strength, and
        // the bar's minimum changes to -100.
        tap(types, 3);
        assertEquals(-100, strength.getMin());
        chainWhere(g -> find(g, GPUImageGaussianBlurFilter.class) == null
                && near(value(g, GPUImageBilateralBlurFilter.class, "distanceNormalizationFactor"), 12f), "bilateral blur 12 instead");
    }

    // ---- E14/K1 erase dialog, K1 pager ----

    @Test
    public void eraseDialogClearsOnlyTheTickedLayers() {
        open("Hello curved world");
        CanvasViewDraw layer = layer(0);
        drawLine(layer, layer.getHeight() / 2f);
        // A plain child in the shape layer gives the "with shape" choice something to remove.
        RelativeLayout shapeLayer = activity.findViewById(R.id.rl_draw_shape);
        shapeLayer.addView(new View(activity));

        // tick "with finger", untick it, tick "with shape": only the shape layer goes
        activity.findViewById(R.id.fl_erase).performClick();
        TestUtil.idle(50);
        // Two choices, in order: with finger, with shape.
        ListView choices = latestAlert().getListView();
        assertEquals(2, choices.getCount());
        assertEquals(context.getString(R.string.with_finger), choices.getItemAtPosition(0).toString());
        assertEquals(context.getString(R.string.with_shape), choices.getItemAtPosition(1).toString());
        // Ticking row 0 twice leaves it unticked, so only row 1 is ticked when confirmed.
        choices.performItemClick(null, 0, 0);
        choices.performItemClick(null, 0, 0);
        choices.performItemClick(null, 1, 1);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(50);
        // Only the shape layer is emptied; the text layer is the same instance and keeps its path.
        assertEquals(0, shapeLayer.getChildCount());
        assertSame(layer, layer(0));
        assertTrue(layer.hasPath());

        // "with finger": the text layers go and one empty layer takes their place
        activity.findViewById(R.id.fl_erase).performClick();
        TestUtil.idle(50);
        latestAlert().getListView().performItemClick(null, 0, 0);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(50);
        // "With finger" removes every text layer and puts one new, empty layer in their place.
        assertEquals(1, layers().getChildCount());
        assertNotSame(layer, layer(0));
        assertFalse(layer(0).hasPath());
        assertNull(ink(render(layer(0))));
    }

    @Test
    public void afterErasingWithFingerANewStrokeDrawsTheTextAgain() {
        open("Hello curved world");
        drawLine(layer(0), layer(0).getHeight() * 0.25f);
        activity.findViewById(R.id.fl_erase).performClick();
        TestUtil.idle(50);
        // Ticks only "with finger", so the single text layer is replaced.
        latestAlert().getListView().performItemClick(null, 0, 0);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(50);
        CanvasViewDraw fresh = layer(0);
        float low = fresh.getHeight() * 0.8f;
        // The new layer must draw the text along a new stroke, within the same bounds used for the
        // first layer.
        drawLine(fresh, low);
        assertTrue(fresh.hasPath());
        Rect drawn = ink(render(fresh));
        assertNotNull(drawn);
        assertTrue(drawn.toString(), drawn.top >= low - 70 && drawn.bottom <= low + 20 && drawn.width() > 100);
    }

    @Test
    public void toolPagerIgnoresSwipesAndJumpsWithoutAnimation() {
        open("Hi");
        ViewPager pager = pager();
        int width = pager.getWidth();
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The pager does not intercept a press, and the right-to-left drag below must neither
        // change the page nor scroll.
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, y, 0)));
        pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves across most of the width, from width - 10 down to 10, at 10 ms steps: a
            // fast swipe that would turn a normal pager.
            pager.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, width - 10 - i * (width - 20) / 10f, y, 0));
        }
        pager.onTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y, 0));
        TestUtil.idle(500);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, pager.getScrollX());

        // A programmatic jump to page 3 must reach scrollX = 3 × width after one frame, with no
        // animation in between.
        pager.setCurrentItem(3);
        // one frame: the window draws its children (this host has no surface, so it is drawn here)
        render(activity.getWindow().getDecorView());
        assertEquals(3 * width, pager.getScrollX());
    }

    // ---- E15 save, E16 back ----

    @Test
    public void saveWritesAPngInCurveTextOnPhotosAndOpensShare() throws Exception {
        open("Hello curved world");
        CanvasViewDraw layer = layer(0);
        drawLine(layer, layer.getHeight() / 2f);
        // the first layer starts filled with the photo itself (setupImage hands it the bitmap);
        // black text stands out in the saved picture
        tap(openTool(3, 2).findViewById(R.id.recycler_view), 1);
        activity.findViewById(R.id.imgSave).performClick();
        TestUtil.idle(50);
        assertTrue(dialogTexts().contains(context.getString(R.string.save_image)));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls for up to 10 s, because the share screen starts only after the save work has
        // finished.
        assertTrue("the share screen", TestUtil.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Share.class.getName(), share.getComponent().getClassName());
        // The file is expected in a "Curve Text on Photos" folder under the public Pictures
        // directory, and as the only file there.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Curve Text on Photos");
        File[] saved = folder.listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        byte[] head = Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 4);
        // The first four bytes must be the PNG signature's opening bytes, so the file really is
        // PNG data and not only named .png.
        assertEquals(Arrays.toString(new byte[]{(byte) 0x89, 'P', 'N', 'G'}), Arrays.toString(head));
        // The same file URI goes to the share screen as a string extra and is kept in AppSettings.
        assertEquals(Uri.fromFile(saved[0]).toString(), share.getStringExtra("image share"));
        assertEquals(Uri.fromFile(saved[0]), AppSettings.getShareUri());

        View export = activity.findViewById(R.id.rl_export);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved picture has the size of the rl_export view, which is what is drawn into the
        // file.
        assertEquals(export.getWidth(), png.getWidth());
        assertEquals(export.getHeight(), png.getHeight());
        // the photo (through the stand-in) and the black text are both in the picture
        assertTrue(countOpaque(png, c -> c == Color.RED) > 0);
        assertTrue(countOpaque(png, c -> Color.red(c) < 60 && Color.green(c) < 60 && Color.blue(c) < 60) > 0);
        // After saving, the photo view is visible again and the export image view is hidden.
        assertEquals(View.VISIBLE, gpu().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imv_export).getVisibility());
    }

    @Test
    public void backAsksToDiscardContinueStaysDiscardCloses() {
        open("Hi");
        // The back icon and the system back both show the save_without_exit dialog: the negative
        // button stays in the editor and the positive button closes it.
        activity.findViewById(R.id.ic_back).performClick();
        TestUtil.idle(50);
        assertTrue(dialogTexts().contains(context.getString(R.string.save_without_exit)));
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.idle(200);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        TestUtil.idle(50);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the editor closes", TestUtil.waitUntil(activity::isFinishing, 10000));
    }

    // ---- E17 banner, E18 locale ----

    @Test
    public void bannerLoadsIntoItsSlotOnlyWhenOnline() {
        // Offline, the banner slot stays empty.
        open("Hi");
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.adMobView)).getChildCount());

        online();
        // Queues a successful banner load and clears logged events, so only events from the next
        // open are checked.
        AdView.deliverNextLoad();
        FirebaseAnalytics.clearLoggedEvents();
        // Opens a second editor; the new activity replaces the field and its slot must hold one
        // AdView.
        open("Hi");
        TestUtil.idle(100);
        FrameLayout slot = activity.findViewById(R.id.adMobView);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
        // Passes only if an analytics event logged "FreeHandImage onAdLoaded" under the
        // GoogleBannerAds key.
        assertTrue(FirebaseAnalytics.getLoggedEvents().toString(), FirebaseAnalytics.getLoggedEvents().stream()
                .anyMatch(e -> "FreeHandImage onAdLoaded".equals(e.params.getString("GoogleBannerAds"))));
    }

    // ---- helpers ----

    /** Opens the editor as the photo route does: the cropped photo and the text in AppSettings. */
    private void open(String text) {
        // A 300 by 400 bitmap filled with exact Color.RED, so photo pixels can be told apart in
        // renders and in the saved file.
        photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The photo and text are read from AppSettings when the activity is created, so both must
        // be set before setup.
        AppSettings.setCroppedImage(photo);
        AppSettings.setText(text);
        ActivityController<Activity_EditImage> controller = Robolectric.buildActivity(Activity_EditImage.class);
        // GPUImage refuses to start on a device without OpenGL ES 2.0; the activity asks its own
        // (locale-wrapped) context, so the host is told there.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // setup runs the activity through create, start and resume; the window is then shown and
        // idled because the helpers use view widths and heights.
        activity = controller.setup().get();
        TestUtil.showWindow(activity);
        TestUtil.idle(300);
    }

    private void online() {
        // Gives the active network the INTERNET capability; the assertion checks that
        // AppSettings.isOnline sees it, so later steps do not fail because of offline state.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertTrue(AppSettings.isOnline(context));
    }

    private GPUImageView gpu() {
        return activity.findViewById(R.id.imgv_gpuimageview);
    }

    private RelativeLayout layers() {
        return activity.findViewById(R.id.rl_draw_gesture);
    }

    private CanvasViewDraw layer(int index) {
        return (CanvasViewDraw) layers().getChildAt(index);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.viewpager);
    }

    /**
     * openTool relies on this returning the fragment already shown in the pager, because it reads
     * that fragment's view.
     */
    private androidx.fragment.app.Fragment page(int index) {
        return ((FragmentPagerAdapter) pager().getAdapter()).getItem(index);
    }

    /** Taps a tool in the editor's tool row and returns the view of the page it opened. */
    private View openTool(int tool, int pageIndex) {
        // After the tap and a wait, both the pager page and the tool index in AppSettings are
        // checked before the page's view is returned.
        tap(activity.findViewById(R.id.rcvEditItems), tool);
        TestUtil.idle(200);
        assertEquals(pageIndex, pager().getCurrentItem());
        assertEquals(tool, AppSettings.getToolIndex());
        View view = page(pageIndex).getView();
        assertNotNull(view);
        return view;
    }

    /** A finger tap on a list row, as the lists' ItemClickListener sees it. */
    private static void tap(RecyclerView list, int position) {
        // The row must be scrolled into view and laid out, or findViewHolderForAdapterPosition
        // returns null and the assertion names the row.
        list.scrollToPosition(position);
        TestUtil.idle(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        View row = holder.itemView;
        // The row's left and top are relative to the list, and so is the event dispatched to the
        // list, so the tap lands on the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A press and a release 40 ms apart at the same point, with no move in between, counts as
        // a tap and not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        TestUtil.idle(50);
    }

    /** A finger stroke across the layer at height y. */
    private static void drawLine(View layer, float y) {
        // Ten moves, 10 ms apart, from x = 10 to width - 10; for a 400 px layer they fall at 48,
        // 86 … 390.
        float x0 = 10;
        float x1 = layer.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10f, y, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
        TestUtil.idle(20);
    }

    private static Bitmap render(View view) {
        // Draws the view at its current size; a view that has not been laid out has a size of 0,
        // which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Bounds of the solid (alpha > 128) pixels, or null when there are none. */
    private static Rect ink(Bitmap bitmap) {
        Rect bounds = null;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // The alpha threshold of 128 leaves out faint edge and glow pixels, so the bounds
                // follow the solid text.
                if (Color.alpha(bitmap.getPixel(x, y)) <= 128) continue;
                // The first solid pixel starts the bounds and each later one widens them; with no
                // solid pixel the result stays null.
                if (bounds == null) bounds = new Rect(x, y, x + 1, y + 1);
                else bounds.union(x, y);
            }
        }
        return bounds;
    }

    /**
     * Unlike ink, this counts every pixel that is not fully transparent, so halos from outline and
     * glow add to the count.
     */
    private static int inkCount(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) count++;
            }
        }
        return count;
    }

    /**
     * A single-method interface, so pixel tests can be written as lambdas.
     */
    private interface ColourTest {
        boolean matches(int colour);
    }

    /**
     * Only fully opaque pixels are tested, so blended edge pixels never match a colour test.
     */
    private static int countOpaque(Bitmap bitmap, ColourTest test) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) == 255 && test.matches(c)) count++;
            }
        }
        return count;
    }

    /**
     * Counts every opaque colour and returns the most frequent. With no opaque pixel, get throws;
     * on a tie, the winner depends on HashMap order.
     */
    private static int commonestOpaque(Bitmap bitmap) {
        Map<Integer, Integer> counts = new HashMap<>();
        countOpaque(bitmap, c -> {
            counts.merge(c, 1, Integer::sum);
            return true;
        });
        return counts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
    }

    /**
     * The cast assumes the latest dialog is an androidx AlertDialog; any other dialog type throws
     * ClassCastException.
     */
    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Collects the texts in the latest dialog's view tree through TestUtil, so tests can check the
     * message shown.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        TestUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * If the view's filter is not a group, an empty group is returned: "is present" conditions
     * then fail and "is absent" conditions pass.
     */
    private GPUImageFilterGroup currentGroup() {
        GPUImageFilter filter = gpu().getFilter();
        return filter instanceof GPUImageFilterGroup ? (GPUImageFilterGroup) filter : new GPUImageFilterGroup();
    }

    /** Waits until the filter chain the editor hands to the photo view meets the condition. */
    private GPUImageFilterGroup chainWhere(java.util.function.Predicate<GPUImageFilterGroup> condition, String what) {
        // Polls for up to 10 s, then reads the group again, so the returned chain is the one
        // current after the condition held.
        assertTrue(what, TestUtil.waitUntil(() -> condition.test(currentGroup()), 10000));
        return currentGroup();
    }

    /**
     * A tolerance of 1e-4 absorbs float rounding. A NaN from value never counts as near, since any
     * comparison with NaN is false.
     */
    private static boolean near(float actual, float expected) {
        return Math.abs(actual - expected) < 1e-4f;
    }

    /** A float setting of the chain's filter of that type (NaN when there is none). */
    private static float value(GPUImageFilterGroup chain, Class<? extends GPUImageFilter> type, String field) {
        GPUImageFilter filter = find(chain, type);
        // Reads the filter's field by name through reflection; a missing filter gives NaN, which
        // fails every near check.
        return filter == null ? Float.NaN : ReflectionHelpers.<Float>getField(filter, field);
    }

    /**
     * Returns the first top-level filter of that type; filters inside nested groups are not
     * searched.
     */
    private static <T> T find(GPUImageFilterGroup group, Class<T> type) {
        for (GPUImageFilter filter : group.getFilters()) {
            if (type.isInstance(filter)) return type.cast(filter);
        }
        return null;
    }
}
