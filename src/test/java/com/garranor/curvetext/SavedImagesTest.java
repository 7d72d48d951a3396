/*
 * Checks the screens that work on images already saved in the app's pictures folder: the My
 * creations grid, the paged preview with its delete, set-as and share buttons, and the share
 * screen shown after saving. Each test writes coloured PNGs with chosen modification times into
 * that folder and indexes them in MediaStore, then builds the screen and waits for its
 * asynchronous loading. Result codes connect the screens: the grid opens the preview for a result,
 * and the preview returns one code when an image was deleted so the grid can reload. Outgoing
 * shares are checked through the chooser by reading the content URI back and comparing bytes with
 * the file.
 */
package com.garranor.curvetext;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.garranor.curvetext.Activity.Activity_Creation;
import com.garranor.curvetext.Activity.Activity_Dashboard;
import com.garranor.curvetext.Activity.Activity_Preview;
import com.garranor.curvetext.Activity.Activity_Share;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import ads.InterstitialAdHelper;
import settings.AppSettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 My creations, V1 Preview, X1 Share screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedImagesTest {
    /**
     * Authority every shared or set-as URI must carry; the bytes read through it are compared with
     * the file they came from.
     */
    private static final String PROVIDER = "com.garranor.curvetext.provider";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, before setUp sets 10, so tearDown puts back the value
     * from before the test.
     */
    private final int adsCounting = AppSettings.getAdsCounting();
    private File dir;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        InterstitialAdHelper.Companion.setInstance(null);
        AppSettings.setAdsCounting(10);
        // The subfolder of the public pictures directory that the screens list and that the share
        // screen's Temp folder sits beside.
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Curve Text on Photos");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        AppSettings.setAdsCounting(adsCounting);
        InterstitialAdHelper.Companion.setInstance(null);
    }

    private File png(String name, long modified, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // One solid colour per file, so two images can be told apart by their pixels.
        b.eraseColor(color);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The grid sorts on this time, so setting it must work or the order checks would mean
        // nothing.
        assertTrue(f.setLastModified(modified));
        MediaScannerConnection.scanFile(app, new String[]{f.getPath()}, null, null); // as the app's saves do
        return f;
    }

    /** The file's MediaStore rows. */
    private int indexed(File f) {
        // Counts MediaStore rows whose DATA column equals the file's path: 1 after png() scans the
        // file, 0 once a delete has also removed the row.
        try (Cursor c = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{f.getPath()}, null)) {
            return c.getCount();
        }
    }

    private GridView grid(Activity_Creation creation, int count) {
        GridView grid = creation.findViewById(R.id.gride_list);
        // Waits for the exact count rather than any adapter, so a grid still loading or not yet
        // reloaded is not checked too early.
        assertTrue(TestUtil.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count, 10000));
        return grid;
    }

    private Activity_Preview preview(int position) {
        // The position extra picks the page the preview opens on, counted in the same newest-first
        // order as the grid.
        Intent intent = new Intent(app, Activity_Preview.class).putExtra("position", position);
        Activity_Preview preview = Robolectric.buildActivity(Activity_Preview.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewPager);
        assertTrue(TestUtil.waitUntil(() -> pager.getAdapter() != null, 10000));
        return preview;
    }

    /** The chooser's inner intent, checked to send content of the given file through the FileProvider. */
    private Intent chosen(Activity activity, String action, File file) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT; a send carries its URI in
        // EXTRA_STREAM and set-as carries it as data.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        Uri uri = Intent.ACTION_SEND.equals(action) ? inner.getParcelableExtra(Intent.EXTRA_STREAM) : inner.getData();
        assertEquals(PROVIDER, uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        return inner;
    }

    @Test
    public void myCreationsListsTheSavedImagesNewestFirstAndOpensTheTappedOne() throws Exception {
        // Written out of order, so the newest-first grid must sort by modification time: b at
        // 3,000,000 ms, then c, then a.
        File old = png("a.png", 1_000_000L, 0xffff0000);
        File newest = png("b.png", 3_000_000L, 0xff00ff00);
        File middle = png("c.png", 2_000_000L, 0xff0000ff);
        Activity_Creation creation = Robolectric.buildActivity(Activity_Creation.class).setup().get();
        GridView grid = grid(creation, 3);
        assertEquals(Arrays.asList(newest, middle, old),
                Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1), grid.getAdapter().getItem(2)));
        assertEquals(View.GONE, creation.findViewById(R.id.NoImageFound).getVisibility());
        assertEquals(View.GONE, creation.findViewById(R.id.loadingView).getVisibility());

        // Position 1 is the middle image, which must reach the preview as both its position and
        // its absolute path, under request code 4545.
        grid.performItemClick(new View(creation), 1, 1);
        ShadowActivity.IntentForResult open = shadowOf(creation).getNextStartedActivityForResult();
        assertEquals(Activity_Preview.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(4545, open.requestCode);
        assertEquals(1, open.intent.getIntExtra("position", -1));
        assertEquals(middle.getAbsolutePath(), open.intent.getStringExtra("imageView"));
    }

    @Test
    public void myCreationsShowsTheEmptyStateWhenTheFolderHoldsNoImage() {
        // No PNG is written here, so the loader finds none and shows the empty view with the grid
        // hidden.
        Activity_Creation creation = Robolectric.buildActivity(Activity_Creation.class).setup().get();
        View none = creation.findViewById(R.id.NoImageFound);
        assertTrue(TestUtil.waitUntil(() -> none.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, creation.findViewById(R.id.gride_list).getVisibility());
    }

    @Test
    public void previewDeletesTheShownImageAndBackReturns4646SoTheGridRefreshes() throws Exception {
        File older = png("a.png", 1_000_000L, 0xffff0000);
        File newer = png("b.png", 2_000_000L, 0xff00ff00);
        Activity_Creation creation = Robolectric.buildActivity(Activity_Creation.class).setup().get();
        // Newest first, so position 1 is the older file, and that is the one the preview shows and
        // deletes.
        grid(creation, 2).performItemClick(new View(creation), 1, 1);
        Intent open = shadowOf(creation).getNextStartedActivityForResult().intent;

        Activity_Preview preview = Robolectric.buildActivity(Activity_Preview.class, open).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewPager);
        assertTrue(TestUtil.waitUntil(() -> pager.getAdapter() != null, 10000));
        assertEquals(1, pager.getCurrentItem());
        // Checked before the delete so the 0 below shows the delete removed the MediaStore row
        // too, not that it was never there.
        assertEquals(1, indexed(older));
        preview.findViewById(R.id.deleteButton).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete runs after the dialog button's click, so a short idle lets it finish before
        // the file checks.
        TestUtil.idle(50);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(0, indexed(older));
        assertEquals(1, indexed(newer));
        assertTrue(TestUtil.waitUntil(() -> pager.getAdapter().getCount() == 1, 10000));

        preview.findViewById(R.id.backButton).performClick();
        assertTrue(TestUtil.waitUntil(preview::isFinishing, 10000));
        // 4646 tells the grid an image was deleted; feeding it back makes the grid reload to one
        // image.
        assertEquals(4646, shadowOf(preview).getResultCode());
        shadowOf(creation).receiveResult(open, 4646, null);
        grid(creation, 1);
    }

    @Test
    public void previewKeepsTheImageWhenDeleteIsDeclinedAndBackThenReturnsNo4646() throws Exception {
        File kept = png("a.png", 1_000_000L, 0xffff0000);
        Activity_Preview preview = preview(0);
        preview.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestUtil.idle(50);
        assertTrue(kept.exists());
        preview.onBackPressed();
        assertTrue(TestUtil.waitUntil(preview::isFinishing, 10000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
    }

    @Test
    public void previewClosesWith4646OnceItsLastImageIsDeleted() throws Exception {
        File only = png("a.png", 1_000_000L, 0xffff0000);
        Activity_Preview preview = preview(0);
        preview.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.idle(50);
        assertFalse(only.exists());
        assertTrue(TestUtil.waitUntil(preview::isFinishing, 10000));
        assertEquals(4646, shadowOf(preview).getResultCode());
    }

    @Test
    public void previewSetsAsAndSharesTheShownFileThroughTheFileProvider() throws Exception {
        png("a.png", 1_000_000L, 0xffff0000);
        // An older time than a.png, so b.png is second in newest-first order and is the image at
        // position 1.
        File shown = png("b.png", 500_000L, 0xff0000ff);
        Activity_Preview preview = preview(1);
        preview.findViewById(R.id.setAsButton).performClick();
        Intent setAs = chosen(preview, Intent.ACTION_ATTACH_DATA, shown);
        // The receiving app can only read the content URI if the read grant is set.
        assertTrue((setAs.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        preview.findViewById(R.id.shareButton).performClick();
        assertEquals("image/*", chosen(preview, Intent.ACTION_SEND, shown).getType());
    }

    @Test
    public void shareScreenShowsTheImageSharesItCleansTempAndHomeGoesToTheDashboard() throws Exception {
        File saved = png("s.png", 1_000_000L, 0xff0000ff);
        // Temp sits beside the pictures subfolder, in the public pictures directory, and holds a
        // copy that the share screen must remove on opening.
        File temp = new File(dir.getParentFile(), "Temp");
        temp.mkdirs();
        Files.copy(saved.toPath(), new File(temp, "1.png").toPath());
        Intent intent = new Intent(app, Activity_Share.class).putExtra("image share", Uri.fromFile(saved).toString());
        Activity_Share share = Robolectric.buildActivity(Activity_Share.class, intent).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.image)).getDrawable());
        // The cleanup happens off the main thread, so this polls until the folder is empty.
        assertTrue(TestUtil.waitUntil(() -> temp.list().length == 0, 10000));

        share.findViewById(R.id.ic_share).performClick();
        chosen(share, Intent.ACTION_SEND, saved);
        share.findViewById(R.id.imgHome).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(Activity_Dashboard.class.getName(), home.getComponent().getClassName());
        // Only the two task flags are compared, masked out of the intent's flags, so the dashboard
        // starts in a new task with the old one cleared whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
