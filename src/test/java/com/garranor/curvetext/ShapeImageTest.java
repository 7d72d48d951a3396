/*
 * Drives the shape text editor through Robolectric. setUp seeds the shared AppSettings with a
 * 300x400 photo, the text and the ad settings, and open() builds the activity. Each test then taps
 * a tool, a list row or a bar and checks one of two outputs: what the PathDrawView draws, caught
 * by the Drawn canvas as text, path bounds and paints, or the GPUImage filter chain, read through
 * TestUtil.chainWhen with a predicate. The two shadows in @Config let setImageURI and saving
 * finish on a host that has no OpenGL.
 */
package com.garranor.curvetext;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garranor.curvetext.Activity.Activity_Share;
import com.garranor.curvetext.Activity.Activity_ShapeImage;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import ads.InterstitialAdHelper;
import app.ui.draw.PathDrawView;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import settings.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H1-H15: the shape text editor, opened as the shape route opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi", shadows = {ShadowGPUImageView.class, ShadowFileImageDecoder.class})
public class ShapeImageTest {
    // setUp stores this in AppSettings, and the drawing tests compare it with the string the shape
    // view lays along its path.
    private static final String TEXT = "Hello shape";
    private final Application app = RuntimeEnvironment.getApplication();
    // Null until open() runs; every test calls open() before using it.
    private Activity_ShapeImage editor;

    @Before
    public void setUp() {
        // Granted here so the editor's start-up check passes; the denial test revokes it before
        // open().
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        TestUtil.setOnline(app, true);
        InterstitialAdHelper.Companion.setInstance(null);
        AppSettings.setBannerAdId("banner-id");
        AppSettings.setAdsCounting(10);
        // Its 300x400 size comes back as the frame's "300:400" ratio, and this same instance must
        // reach the GPUImage.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        AppSettings.setCroppedImage(photo);
        AppSettings.setCroppedImageEdit(null);
        AppSettings.setText(TEXT);
        // The lists are kept for the process: put back the locks a reward may have cleared.
        AppSettings.getShapeItems(app).get(3).setLocked(true);
    }

    private void open() {
        // setup() takes the activity through create, start, postCreate, resume and visible; the
        // window is then shown and 300 ms pass, so posted layout work has run before a test reads
        // any view.
        editor = Robolectric.buildActivity(Activity_ShapeImage.class).setup().get();
        TestUtil.showWindow(editor);
        TestUtil.idle(300);
    }

    /** Taps tool i in the tool row; the pager shows its panel. */
    private View tool(int i) {
        // Returns the panel's root view so callers can find its controls. The asserts check that
        // the pager moved to page i and that AppSettings recorded i, so a wrong tap fails here.
        // requireView throws if that fragment has no view.
        ViewPager pager = editor.findViewById(R.id.viewpager);
        TestUtil.tap(editor.findViewById(R.id.rcvEditItems), i);
        TestUtil.idle(200);
        assertEquals(i, pager.getCurrentItem());
        assertEquals(i, AppSettings.getToolIndex());
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        return page.requireView();
    }

    private PathDrawView shapeView() {
        // Exactly one child is expected, the current PathDrawView; a leftover old view would break
        // this count.
        RelativeLayout shapes = editor.findViewById(R.id.rl_draw_shape);
        assertEquals(1, shapes.getChildCount());
        return (PathDrawView) shapes.getChildAt(0);
    }

    /** What the shape view draws: its onDraw lays the text along a path twice, outline then fill. */
    private static final class Drawn extends Canvas {
        /**
         * Each drawTextOnPath call overwrites text and bounds. The first paint seen becomes
         * outline and any later one becomes fill, so with onDraw's two calls fill is the second
         * paint.
         */
        String text;
        final RectF bounds = new RectF();
        Paint outline, fill;

