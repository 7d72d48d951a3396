/*
 * Robolectric tests that open the editor through TextArtTest.open, tap a tool in the text row
 * (rcvTextFun) or the image row (rcvImageFun), and then work the views of the panel fragment that
 * tool brings: its lists, seek bars and buttons. Each check reads two places: the selected
 * FitLayout's own views (textView, imageView, or the layout's rotation) and its StickerModel in
 * the shared list that models() returns. The tests depend on state held in static fields across
 * the app: AppSettings' colour and font lists, the panels' static accessors, and the reward that
 * RewardedAd will deliver on its next load, which tearDown clears. Every panel lookup must come
 * after textTool or imageTool has tapped and idled, so that the fragment transaction has
 * committed.
 */
package com.garranor.curvetext;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.garranor.curvetext.customstickerview.activities.EditActivity;
import com.garranor.curvetext.customstickerview.mystickerview.utils.FitLayout;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.colorpicker.ColorListFragment;
import app.colorpicker.GlowFragment2;
import app.colorpicker.HueFragment;
import app.colorpicker.Image3DFragment;
import app.colorpicker.OpacityFragment;
import app.colorpicker.OpacityFragment2;
import app.colorpicker.ThreeDFragment;
import app.locale.LocaleHelper;
import app.sticker.StickerModel;
import settings.AppSettings;

