package com.garranor.curvetext;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the platform would: the launcher activity from the merged manifest (or the
 * activity named by -Dapp.activity), lets the clock run until it settles, follows every activity
 * it starts (delivering results back to the caller when one finishes), and for each screen
 * reached prints its activity and visible texts and writes target/screenshots/NN-Name.png.
 * -Dapp.steps runs user actions in order, comma-separated: click:ID (a view id name),
 * type:ID=TEXT (a + stands for a space), dialog:yes|no (a dialog's positive/negative button), back, wait:MS,
 * start:CLASS (an explicit intent, as am start -n sends), swipe:ID (a finger stroke across the view, left to right with a dip), grant (the user allows the permissions the app asks for), pick (the gallery returns a generated photo to the
 * screen that asked another app for one).
 * Named so that surefire's default includes skip it; RunApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xxhdpi", shadows = ShadowGPUImageView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Intent intent;

        Screen(ActivityController<? extends Activity> controller, int requestCode, Intent intent) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.intent = intent;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private ShadowActivity.IntentForResult external;
    private int shots;

    @Test
    public void launch() throws Exception {
        Intent intent;
        String activity = System.getProperty("app.activity", "");
        if (activity.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
        }
        start(intent, -1);
        settle(Long.getLong("app.settle", 6000));
        for (String step : System.getProperty("app.steps", "").split(",")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("STEP " + step);
            act(step);
            settle(Long.getLong("app.settle", 6000));
        }
    }

    private void start(Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(new Screen(controller, requestCode, intent));
        TestUtil.showWindow(controller.get());
        System.out.println("LAUNCHED " + cls.getName());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the clock, follows new activities and finished ones, then reports the top screen. */
    private void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 200) {
            TestUtil.idle(200);
            follow();
        }
        report();
    }

    private void follow() throws Exception {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            ShadowActivity shadow = shadowOf(top());
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(top().getPackageName())) {
                report();
                start(next.intent, next.requestCode);
                changed = true;
            } else if (next != null) {
                System.out.println("EXTERNAL " + next.intent);
                external = next;
            }
            if (top().isFinishing() && stack.size() > 1) {
                Screen done = stack.remove(stack.size() - 1);
                ShadowActivity doneShadow = shadowOf(done.controller.get());
                done.controller.pause().stop().destroy();
                Activity caller = top();
                if (done.requestCode >= 0) {
                    shadowOf(caller).receiveResult(done.intent, doneShadow.getResultCode(), doneShadow.getResultIntent());
                }
                System.out.println("FINISHED " + done.controller.get().getClass().getName() + " -> " + caller.getClass().getName());
                changed = true;
            } else if (top().isFinishing()) {
                System.out.println("FINISHED " + top().getClass().getName() + " (last screen)");
                return;
            }
        }
    }

    private void report() throws Exception {
        Activity a = top();
        List<String> texts = new ArrayList<>();
        TestUtil.texts(a.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) TestUtil.texts(dialog.getWindow().getDecorView(), texts);
        String name = String.format("%02d-%s", ++shots, a.getClass().getSimpleName());
        System.out.println("SCREEN " + a.getClass().getName());
        System.out.println("TEXT " + String.join(" | ", texts));
        System.out.println("SCREENSHOT " + TestUtil.screenshot(a, name).getAbsolutePath());
    }

    private void act(String step) {
        Activity a = top();
        if (step.equals("back")) {
            a.onBackPressed();
        } else if (step.startsWith("start:")) {
            a.startActivity(new Intent().setComponent(new ComponentName(a, step.substring(6))));
        } else if (step.startsWith("swipe:")) {
            View v = view(a, step.substring(6));
            long t0 = android.os.SystemClock.uptimeMillis();
            float w = v.getWidth(), h = v.getHeight();
            v.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.5f, 0));
            for (int i = 1; i <= 10; i++) {
                float y = h * (0.5f + 0.25f * (float) Math.sin(Math.PI * i / 10));
                v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 16, MotionEvent.ACTION_MOVE, w * (0.1f + 0.08f * i), y, 0));
            }
            v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 176, MotionEvent.ACTION_UP, w * 0.9f, h * 0.5f, 0));
        } else if (step.equals("grant")) {
            String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
            shadowOf(a.getApplication()).grantPermissions(asked);
            int[] granted = new int[asked.length];
            a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked, granted);
        } else if (step.equals("pick")) {
            shadowOf(a).receiveResult(external.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(a))));
        } else if (step.startsWith("wait:")) {
            TestUtil.idle(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("click:")) {
            view(a, step.substring(6)).performClick();
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            ((EditText) view(a, kv[0])).setText(kv[1].replace('+', ' '));
        } else if (step.startsWith("dialog:")) {
            Dialog d = ShadowDialog.getLatestDialog();
            int which = step.endsWith("yes") ? android.content.DialogInterface.BUTTON_POSITIVE : android.content.DialogInterface.BUTTON_NEGATIVE;
            if (d instanceof AlertDialog) ((AlertDialog) d).getButton(which).performClick();
            else ((android.app.AlertDialog) d).getButton(which).performClick();
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A 600x400 photo-like picture: a colour gradient with a few shapes. */
    private static File photo(Activity a) {
        Bitmap bmp = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, 600, 400, Color.rgb(30, 90, 160), Color.rgb(250, 200, 90), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, 600, 400, paint);
        paint.setShader(null);
        paint.setColor(Color.rgb(40, 120, 60));
        canvas.drawCircle(180, 260, 90, paint);
        File file = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private static View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }
}
