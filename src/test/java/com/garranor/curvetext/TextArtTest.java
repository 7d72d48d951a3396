/*
 * Robolectric tests of EditActivity as reached from the dashboard's Text Art button, plus static
 * helpers that TextArtPanelsTest also uses. Each test begins with open(), which grants image
 * permissions, builds the dashboard, clicks btTextArt, builds the editor from the started intent,
 * and waits for the seeded sticker. Stickers are FitLayout children of bind.stickerView;
 * getStickerViews, the canvas children, the layer list rows and models() (the StickerModel list
 * held by Activity_Dashboard's companion) are all expected to keep one and the same order. Input
 * is built from MotionEvents sent to the canvas or to a sticker's tagged handles, and asynchronous
 * work is awaited through TestUtil.waitUntil within time limits.
 */
package com.garranor.curvetext;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garranor.curvetext.Activity.Activity_Dashboard;
import com.garranor.curvetext.Activity.Activity_Share;
import com.garranor.curvetext.customstickerview.activities.EditActivity;
import com.garranor.curvetext.customstickerview.mystickerview.utils.FitLayout;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.colorpicker.FontListFragment;
import app.colorpicker.TextureFragment;
import app.colorpicker.StickerFragment;
import app.colorpicker.DecorationFragment;
import app.sticker.StickerModel;
import app.text.CurvedTextView;
import settings.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * T1-T26: the Text Art editor (EditActivity) opened from the dashboard's Text Art button, its
 * canvas panels, stickers, layers, save and back. The text and image panels are in
 * TextArtPanelsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextArtTest {

    // ---- shared steps (TextArtPanelsTest uses them too) ----

    /** Dashboard -> Text Art -> EditActivity, waiting until the seeded sticker is on the canvas. */
    static EditActivity open() {
        // Grants the image and storage permissions on the application before any activity starts,
        // so the editor's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // setup() runs the dashboard through create, start and resume; showWindow makes its window
        // visible, and 300 ms of idling lets it settle before the click.
        Activity_Dashboard dash = Robolectric.buildActivity(Activity_Dashboard.class).setup().get();
        TestUtil.showWindow(dash);
        TestUtil.idle(300);
        dash.findViewById(R.id.btTextArt).performClick();
        // Under Robolectric the click only records the intent, so the editor is built from that
        // same intent, extras included.
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        EditActivity ea = Robolectric.buildActivity(EditActivity.class, next).setup().get();
        TestUtil.showWindow(ea);
        // Waits up to 10 s of real time for the seeded sticker, then idles 400 ms more so layout
        // and the first panel have landed before any test reads them.
        assertTrue(TestUtil.waitUntil(() -> ea.getStickerViews().size() == 1, 10000));
        TestUtil.idle(400);
        return ea;
    }

    static List<StickerModel> models() {
        // The list lives on Activity_Dashboard's companion, so every activity in the test sees the
        // same list; index i is expected to be sticker i.
        return Activity_Dashboard.Companion.getStickers();
    }

    static View panel(EditActivity ea, int containerId) {
        // findFragmentById gives the fragment now in that container; requireView throws once its
        // view is destroyed, and a container with no fragment fails with a null f.
        Fragment f = ea.getSupportFragmentManager().findFragmentById(containerId);
        return f.requireView();
    }

    /** A finger down-move-up on v, in screen coordinates (raw = local for an obtained event). */
    static void drag(View target, float x0, float y0, float x1, float y1) {
        // All three events share the down time t and are stamped 40 ms and 80 ms later; the
        // coordinates are taken in target's own frame, and the idle lets posted work after
        // ACTION_UP run.
        long t = android.os.SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x1, y1, 0));
        TestUtil.idle(100);
    }

    /** A tap on the canvas at the middle of the sticker (or on an empty corner if s is null). */
    static void touch(EditActivity ea, FitLayout s) {
        // A null sticker means the point (2, 2) near the canvas's top-left corner, where nothing
        // is expected; otherwise it is the sticker's centre from getX/getY, which include
        // translation. Down and up at the same point make a tap.
        float x = s == null ? 2 : s.getX() + s.getWidth() / 2f;
        float y = s == null ? 2 : s.getY() + s.getHeight() / 2f;
        drag(ea.bind.stickerView, x, y, x, y);
        TestUtil.idle(300);
    }

    /** Main row item (1 Stickers, 2 Decorations), then cell 1 of its list: a new image sticker. */
    static FitLayout addImage(EditActivity ea, int tool) {
        // While a sticker is selected, the main row is hidden behind the text or image row, so the
        // empty canvas is tapped first to deselect.
        if (ea.bind.rcvMainFun.getVisibility() != View.VISIBLE) touch(ea, null);
        int before = ea.getStickerViews().size();
        TestUtil.tap(ea.bind.rcvMainFun, tool);
        TestUtil.idle(300);
        // The expected fragment class makes a wrong tool position fail here rather than at a later
        // lookup.
        assertEquals(tool == 1 ? StickerFragment.class : DecorationFragment.class,
                ea.getSupportFragmentManager().findFragmentById(R.id.rootContainerMain).getClass());
        TestUtil.tap(panel(ea, R.id.rootContainerMain).findViewById(R.id.recyclerViewTexture), 1);
        // The new sticker is appended at index before, and its image arrives asynchronously, so
        // the wait covers both the count and a non-null drawable.
        assertTrue(TestUtil.waitUntil(() -> ea.getStickerViews().size() == before + 1
                && ea.getStickerViews().get(before).imageView.getDrawable() != null, 10000));
        TestUtil.idle(300);
        return ea.getStickerViews().get(before);
    }

    // ---- T1-T4 open ----

    @Test
    public void opensWithTheSeededTextArtStickerSelectedOnTheCanvas() {
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        // On opening, the canvas holds only the seed, of type TEXT, with the text "Text\nArt", and
        // the shared model list holds one entry.
        assertEquals(1, ea.bind.stickerView.getChildCount());
        assertSame(seed, ea.bind.stickerView.getChildAt(0));
        assertEquals("TEXT", seed.type);
        assertEquals("Text\nArt", seed.getText());
        assertEquals(1, models().size());
        // the 1024 authoring canvas is scaled to the real one
        int w = ea.bind.stickerView.getWidth();
        assertTrue(w > 0);
        // The model's width of 395 on a 1024-wide authoring canvas is scaled with integer
        // division: a 400 px canvas would give 395 * 400 / 1024 = 154 px, and the view's width
        // must equal the model's.
        assertEquals(395 * w / 1024, models().get(0).getItemWidth());
        assertEquals(models().get(0).getItemWidth(), seed.getWidth());
        assertNotNull(ea.bind.stickerView.getBackground());
        // The seed starts selected, so the text row shows, the main row is gone, and only the text
        // container is shown, with FontListFragment.
        assertSame(seed, ea.getSelectedSticker());
        assertEquals(View.VISIBLE, ea.bind.rcvTextFun.getVisibility());
        assertEquals(View.GONE, ea.bind.rcvMainFun.getVisibility());
        // its own panel alone, whatever the timing of its IO work (open() waits for it to land)
        assertEquals(View.GONE, ea.bind.rootContainerMain.getVisibility());
        assertEquals(View.VISIBLE, ea.bind.rootContainerText.getVisibility());
        assertTrue(ea.getSupportFragmentManager().findFragmentById(R.id.rootContainerText) instanceof FontListFragment);
        // The main row holds 5 tools; the tests use 1 (stickers), 2 (decorations), 3 (add text)
        // and 4 (add photo).
        assertEquals(5, ea.bind.rcvMainFun.getAdapter().getItemCount());
    }

    // ---- T22 empty canvas, T5 backgrounds ----

    @Test
    public void tappingTheEmptyCanvasShowsBackgroundsAndAPresetBecomesTheCanvasBackground() {
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        // Tapping an empty spot deselects, hides the seed's border, swaps the text row for the
        // main row, and shows TextureFragment in the main container.
        touch(ea, null);
        assertNull(ea.getSelectedSticker());
        assertFalse(seed.getBorderVisibility());
        assertEquals(View.VISIBLE, ea.bind.rcvMainFun.getVisibility());
        assertEquals(View.GONE, ea.bind.rcvTextFun.getVisibility());
        assertTrue(ea.getSupportFragmentManager().findFragmentById(R.id.rootContainerMain) instanceof TextureFragment);
        Drawable before = ea.bind.stickerView.getBackground();
        // Cell 2 loads its picture asynchronously, so the wait is on the canvas background
        // becoming a different object, which must be a BitmapDrawable.
        TestUtil.tap(panel(ea, R.id.rootContainerMain).findViewById(R.id.recyclerViewTexture), 2);
        assertTrue(TestUtil.waitUntil(() -> ea.bind.stickerView.getBackground() != before, 10000));
        assertTrue(ea.bind.stickerView.getBackground() instanceof BitmapDrawable);
    }

    // ---- T6, T7, T12 stickers and decorations ----

    @Test
    public void stickersAndDecorationsPanelsAddSelectedImageStickers() {
        EditActivity ea = open();
        // Each addImage appends and selects its sticker, so the decoration added last is selected
        // and the image row is shown.
        FitLayout sticker = addImage(ea, 1);
        FitLayout decoration = addImage(ea, 2);
        assertEquals(3, ea.bind.stickerView.getChildCount());
        assertSame(decoration, ea.getSelectedSticker());
        assertEquals(View.VISIBLE, ea.bind.rcvImageFun.getVisibility());
        assertEquals("IMAGE", sticker.type);
        assertEquals("IMAGE", decoration.type);
        assertEquals(3, models().size());
        // A sticker from list cell 1 stores as its model's main text the path of item 1 of
        // AppSettings.getFilterItems().
        assertEquals(AppSettings.getFilterItems().get(1).getPath(), models().get(1).getMainText());
        assertEquals("IMAGE", models().get(2).getItemType());
    }

    // ---- T8 add text ----

    @Test
    public void addTextAddsASelectedTextStickerOnlyForResult3030() {
        EditActivity ea = open();
        // The main row only shows with nothing selected, so the canvas is tapped first; tool 3
        // must start Activity_AddMoreText for a result.
        touch(ea, null);
        TestUtil.tap(ea.bind.rcvMainFun, 3);
        ShadowActivity.IntentForResult sent = shadowOf(ea).getNextStartedActivityForResult();
        assertEquals(Activity_AddMoreText.class.getName(), sent.intent.getComponent().getClassName());
        AppSettings.setCurrentText("Curved hello");
        // A cancelled result adds nothing, even though AppSettings already holds a current text.
        shadowOf(ea).receiveResult(sent.intent, android.app.Activity.RESULT_CANCELED, null);
        TestUtil.idle(500);
        assertEquals(1, ea.getStickerViews().size());

        TestUtil.tap(ea.bind.rcvMainFun, 3);
        sent = shadowOf(ea).getNextStartedActivityForResult();
        // Result code 3030 adds the current text as a new TEXT sticker at index 1, selects it, and
        // writes the text into its model.
        shadowOf(ea).receiveResult(sent.intent, 3030, null);
        assertTrue(TestUtil.waitUntil(() -> ea.getStickerViews().size() == 2, 10000));
        TestUtil.idle(300);
        FitLayout added = ea.getStickerViews().get(1);
        assertEquals("Curved hello", added.getText());
        assertEquals("TEXT", added.type);
        assertSame(added, ea.getSelectedSticker());
        assertEquals("Curved hello", models().get(1).getMainText());
    }

    // ---- T9 add photo ----

    @Test
    public void addPhotoAddsThePickedImageAsASticker() throws Exception {
        EditActivity ea = open();
        touch(ea, null);
        // Tool 4 asks for a picture with ACTION_PICK; the test answers with the file Uri of a
        // 60×40 blue PNG written to the cache folder.
        TestUtil.tap(ea.bind.rcvMainFun, 4);
        ShadowActivity.IntentForResult sent = shadowOf(ea).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, sent.intent.getAction());
        File png = new File(ea.getCacheDir(), "picked.png");
        Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(png);
        shadowOf(ea).receiveResult(sent.intent, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        // The picked image is decoded asynchronously, so the wait covers the new sticker and its
        // drawable; its model keeps the Uri's string as main text, and the open-ad skip flag is
        // false after the return.
        assertTrue(TestUtil.waitUntil(() -> ea.getStickerViews().size() == 2
                && ea.getStickerViews().get(1).imageView.getDrawable() != null, 10000));
        assertEquals(uri.toString(), models().get(1).getMainText());
        assertEquals("IMAGE", ea.getStickerViews().get(1).type);
        assertFalse(AppSettings.isOpenAdSkipped());
    }

    // ---- T13 select, T14 drag, T15 resize, T16 rotate ----

    @Test
    public void touchSelectsAStickerDragMovesItAndWritesItsOwnModel() {
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        FitLayout image = addImage(ea, 1);
        // A tap on the seed selects it alone: its border shows, the image's is hidden, and the
        // text row is shown.
        touch(ea, seed);
        assertSame(seed, ea.getSelectedSticker());
        assertTrue(seed.getBorderVisibility());
        assertFalse(image.getBorderVisibility());
        assertEquals(View.VISIBLE, ea.bind.rcvTextFun.getVisibility());

        float x0 = image.getX();
        float seedX = models().get(0).getItemPositionX();
        float cx = x0 + image.getWidth() / 2f, cy = image.getY() + image.getHeight() / 2f;
        // A drag on the canvas that starts on the image selects it and moves it by the same 40 px
        // to the right; its model takes the new position, and the seed's model keeps its old x.
        drag(ea.bind.stickerView, cx, cy, cx + 40, cy + 10);
        assertSame(image, ea.getSelectedSticker());
        assertEquals(x0 + 40, image.getX(), 0.5f);
        assertEquals(image.getX(), models().get(1).getItemPositionX(), 0.5f);
        assertEquals(image.getY(), models().get(1).getItemPositionY(), 0.5f);
        assertEquals(seedX, models().get(0).getItemPositionX(), 0.01f);

        int w = image.getWidth();
        // Dragging the scale handle 30 px to the left (230 to 200) is expected to shrink the
        // layout width by 60 px, twice the movement: w becomes w − 60.
        drag(image.findViewWithTag("scale_iv"), 230, 200, 200, 200);
        assertEquals(w - 60, image.getLayoutParams().width);
        // Moving the rotate handle 200 px straight up only has to turn the sticker by more than 1°
        // either way.
        drag(image.findViewWithTag("rotate_iv"), 100, 300, 100, 100);
        assertTrue(Math.abs(image.getRotation()) > 1f);
    }

    // ---- T17 delete, T18 edit, T19 flip icon ----

    @Test
    public void editDialogRejectsBlankTextAndDeleteHidesTheSticker() {
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        // On a text sticker, the edit handle opens a dialog filled with its current text.
        seed.findViewWithTag("edit_iv").performClick();
        TestUtil.idle(200);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.edtTextSticker);
        assertEquals("Text\nArt", field.getText().toString());
        // Blank input is refused with a toast and the dialog stays open; non-blank text closes it
        // and becomes the sticker's text.
        field.setText("   ");
        dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        field.setText("Bent words");
        dialog.findViewById(R.id.btnPositive).performClick();
        TestUtil.idle(100);
        assertFalse(dialog.isShowing());
        assertEquals("Bent words", seed.getText());

        FitLayout image = addImage(ea, 1);
        // On an image sticker the same edit handle mirrors the image, setting rotationY to 180.
        image.findViewWithTag("edit_iv").performClick();
        assertEquals(180f, image.imageView.getRotationY(), 0.01f);

        // Delete hides the sticker and marks it removing but keeps it in getStickerViews (size 2);
        // selection is cleared, and a tap where it was selects nothing.
        image.findViewWithTag("delete_iv").performClick();
        TestUtil.idle(200);
        assertEquals(View.GONE, image.getVisibility());
        assertTrue(image.getRemoving());
        assertEquals(2, ea.getStickerViews().size());
        assertNull(ea.getSelectedSticker());
        touch(ea, image);
        assertNull(ea.getSelectedSticker());
    }

    // ---- T20, T21 layers ----

    static DragListView.DragListListener dragListener(DragListView list) {
        // Reads DragListView's private listener so the test can call the drag-end callback that a
        // real drag would call.
        return ReflectionHelpers.getField(list, "mDragListListener");
    }

    static RecyclerView.ViewHolder row(EditActivity ea, int pos) {
        // Idles so the layer rows are laid out; findViewHolderForAdapterPosition returns null for
        // a row that isn't bound.
        RecyclerView rv = ea.bind.dragListView.getRecyclerView();
        TestUtil.idle(100);
        return rv.findViewHolderForAdapterPosition(pos);
    }

    @Test
    public void layerReorderKeepsCanvasListAndModelsInOneOrder() {
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        FitLayout a = addImage(ea, 1);
        FitLayout b = addImage(ea, 2);
        StickerModel seedModel = models().get(0);
        // The change button shows the layer list, with one row per sticker.
        ea.bind.change.performClick();
        TestUtil.idle(300);
        assertEquals(View.VISIBLE, ea.bind.dragListView.getVisibility());
        DragItemAdapter<?, ?> adapter = ea.bind.dragListView.getAdapter();
        assertEquals(3, adapter.getItemCount());

        // what DragListView does while the row is dragged from 0 to 2, then its end callback
        adapter.changeItemPosition(0, 2);
        // Moving row 0 (the seed, lowest on the canvas) to 2 and ending the drag must give [a, b,
        // seed] in the canvas children, getStickerViews and the adapter rows, whose items are
        // Pairs holding a ChangeItem as second; the model list follows, with the seed's model at
        // index 2.
        dragListener(ea.bind.dragListView).onItemDragEnded(0, 2);
        TestUtil.idle(200);
        FitLayout[] order = {a, b, seed};
        for (int i = 0; i < 3; i++) {
            assertSame(order[i], ea.bind.stickerView.getChildAt(i));
            assertSame(order[i], ea.getStickerViews().get(i));
            models.ChangeItem item = (models.ChangeItem) ((androidx.core.util.Pair<?, ?>) adapter.getItemList().get(i)).second;
            assertEquals(order[i].type, item.getType());
        }
        assertSame(seedModel, models().get(2));

        // lock, hide and tap act on the sticker the row shows
        row(ea, 2).itemView.findViewById(R.id.imgLock).performClick();
        // After the move, row 2 belongs to the seed: its lock icon locks the seed alone, and row
        // 0's eye icon hides a alone.
        assertTrue(seed.getLock());
        assertFalse(a.getLock());
        row(ea, 0).itemView.findViewById(R.id.imgVisibility).performClick();
        assertEquals(View.GONE, a.getVisibility());
        assertEquals(View.VISIBLE, seed.getVisibility());
        // A click on a locked sticker's card leaves the list open; a click on row 1's card selects
        // b and closes the list.
        row(ea, 2).itemView.findViewById(R.id.card).performClick();
        assertEquals(View.VISIBLE, ea.bind.dragListView.getVisibility());
        row(ea, 1).itemView.findViewById(R.id.card).performClick();
        TestUtil.idle(200);
        assertSame(b, ea.getSelectedSticker());
        assertEquals(View.GONE, ea.bind.dragListView.getVisibility());

        // a locked sticker ignores touch; unlocking gives it back
        touch(ea, null);
        // With the seed locked, a tap on it selects nothing; after the list is reopened, the seed
        // unlocked and a shown again, the same tap selects it, and it keeps canvas index 2.
        touch(ea, seed);
        assertNull(ea.getSelectedSticker());
        ea.bind.change.performClick();
        TestUtil.idle(300);
        row(ea, 2).itemView.findViewById(R.id.imgLock).performClick();
        assertFalse(seed.getLock());
        row(ea, 0).itemView.findViewById(R.id.imgVisibility).performClick();
        assertEquals(View.VISIBLE, a.getVisibility());
        ea.bind.change.performClick();
        touch(ea, seed);
        assertSame(seed, ea.getSelectedSticker());
        assertEquals(2, ea.getStickerViews().indexOf(seed));
    }

    @Test
    public void aStickerLockedInTheLayersListDoesNotMoveWhenDragged() {
        // The seed is locked through row 0 of the layer list and the list is closed; a drag sent
        // to the seed in its own coordinates must leave its x and y as they were.
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        ea.bind.change.performClick();
        TestUtil.idle(300);
        row(ea, 0).itemView.findViewById(R.id.imgLock).performClick();
        ea.bind.change.performClick();
        assertTrue(seed.getLock());
        float x = seed.getX(), y = seed.getY();
        drag(seed, seed.getWidth() / 2f, seed.getHeight() / 2f, seed.getWidth() / 2f + 40, seed.getHeight() / 2f + 10);
        assertEquals(x, seed.getX(), 0.01f);
        assertEquals(y, seed.getY(), 0.01f);
    }

    // ---- T23 save ----

    @Test
    public void saveWritesAPngAndOpensShareWithIt() {
        EditActivity ea = open();
        // The folder lies under the public Pictures folder, which the test application places
        // under external storage; old files are removed so only this save is found.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Curve Text on Photos");
        File[] old = dir.listFiles();
        if (old != null) for (File f : old) f.delete();
        // Done asks for confirmation first; after the positive button the save runs
        // asynchronously, so the test waits up to 10 s for Activity_Share to be started.
        ea.bind.imgDone.performClick();
        TestUtil.idle(100);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitUntil(() -> {
            Intent i = shadowOf(ea).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(Activity_Share.class.getName());
        }, 10000));
        Intent share = shadowOf(ea).getNextStartedActivity();
        // The "image share" extra holds the saved path, which must sit in that folder, end in .png
        // and match the canvas in width and height; afterwards the seed's border is hidden.
        File saved = new File(share.getStringExtra("image share"));
        assertEquals(dir.getAbsolutePath(), saved.getParentFile().getAbsolutePath());
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(ea.bind.stickerView.getWidth(), png.getWidth());
        assertEquals(ea.bind.stickerView.getHeight(), png.getHeight());
        assertFalse(ea.getStickerViews().get(0).getBorderVisibility());
    }

    // ---- T24 back ----

    @Test
    public void backClosesThePanelThenAsksToDiscard() {
        EditActivity ea = open();
        // With the seed selected, the first back closes the text panel: the main row and
        // TextureFragment return and nothing is selected.
        ea.bind.icBack.performClick();
        TestUtil.idle(100);
        assertEquals(View.VISIBLE, ea.bind.rcvMainFun.getVisibility());
        assertEquals(View.VISIBLE, ea.bind.rootContainerMain.getVisibility());
        assertEquals(View.GONE, ea.bind.rootContainerText.getVisibility());
        assertTrue(ea.getSupportFragmentManager().findFragmentById(R.id.rootContainerMain) instanceof TextureFragment);
        assertNull(ea.getSelectedSticker());
        // With nothing selected, back asks to discard; the negative button keeps the editor, and
        // the positive one finishes it after the idle.
        ea.bind.icBack.performClick();
        TestUtil.idle(100);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ea.getString(R.string.discard), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.idle(100);
        assertFalse(ea.isFinishing());
        ea.bind.icBack.performClick();
        TestUtil.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle(1000);
        assertTrue(ea.isFinishing());
    }

    // ---- T23 a save that cannot be written, T15 resize of a turned sticker, restore on recreation ----

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndOpensNoShareScreen() throws Exception {
        EditActivity ea = open();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Curve Text on Photos");
        File[] old = dir.listFiles();
        if (old != null) for (File f : old) f.delete();
        // The empty folder is deleted and a plain file made at its path, so the save cannot create
        // or use the folder.
        dir.delete();
        dir.getParentFile().mkdirs();
        // a file where the folder belongs: the storage refuses the PNG, as without its permission
        assertTrue(dir.createNewFile());
        try {
            ea.bind.imgDone.performClick();
            TestUtil.idle(100);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The failed save must show the something_wrong toast and start no share screen;
            // finally removes the file even if an assertion fails.
            assertTrue(TestUtil.waitUntil(() -> ea.getString(R.string.something_wrong).equals(ShadowToast.getTextOfLatestToast()), 10000));
            TestUtil.idle(500);
            assertNull(shadowOf(ea).getNextStartedActivity());
        } finally {
            dir.delete();
        }
    }

    @Test
    public void theScaleHandleOfATurnedStickerResizesAlongTheStickersOwnSides() {
        EditActivity ea = open();
        FitLayout image = addImage(ea, 1);
        Rect r = new Rect();
        image.getGlobalVisibleRect(r);
        // a quarter turn: from left of the centre to above it
        drag(image.findViewWithTag("rotate_iv"), r.exactCenterX() - 100, r.exactCenterY(), r.exactCenterX(), r.exactCenterY() - 100);
        assertEquals(90f, image.getRotation(), 0.01f);
        int w = image.getWidth(), h = image.getHeight();
        // 30 px to the right on the screen is 30 px against the turned sticker's height
        drag(image.findViewWithTag("scale_iv"), 200, 200, 230, 200);
        assertEquals(w, image.getLayoutParams().width);
        assertEquals(h - 60, image.getLayoutParams().height);
    }

    @Test
    public void aRecreatedScreenRestoresTheEditedTextAndItsBackgroundOverTheWholeSticker() {
        EditActivity ea = open();
        touch(ea, null);
        // Adds a second text sticker "Boxed", edits it to "Boxed in" and gives it background cell
        // 2, so its model holds a non-zero background colour.
        TestUtil.tap(ea.bind.rcvMainFun, 3);
        ShadowActivity.IntentForResult sent = shadowOf(ea).getNextStartedActivityForResult();
        AppSettings.setCurrentText("Boxed");
        shadowOf(ea).receiveResult(sent.intent, 3030, null);
        assertTrue(TestUtil.waitUntil(() -> ea.getStickerViews().size() == 2, 10000));
        TestUtil.idle(300);
        ea.getStickerViews().get(1).findViewWithTag("edit_iv").performClick();
        TestUtil.idle(200);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTextSticker)).setText("Boxed in");
        dialog.findViewById(R.id.btnPositive).performClick();
        TestUtil.idle(100);
        TestUtil.tap(ea.bind.rcvTextFun, 2);
        TestUtil.idle(300);
        TestUtil.tap(panel(ea, R.id.rootContainerText).findViewById(R.id.recyclerFontColor), 2);
        int colour = models().get(1).getTextBgColor();
        assertTrue(colour != 0);

        // the platform builds the screen anew from its intent, e.g. after a rotation
        EditActivity again = Robolectric.buildActivity(EditActivity.class, ea.getIntent()).setup().get();
        TestUtil.showWindow(again);
        assertTrue(TestUtil.waitUntil(() -> again.getStickerViews().size() == 2, 10000));
        TestUtil.idle(400);
        FitLayout restored = again.getStickerViews().get(1);
        assertEquals("Boxed in", restored.getText());
        View background = restored.getChildAt(0);
        assertEquals(colour, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(restored.getWidth(), background.getWidth());
        assertEquals(restored.getHeight(), background.getHeight());
    }

    // ---- the sticker's text view (CurvedTextView) fits its own text ----

    /** The text's laid-out height is within the view's content box. */
    static void assertFits(CurvedTextView tv) {
        // The content box is the view's height minus the compound top and bottom padding; the
        // message shows both heights when the text is too tall.
        int box = tv.getHeight() - tv.getCompoundPaddingTop() - tv.getCompoundPaddingBottom();
        assertTrue(tv.getLayout().getHeight() + " > " + box, tv.getLayout().getHeight() <= box);
    }

    /**
     * The sticker turns the platform's auto-size on for its text view, so the view's own fitting
     * is reached by a view of its own in the editor's window.
     */
    static CurvedTextView textBox(EditActivity ea, String text, int w, int h) {
        // The text view starts at 60 px text and is added to the editor's window at a fixed w × h,
        // so its box is exact; the idle lets layout run.
        CurvedTextView tv = new CurvedTextView(ea);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
        tv.setText(text);
        ea.addContentView(tv, new ViewGroup.LayoutParams(w, h));
        TestUtil.idle(100);
        return tv;
    }

    @Test
    public void ownTextViewFitsEachNewTextToTheSameBoxAndGrowsBackWhenShortened() {
        EditActivity ea = open();
        List<Float> fitted = new ArrayList<>();
        // In a 200×100 box, a long text must shrink below 60 px to fit, and the resize listener's
        // last size must equal the final text size.
        CurvedTextView tv = textBox(ea, "Text Art", 200, 100);
        tv.setOnResizeListener((v, oldSize, newSize) -> fitted.add(newSize));
        tv.setText("Curved words on a photo today");
        TestUtil.idle(100);
        assertFits(tv);
        assertTrue(tv.getTextSize() < 60);
        assertEquals(fitted.get(fitted.size() - 1), tv.getTextSize(), 0.01f);
        // shorter, yet still too long for the set size
        tv.setText("Curved\nwords");
        TestUtil.idle(100);
        assertFits(tv);
        tv.setText("Hi");
        TestUtil.idle(100);
        assertEquals(60f, tv.getTextSize(), 0.01f);
        assertEquals(60f, fitted.get(fitted.size() - 1), 0.01f);
        // longer again, from a size that was not shrunk
        tv.setText("Curved words on a photo");
        TestUtil.idle(100);
        assertFits(tv);
    }

    @Test
    public void ownTextViewEndsTextThatOverflowsAtItsSmallestSizeWithAnEllipsis() {
        EditActivity ea = open();
        CurvedTextView tv = textBox(ea, "Text Art", 200, 100);
        // the smallest size is the set size, so the text can't shrink
        tv.setMinTextSize(60);
        tv.setText("Curved words on a photo today");
        TestUtil.idle(100);
        String shown = tv.getText().toString();
        assertTrue(shown, shown.startsWith("Cur") && shown.endsWith("..."));
        assertFits(tv);
        // a box narrower than the ellipsis
        tv.getLayoutParams().width = 30;
        tv.requestLayout();
        TestUtil.idle(100);
        assertEquals("...", tv.getText().toString());
    }

    // ---- curved sticker text draws ----

    /** Pixels of the view drawn in its text colour. */
    static int inked(CurvedTextView tv) {
        // Counts only pixels exactly equal to the text colour, so anti-aliased edges are left out;
        // any count above 0 shows that some glyph was drawn.
        Bitmap b = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888);
        tv.draw(new Canvas(b));
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == tv.getCurrentTextColor()) n++;
        return n;
    }

    @Test
    public void curvedStickerTextDrawsASingleLetterAndACurveOfMinusSix() {
        EditActivity ea = open();
        FitLayout seed = ea.getStickerViews().get(0);
        // A curved single letter with curve 10, then "Arc" with curve −6, must each draw at least
        // one pixel in the text colour.
        seed.setCurve(true);
        seed.setText("A", false);
        seed.setCurve(10);
        TestUtil.idle(300);
        assertTrue(inked(seed.textView) > 0);
        // -6 is a sweep of no angle
        seed.setText("Arc", false);
        seed.setCurve(-6);
        TestUtil.idle(300);
        assertTrue(inked(seed.textView) > 0);
    }
}