import static com.garranor.curvetext.TextArtTest.addImage;
import static com.garranor.curvetext.TextArtTest.models;
import static com.garranor.curvetext.TextArtTest.open;
import static com.garranor.curvetext.TextArtTest.panel;
import static com.garranor.curvetext.TextArtTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T10, T11 and AD2: the text and image tool panels of the Text Art editor change the selected sticker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextArtPanelsTest {

    /**
     * Runs after every test: with no reward queued, the next rewarded-ad load delivers nothing, so
     * a reward queued in one test cannot unlock a font in the next.
     */
    @After
    public void tearDown() {
        RewardedAd.deliverNextLoad(null);
    }

    /** Opens text tool pos in the text row and returns its panel. */
    private static View textTool(EditActivity ea, int pos) {
        // Taps row pos of the text tool row and then idles 300 ms so the new fragment is attached
        // before panel() reads the fragment in rootContainerText; panel() fails if the container
        // holds no fragment or its view is gone.
        TestUtil.tap(ea.bind.rcvTextFun, pos);
        TestUtil.idle(300);
        return panel(ea, R.id.rootContainerText);
    }

    /**
     * Same as textTool for the image tool row, reading the panel in rootContainerImage; it only
     * works while an image sticker is selected and the image row is shown.
     */
    private static View imageTool(EditActivity ea, int pos) {
        TestUtil.tap(ea.bind.rcvImageFun, pos);
        TestUtil.idle(300);
        return panel(ea, R.id.rootContainerImage);
    }

    /**
     * Turns the hex string at AppSettings.colors[i] into an ARGB int, so an assertion holds only
     * if the panel's colour lists follow the order of AppSettings.colors.
     */
    private static int color(int i) {
        return Color.parseColor(AppSettings.colors[i]);
    }

    // ---- T10 font, AD2 locked font ----

    @Test
    public void fontPanelSetsTheTypefaceOfTheSelectedText() {
        // On opening, the text container already shows FontListFragment, so recycler_view on that
        // panel is the font list; tapping row 1 must change the typeface object and write both the
        // font's name and position 1 into the seed's model.
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        Typeface before = seed.textView.getTypeface();
        TestUtil.tap(panel(ea, R.id.rootContainerText).findViewById(R.id.recycler_view), 1);
        assertNotSame(before, seed.textView.getTypeface());
        assertEquals(AppSettings.getFonts().get(1).getFontName(), models().get(0).getTextFontName());
        assertEquals(1, models().get(0).getFontStylePos());
    }

    @Test
    public void lockedFontStaysLockedWithoutARewardAndUnlocksWithOne() {
        // The device is set online so the locked font's reward path is tried, and font 3 in
        // AppSettings' list is locked before the editor reads that list.
        TestUtil.setOnline(RuntimeEnvironment.getApplication(), true);
        AppSettings.getFonts(RuntimeEnvironment.getApplication()).get(3).setLocked(true);
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        Typeface before = seed.textView.getTypeface();
        RecyclerView fonts = panel(ea, R.id.rootContainerText).findViewById(R.id.recycler_view);
        TestUtil.tap(fonts, 3);
        // Tapping a locked font brings a dialog instead of applying the font; its positive button
        // asks for a reward.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No reward is queued here, so the load fails: the font stays locked, the something_wrong
        // toast shows, and the typeface is still the same object (==), and the model keeps
        // "aaaa.ttf", the seeded sticker's font.
        TestUtil.idle(300);
        assertTrue(AppSettings.getFonts().get(3).isLocked());
        assertEquals(ea.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(before == seed.textView.getTypeface());
        assertEquals("aaaa.ttf", models().get(0).getTextFontName());

        // With a reward queued, the same tap and confirm unlock font 3; the reward is handled
        // asynchronously, so the test waits up to 3 s for the model's font position to become 3
        // before checking the lock and typeface.
        RewardedAd.deliverNextLoad(new RewardedAd(1, "coins"));
        TestUtil.tap(fonts, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitUntil(() -> models().get(0).getFontStylePos() == 3, 3000));
        assertFalse(AppSettings.getFonts().get(3).isLocked());
        assertEquals(AppSettings.getFonts().get(3).getFontName(), models().get(0).getTextFontName());
        assertNotSame(before, seed.textView.getTypeface());
    }

    // ---- T10 colour: solid, multi, gradient, texture, wheel ----

    @Test
    public void colourPanelTabsApplySolidMultiGradientAndTexture() {
        // Text tool 1 brings ColorListFragment; its tab views (txtMultiple, txtGradient,
        // txtTexture) switch lists inside the same page, so every later lookup goes through the
        // same page view.
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        StickerModel model = models().get(0);
        View page = textTool(ea, 1);
        assertTrue(ea.getSupportFragmentManager().findFragmentById(R.id.rootContainerText) instanceof ColorListFragment);
        // Cell 2 of the solid list sets the text colour to color(2) and marks the model as
        // single-colour.
        TestUtil.tap(page.findViewById(R.id.recycler_view), 2);
        assertEquals(color(2), seed.textView.getCurrentTextColor());
        assertTrue(model.isSingleColor());

        page.findViewById(R.id.txtMultiple).performClick();
        TestUtil.idle(200);
        TestUtil.tap(page.findViewById(R.id.rcvMultiColor), 1);
        // Characters 0 to 2 of the seeded "Text\nArt" each get one ForegroundColorSpan, coloured
        // in order from row 1 of AppSettings.gradientColors; picking a multicolour clears the
        // single-colour flag.
        ForegroundColorSpan[] spans = ((Spanned) seed.textView.getText()).getSpans(0, 3, ForegroundColorSpan.class);
        for (int i = 0; i < 3; i++) assertEquals(AppSettings.gradientColors[1][i], spans[i].getForegroundColor());
        assertTrue(model.isMultiColor());
        assertFalse(model.isSingleColor());
        // a multicolour text gets a default shadow
        assertEquals(10, model.getTextShadowProgress());
        // The shadow progress of 10 gives a shadow radius of 10 px, so progress and radius match
        // one to one.
        assertEquals(10f, seed.textView.getShadowRadius(), 0.01f);

        page.findViewById(R.id.txtGradient).performClick();
        TestUtil.idle(200);
        TestUtil.tap(page.findViewById(R.id.recyclerViewTextureGradient), 1);
        // This shader object is kept so the texture step can wait until the paint holds a
        // different one.
        Shader gradient = seed.textView.getPaint().getShader();
        assertTrue(gradient instanceof BitmapShader);
        assertTrue(model.isGradient());

        page.findViewById(R.id.txtTexture).performClick();
        TestUtil.idle(200);
        TestUtil.tap(page.findViewById(R.id.recyclerViewTexture), 1);
        // A texture is loaded asynchronously, so the test waits up to 10 s until the shader is no
        // longer the gradient's object; after that the model must mark texture and no longer
        // gradient, so the two are exclusive.
        assertTrue(TestUtil.waitUntil(() -> seed.textView.getPaint().getShader() != gradient, 10000));
        assertTrue(seed.textView.getPaint().getShader() instanceof BitmapShader);
        assertTrue(model.isTexture());
        assertFalse(model.isGradient());
    }

    /**
     * Searches the tree depth first and returns the first ColorPickerView it meets, or null if
     * there is none; the wheel dialog's picker is found this way rather than by id.
     */
    private static ColorPickerView findPicker(View v) {
        if (v instanceof ColorPickerView) return (ColorPickerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ColorPickerView p = findPicker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void colourWheelPickColoursTheText() {
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        View page = textTool(ea, 1);
        // Cell 0 of the solid list opens a colour-wheel dialog instead of setting a colour, so the
        // test waits until the dialog exists and has a picker in its tree.
        TestUtil.tap(page.findViewById(R.id.recycler_view), 0);
        assertTrue(TestUtil.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && findPicker(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null, 3000));
        Dialog wheel = ShadowDialog.getLatestDialog();
        ColorPickerView picker = findPicker(wheel.getWindow().getDecorView());
        // Taps the picker at 85% of its width and half its height, away from the middle, and
        // asserts that the colour it reports there is not white.
        float x = picker.getWidth() * 0.85f, y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        int picked = picker.getSelectedColor();
        assertTrue(picked != Color.WHITE);
        ((android.app.AlertDialog) wheel).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the text colour and the model's colour are the picked one,
        // and the model's single-colour position is 0, the wheel's own cell.
        TestUtil.idle(200);
        assertEquals(picked, seed.textView.getCurrentTextColor());
        assertEquals(picked, models().get(0).getTextColor());
        assertEquals(0, models().get(0).getPositionSingleColor());
    }

    // ---- T10 bg colour, stroke, shadow ----

    @Test
    public void bgColourStrokeAndShadowPanelsStyleTheText() {
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        StickerModel model = models().get(0);
        // Text tool 2 is the background colour list (recyclerFontColor); cell 2 gives the text
        // view a ColorDrawable of color(2), and the model records position 2.
        TestUtil.tap(textTool(ea, 2).findViewById(R.id.recyclerFontColor), 2);
        assertEquals(color(2), ((ColorDrawable) seed.textView.getBackground()).getColor());
        assertEquals(2, model.getPositionTextBgColor());

        // Stroke (tool 3) and shadow (tool 4) panels use the same ids, recyclerGlow and
        // seekGlowSize, so each lookup must go through the panel just opened.
        View stroke = textTool(ea, 3);
        TestUtil.tap(stroke.findViewById(R.id.recyclerGlow), 3);
        ((SeekBar) stroke.findViewById(R.id.seekGlowSize)).setProgress(7);
        // Calling setProgress from code reaches the panel's listener, so the outline size is set
        // to the progress value itself: 7 gives 7 on both the view and the model.
        assertTrue(seed.textView.isStroke());
        assertEquals(color(3), seed.textView.getOutlineColor());
        assertEquals(7, seed.textView.getOutlineSize());
        assertEquals(7, model.getTextOutlineSize());

        View shadow = textTool(ea, 4);
        TestUtil.tap(shadow.findViewById(R.id.recyclerGlow), 4);
        ((SeekBar) shadow.findViewById(R.id.seekbarX)).setProgress(5);
        ((SeekBar) shadow.findViewById(R.id.seekbarY)).setProgress(6);
        ((SeekBar) shadow.findViewById(R.id.seekGlowSize)).setProgress(9);
        // The shadow takes its radius from seekGlowSize, its dx from seekbarX and its dy from
        // seekbarY, so progress 9, 5 and 6 give 9, 5 and 6 px, in color(4).
        assertEquals(9f, seed.textView.getShadowRadius(), 0.01f);
        assertEquals(5f, seed.textView.getShadowDx(), 0.01f);
        assertEquals(6f, seed.textView.getShadowDy(), 0.01f);
        assertEquals(color(4), seed.textView.getShadowColor());
        assertTrue(model.isShadow());
        assertEquals(color(4), model.getTextShadowColor());
    }

    // ---- T10 3D and opacity; the panels follow the selected sticker's own model ----

    @Test
    public void threeDAndOpacityChangeTheTextAndFollowTheSelection() {
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        // The 3D panel (tool 5) turns the whole FitLayout, not its text view: seekbarX 30 and
        // seekbarY 20 become 30° and 20° of rotation.
        View threeD = textTool(ea, 5);
        ((SeekBar) threeD.findViewById(R.id.seekbarX)).setProgress(30);
        ((SeekBar) threeD.findViewById(R.id.seekbarY)).setProgress(20);
        assertEquals(30f, seed.getRotationX(), 0.01f);
        assertEquals(20f, seed.getRotationY(), 0.01f);
        // The opacity panel (tool 6) sets the text view's alpha to progress / 100, so 40 gives
        // 0.4, and the model stores 40.
        View opacity = textTool(ea, 6);
        ((SeekBar) opacity.findViewById(R.id.seekbarOpacity)).setProgress(40);
        assertEquals(0.4f, seed.textView.getAlpha(), 0.001f);
        assertEquals(40, models().get(0).getTextOpacity());

        // a second text sticker: selecting it, then the seed, shows each one's own opacity
        touch(ea, null);
        // Main tool 3 starts a screen for a result; AppSettings.setCurrentText supplies the text,
        // and result code 3030 makes the editor add it as sticker 1.
        TestUtil.tap(ea.bind.rcvMainFun, 3);
        ShadowActivity.IntentForResult sent = shadowOf(ea).getNextStartedActivityForResult();
        AppSettings.setCurrentText("Second");
        shadowOf(ea).receiveResult(sent.intent, 3030, null);
        assertTrue(TestUtil.waitUntil(() -> ea.getStickerViews().size() == 2, 10000));
        TestUtil.idle(300);
        FitLayout second = ea.getStickerViews().get(1);
        // Once the second sticker is selected, the opacity panel reports that sticker's model
        // value, and the seed's model still holds 40, so a panel writes only to the selected
        // sticker.
        touch(ea, second);
        SeekBar bar = panel(ea, R.id.rootContainerText).findViewById(R.id.seekbarOpacity);
        assertEquals(models().get(1).getTextOpacity(), OpacityFragment2.accessor.getOpacity());
        assertEquals(40, models().get(0).getTextOpacity());
        touch(ea, null);
        // After deselecting and selecting the seed again, the opacity panel is new, and its seek
        // bar must show the seed's stored 40.
        touch(ea, seed);
        bar = panel(ea, R.id.rootContainerText).findViewById(R.id.seekbarOpacity);
        assertEquals(40, bar.getProgress());
    }

    // ---- T11 image panels ----

    @Test
    public void imagePanelsTintTiltFlipAndFadeTheSelectedImage() {
        EditActivity ea = open();
        // addImage selects the new image sticker, so the image row shows and the image container
        // opens on HueFragment.
        FitLayout image = addImage(ea, 1);
        StickerModel model = models().get(1);
        assertEquals(View.VISIBLE, ea.bind.rcvImageFun.getVisibility());
        assertTrue(ea.getSupportFragmentManager().findFragmentById(R.id.rootContainerImage) instanceof HueFragment);
        // The expected tint keeps the RGB of color(2) (& 0xFFFFFF) and sets alpha to 70 (70 << 24,
        // i.e. 0x46xxxxxx), drawn SRC_ATOP; PorterDuffColorFilter equality compares colour and
        // mode, while the model keeps the full colour.
        TestUtil.tap(panel(ea, R.id.rootContainerImage).findViewById(R.id.recyclerHueColor), 2);
        assertEquals(new PorterDuffColorFilter((color(2) & 0xFFFFFF) | (70 << 24), PorterDuff.Mode.SRC_ATOP),
                image.imageView.getColorFilter());
        assertEquals(color(2), model.getItemTintColor());

        // The image 3D panel (tool 1) turns the FitLayout itself: seekbarX 25 gives 25° of
        // rotationX.
        View threeD = imageTool(ea, 1);
        ((SeekBar) threeD.findViewById(R.id.seekbarX)).setProgress(25);
        assertEquals(25f, image.getRotationX(), 0.01f);

        // Horizontal flip turns the image view's rotationY between 0 and 180, and vertical flip
        // sets rotationX to 180, so a second horizontal click brings rotationY back to 0.
        View flip = imageTool(ea, 2);
        flip.findViewById(R.id.btnHorizontal).performClick();
        assertEquals(180f, image.imageView.getRotationY(), 0.01f);
        flip.findViewById(R.id.btnVertical).performClick();
        assertEquals(180f, image.imageView.getRotationX(), 0.01f);
        flip.findViewById(R.id.btnHorizontal).performClick();
        assertEquals(0f, image.imageView.getRotationY(), 0.01f);

        View opacity = imageTool(ea, 3);
        ((SeekBar) opacity.findViewById(R.id.seekbarOpacity)).setProgress(100);
        // Progress goes straight to ImageView's 0–255 image alpha without scaling, so 100 gives
        // 100, not 255.
        assertEquals(100, image.imageView.getImageAlpha());
        assertEquals(100, model.getItemOpacity());
        // the text sticker is untouched
        assertEquals(0f, ea.getStickerViews().get(0).getRotationX(), 0.01f);
    }

    // ---- a panel whose view is gone keeps none of its views in static fields ----

    @Test
    public void panelsLetGoOfTheirSeekBarsWhenTheirViewsGo() {
        // Opening tools 4, 5 and 6 and then 1 replaces each panel in turn; once its view is
        // destroyed, each replaced panel's static getters must return null.
        EditActivity ea = open();
        textTool(ea, 4);
        textTool(ea, 5);
        textTool(ea, 6);
        textTool(ea, 1);
        assertNull(GlowFragment2.getSeekBarX());
        assertNull(GlowFragment2.getSeekBarY());
        assertNull(GlowFragment2.getGlowSizeSeekBar());
        assertNull(GlowFragment2.getColorAdapter());
        assertNull(ThreeDFragment.accessor.getSeekBarX());
        assertNull(ThreeDFragment.accessor.getSeekBarY());
        assertNull(OpacityFragment2.accessor.getOpacitySeekBar());

        // The same holds for the image panels: 3D (1) and opacity (3) are replaced by the flip
        // panel (2), after which their static seek-bar getters must be null.
        addImage(ea, 1);
        imageTool(ea, 1);
        imageTool(ea, 3);
        imageTool(ea, 2);
        assertNull(Image3DFragment.getSeekBarX());
        assertNull(Image3DFragment.getSeekBarY());
        assertNull(OpacityFragment.getSeekBar());
    }

    @Test
    public void translatedShadowPanelOfATextSelectedAgainStillColoursItsShadow() {
        // The saved German language holds from the editor's first start, so the activity's context
        // carries the German locale and the tools' titles are German.
        LocaleHelper.INSTANCE.saveLanguage(RuntimeEnvironment.getApplication(), "de");
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        textTool(ea, 4);
        touch(ea, null);
        touch(ea, seed);
        // the checked tool's title ("Schatten") brings a new Shadow panel in place of the shown one
        TestUtil.tap(panel(ea, R.id.rootContainerText).findViewById(R.id.recyclerGlow), 3);
        assertEquals(color(3), seed.textView.getShadowColor());
        assertEquals(color(3), models().get(0).getTextShadowColor());
    }
}