        Drawn(View view) {
            // The view is drawn once, in the constructor, so each Drawn is a snapshot and a fresh
            // one is needed after every change.
            super(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawTextOnPath(String text, Path path, float h, float v, Paint paint) {
            this.text = text;
            path.computeBounds(bounds, true);
            if (outline == null) outline = paint; else fill = paint;
        }
    }

    @Test
    public void opensWithThePhotoAndTheTextAlongTheFirstShape() {
        open();
        GPUImageView gpu = editor.findViewById(R.id.imgv_gpuimageview);
        assertEquals(View.VISIBLE, gpu.getVisibility());
        // assertSame requires the very bitmap held in AppSettings to be handed to GPUImage; a copy
        // or a scaled version fails.
        assertSame(AppSettings.getCroppedImage(), ReflectionHelpers.getField(gpu.getGPUImage(), "currentBitmap"));
        View frame = editor.findViewById(R.id.relativeLayout);
        // This is width:height of setUp's 300x400 photo, so the frame keeps the photo's aspect.
        assertEquals("300:400", ((ConstraintLayout.LayoutParams) frame.getLayoutParams()).dimensionRatio);
        Drawn drawn = new Drawn(shapeView());
        assertEquals(TEXT, drawn.text);
        // Shape 0 is the oval in 200,300 - 600,700.
        assertEquals(new RectF(200, 300, 600, 700), drawn.bounds);
    }

    @Test
    public void withoutStoragePermissionTheEditorCloses() {
        // The denial replaces setUp's grant before the activity exists, so the check at start
        // fails, finishes the editor and shows the allow_permission toast.
        shadowOf(app).denyPermissions("android.permission.READ_MEDIA_IMAGES");
        open();
        assertTrue(editor.isFinishing());
        assertEquals(app.getString(R.string.allow_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedShapeIsRedrawnInANewView() {
        open();
        PathDrawView before = shapeView();
        View page = tool(0);
        TestUtil.tap(page.findViewById(R.id.recycler_view), 6);
        // A shape pick replaces the PathDrawView with a new instance instead of redrawing the old
        // one.
        assertNotSame(before, shapeView());
        Drawn drawn = new Drawn(shapeView());
        // Shape 6 is the hexagon: x 220..580, y 300..700.
        assertEquals(new RectF(220, 300, 580, 700), drawn.bounds);
        assertEquals(TEXT, drawn.text);
        assertEquals(6, AppSettings.getShapeIndex());
    }

    @Test
    public void newShapeKeepsTheChosenFontAndGradient() {
        open();
        // These are set straight in AppSettings, with no panel tap, to show that the view built
        // for shape 5 reads the current font and gradient rather than defaults.
        AppSettings.fontIndex = 1;
        AppSettings.gradientIndex = 2;
        TestUtil.tap(tool(0).findViewById(R.id.recycler_view), 5);
        Drawn drawn = new Drawn(shapeView());
        // assertSame holds only if FontHelper returns the same Typeface instance each time it is
        // asked for that path.
        assertSame(utils.FontHelper.getTypeface(app, AppSettings.getFonts().get(1).getPath()), drawn.fill.getTypeface());
        assertTrue(drawn.fill.getShader() instanceof LinearGradient);
    }

    @Test
    public void lockedShapeStaysLockedWithoutARewardAndUnlocksWithOne() {
        open();
        RecyclerView shapes = tool(0).findViewById(R.id.recycler_view);
        TestUtil.tap(shapes, 3);
        // With no rewarded ad delivered, confirming the unlock ends in the something_wrong toast;
        // the lock stays and the view still draws the oval of shape 0.
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(300);
        assertEquals(app.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.getShapeItems().get(3).isLocked());
        assertEquals(new RectF(200, 300, 600, 700), new Drawn(shapeView()).bounds);

        // Queues a rewarded ad for the next load, so the same tap and confirm now grant the
        // reward, clear the lock and switch to shape 3.
        RewardedAd.deliverNextLoad(new RewardedAd(1, "coins"));
        TestUtil.tap(shapes, 3);
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(300);
        assertFalse(AppSettings.getShapeItems().get(3).isLocked());
        assertEquals(3, AppSettings.getShapeIndex());
        // Shape 3 is the triangle: 200..600 wide, 300..600 high.
        assertEquals(new RectF(200, 300, 600, 600), new Drawn(shapeView()).bounds);
    }

    @Test
    public void fontAndSizeSliderChangeTheText() {
        open();
        Typeface before = new Drawn(shapeView()).fill.getTypeface();
        View page = tool(1);
        TestUtil.tap(page.findViewById(R.id.recycler_view), 1);
        ((SeekBar) page.findViewById(R.id.seekbar_opacity)).setProgress(30);
        Drawn drawn = new Drawn(shapeView());
        assertEquals(1, AppSettings.fontIndex);
        Typeface font1 = utils.FontHelper.getTypeface(app, AppSettings.getFonts().get(1).getPath());
        // Proves font 1 differs from the starting typeface, so the two assertSame lines below show
        // a real change on both paints.
        assertNotSame(before, font1);
        assertSame(font1, drawn.fill.getTypeface());
        assertSame(font1, drawn.outline.getTypeface());
        // The size bar's progress is used as the text size unchanged: 30 gives 30, unlike the glow
        // and outline bars in the next test.
        assertEquals(30f, drawn.fill.getTextSize(), 0f);
    }

    @Test
    public void glowOutlineAndGlowColourShapeTheText() {
        open();
        View page = tool(2);
        ((SeekBar) page.findViewById(R.id.sb_glow)).setProgress(20);
        ((SeekBar) page.findViewById(R.id.sbOutline)).setProgress(8);
        TestUtil.tap(page.findViewById(R.id.recycler_view), 2);
        Drawn drawn = new Drawn(shapeView());
        // Bars run 0..100 and send half: glow radius 10, outline width 4.
        assertEquals(10f, shadowOf(drawn.fill).getShadowRadius(), 0f);
        assertEquals(4f, drawn.outline.getStrokeWidth(), 0f);
        // The outline is stroked, which is how the width of 4 shows around the filled text.
        assertEquals(Paint.Style.STROKE, drawn.outline.getStyle());
        // Glow colour 2 of the palette colours the outline.
        assertEquals(android.graphics.Color.parseColor(AppSettings.colors[2]), drawn.outline.getColor());
        assertEquals(2, AppSettings.colorIndex);
    }

    @Test
    public void colourTapRecoloursTheTextAndGradientTapShadesIt() {
        open();
        View page = tool(3);
        TestUtil.tap(page.findViewById(R.id.recycler_view), 4);
        Drawn drawn = new Drawn(shapeView());
        // A plain colour tap sets the fill colour and removes any shader, as the null check below
        // confirms.
        assertEquals(android.graphics.Color.parseColor(AppSettings.colors[4]), drawn.fill.getColor());
        assertNull(drawn.fill.getShader());

        TestUtil.tap(page.findViewById(R.id.recycler_viewGra), 1);
        // Lets the gradient tap's work run before the new Drawn snapshot is taken.
        TestUtil.idle(100);
        assertEquals(1, AppSettings.gradientIndex);
        assertTrue(new Drawn(shapeView()).fill.getShader() instanceof LinearGradient);
    }

    @Test
    public void textureFillsTheText() {
        open();
        View page = tool(4);
        TestUtil.tap(page.findViewById(R.id.recycler_view), 2);
        assertEquals(2, AppSettings.textureIndex);
        // The BitmapShader arrives only after the tap, so a new snapshot is taken on each poll for
        // up to 5000 ms.
        assertTrue(TestUtil.waitUntil(() -> new Drawn(shapeView()).fill.getShader() instanceof BitmapShader, 5000));
    }

    @Test
    public void blendImageJoinsTheChainAndNoneRemovesIt() {
        open();
        RecyclerView grid = tool(5).findViewById(R.id.recycler_view);
        TestUtil.tap(grid, 2);
        assertEquals(2, AppSettings.getFilterIndex());
        List<GPUImageFilter> chain = TestUtil.chainWhen(editor, c -> c.get(0) instanceof GPUImageOverlayBlendFilter);
        // Five filters with the blend, and four after "None" below, so the overlay blend is the
        // only filter row 2 adds, and it goes first.
        assertEquals(5, chain.size());

        TestUtil.tap(grid, 0);
        // Row 0 stores -1, meaning no blend image, rather than 0.
        assertEquals(-1, AppSettings.getFilterIndex());
        TestUtil.chainWhen(editor, c -> c.size() == 4 && !TestUtil.has(c, GPUImageOverlayBlendFilter.class));
    }

    @Test
    public void effectReadsItsToneCurveIntoTheChain() {
        open();
        TestUtil.tap(tool(6).findViewById(R.id.recycler_view), 5);
        // The tone curve filter joins the chain after the tap, so chainWhen is handed only a
        // membership test.
        assertEquals(5, AppSettings.getEffectIndex());
        TestUtil.chainWhen(editor, c -> TestUtil.has(c, GPUImageToneCurveFilter.class));
    }

    @Test
    public void adjustmentBarSetsItsFilterInTheChain() {
        open();
        View page = tool(7);
        // Tool 1 of the panel shows the sharpness bar (-100..100).
        TestUtil.tap(page.findViewById(R.id.rcvEditItems), 1);
        SeekBar bar = page.findViewById(R.id.sb_sharpness);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Progress 50 on the -100..100 bar becomes sharpness 0.5 below, that is progress / 100.
        bar.setProgress(50);
        List<GPUImageFilter> chain = TestUtil.chainWhen(editor, c -> {
            for (GPUImageFilter f : c) {
                // Exact float equality works because 0.5 is exactly representable.
                if (f instanceof GPUImageSharpenFilter && (float) ReflectionHelpers.getField(f, "sharpness") == 0.5f) return true;
            }
            return false;
        });
        // Contrast stays at its rest value 1.0.
        for (GPUImageFilter f : chain) {
            if (f instanceof GPUImageContrastFilter) assertEquals(1f, (float) ReflectionHelpers.getField(f, "contrast"), 0f);
        }
    }

    @Test
    public void blurTypeAndBarPutTheBlurInTheChain() {
        open();
        View page = tool(8);
        TestUtil.tap(page.findViewById(R.id.rcvEditItems), 0);
        ((SeekBar) page.findViewById(R.id.sb_blur)).setProgress(10);
        // Unlike sharpness, bar progress 10 is passed through unscaled as blurSize 10, and the
        // blur filter goes first in the chain.
        TestUtil.chainWhen(editor, c -> c.get(0) instanceof GPUImageGaussianBlurFilter
                && (float) ReflectionHelpers.getField(c.get(0), "blurSize") == 10f);
    }

    @Test
    public void onlyAGridWhoseTapChecksTheLockShowsTheBadge() {
        // The lock is set before open() so the grids are built with it; setUp does not clear this
        // item's lock.
        AppSettings.getEffectItems(app).get(3).setLocked(true);
        open();
        // Only the effect grid of tool 6 shows the badge at row 3; the texture and blend grids
        // keep it hidden.
        assertEquals(View.GONE, TestUtil.badge(tool(4).findViewById(R.id.recycler_view), 3));
        assertEquals(View.GONE, TestUtil.badge(tool(5).findViewById(R.id.recycler_view), 3));
        assertEquals(View.VISIBLE, TestUtil.badge(tool(6).findViewById(R.id.recycler_view), 3));
    }

    @Test
    public void eraseWithShapeClearsAndWithFingerKeepsTheShape() {
        open();
        editor.findViewById(R.id.fl_erase).performClick();
        AlertDialog erase = TestUtil.latestDialog();
        ListView choices = erase.getListView();
        // performItemClick selects the single choice, so the positive button then acts on choice
        // 0.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        erase.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(100);
        // Choice 0 leaves the one shape view in place.
        assertEquals(1, ((RelativeLayout) editor.findViewById(R.id.rl_draw_shape)).getChildCount());

        editor.findViewById(R.id.fl_erase).performClick();
        erase = TestUtil.latestDialog();
        choices = erase.getListView();
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        erase.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(100);
        // Choice 1 empties the shape container.
        assertEquals(0, ((RelativeLayout) editor.findViewById(R.id.rl_draw_shape)).getChildCount());
    }

    @Test
    public void saveWritesAPngAndOpensShare() throws Exception {
        open();
        // Saving asks first; the positive button confirms it, and ShadowGPUImageView then writes
        // the PNG and calls back on the main looper.
        editor.findViewById(R.id.imgSave).performClick();
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The saved photo takes the photo view's place for 2 s before the layout is drawn.
        View gpu = editor.findViewById(R.id.imgv_gpuimageview);
        assertTrue(TestUtil.waitUntil(() -> gpu.getVisibility() == View.GONE, 3000));
        // 1800 ms of looper time, a 300 ms real sleep and one 16 ms frame together reach the 2 s
        // mark. Thread.sleep lets real time pass, which idling the looper alone does not.
        TestUtil.idle(1800);
        Thread.sleep(300);
        TestUtil.idle(16);
        assertEquals(View.GONE, gpu.getVisibility());
        // Nothing is started before the layout has been written, so share opens only after the
        // delay.
        assertNull(shadowOf(editor).peekNextStartedActivity());
        // Up to 15 s of polling, because writing the layout and opening share come after the
        // delay.
        assertTrue(TestUtil.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 15000));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Activity_Share.class.getName(), share.getComponent().getClassName());
        String uri = share.getStringExtra("image share");
        // The share extra and AppSettings' share Uri must be the same string, so the share screen
        // and any later reader see one file.
        assertEquals(uri, String.valueOf(AppSettings.getShareUri()));
        File png = new File(android.net.Uri.parse(uri).getPath());
        assertEquals("Curve Text on Photos", png.getParentFile().getName());
        byte[] head = Files.readAllBytes(png.toPath());
        // Byte 0x89 followed by the ASCII "PNG" is the start of the PNG signature, which shows the
        // file really is a PNG.
        assertEquals((byte) 0x89, head[0]);
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        // The photo view is back once the layout has been written.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imgv_gpuimageview).getVisibility());
    }

    @Test
    public void backAsksAndOnlyDiscardCloses() {
        open();
        editor.findViewById(R.id.ic_back).performClick();
        AlertDialog ask = TestUtil.latestDialog();
        assertTrue(ask.isShowing());
        // The negative button only dismisses the question; the editor stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.idle(100);
        assertFalse(editor.isFinishing());

        // The system back key raises the same question as the on-screen back icon.
        editor.onBackPressed();
        TestUtil.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing happens after the click rather than at once, so it is polled for up to 3 s.
        assertTrue(TestUtil.waitUntil(editor::isFinishing, 3000));
    }

    @Test
    public void bannerAppliesOnOpen() {
        open();
        android.view.ViewGroup ads = editor.findViewById(R.id.adMobView);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // The ad unit id is the banner id set in setUp, so the banner is built from AppSettings
        // when the editor opens.
        assertEquals("banner-id", ((AdView) ads.getChildAt(0)).getAdUnitId());
    }

    // ---- a two-finger twist on the shape view, which sits below the screen's top ----

    /** n fingers at screen points x0/y0 and x1/y1, as the window hands them to v (local = screen - its offset). */
    private static void fingers(View v, int[] at, int action, int n, float x0, float y0, float x1, float y1) {
        // Builds one event for n pointers, with ids 0 to n-1, at screen points. n must be 1 or 2,
        // since p holds only two points. Shifting by the view's screen position turns the points
        // into view-local ones, as window dispatch does, and dispatchTouchEvent sends them to the
        // view.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] xy = new MotionEvent.PointerCoords[n];
        float[][] p = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            xy[i] = new MotionEvent.PointerCoords();
            xy[i].x = p[i][0];
            xy[i].y = p[i][1];
            xy[i].pressure = 1;
        }
        long t = SystemClock.uptimeMillis();
        // After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, deviceId
        // 0, edgeFlags 0, source 0 and flags 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, n, ids, xy, 0, 0, 1, 1, 0, 0, 0, 0);
        e.offsetLocation(-at[0], -at[1]);
        v.dispatchTouchEvent(e);
    }

    @Test
    public void twoFingerTwistTurnsTheShapeViewBelowTheScreenTop() {
        open();
        PathDrawView view = shapeView();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // both fingers well inside the screen, less far down the view than the view is down the screen
        float y = at[1] + 20;
        // With the view's top more than 40 px down, local y (20) and screen y differ, so a turn
        // worked out from the wrong coordinates would not pass as the right one.
        assertTrue(at[1] > 40);
        fingers(view, at, MotionEvent.ACTION_DOWN, 1, 100, y, 0, 0);
        // Bits 8 and up of the action hold the pointer index, so this marks pointer 1, the second
        // finger, as the one going down.
        fingers(view, at, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, 100, y, 300, y);
        // The line between the fingers turns from dx 200, dy 0 to dx 190, dy 80, that is
        // atan(80/190) or about 22.8 degrees, well past the 10-degree check below.
        fingers(view, at, MotionEvent.ACTION_MOVE, 2, 100, y, 290, y + 80);
        // Reads the field named rotation by reflection, not View.getRotation().
        float turned = ReflectionHelpers.getField(view, "rotation");
        assertTrue(String.valueOf(turned), Math.abs(turned) > 10);
    }
}
