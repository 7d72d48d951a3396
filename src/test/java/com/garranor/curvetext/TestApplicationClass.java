package com.garranor.curvetext;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.ContentProvider;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's part that Robolectric leaves out: Android creates the manifest's content providers
 * (FileProvider, androidx.startup's InitializationProvider) before Application.onCreate, a
 * device reports its OpenGL ES version to every context (GPUImageView refuses to start without
 * 2.0), and its MediaStore keeps the rows of scanned files (HostMediaProvider, in place of Robolectric's).
 * Robolectric uses this class in place of ApplicationClass because of its name.
 */
public class TestApplicationClass extends ApplicationClass {
    private ContentProvider media;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        reportGl(this);
        // Robolectric keeps the GL version per ActivityManager, and an activity whose base context is
        // locale-wrapped (a saved language) gets its own: it is reported there too, before onCreate.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityPreCreated(Activity a, Bundle b) { reportGl(a); }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        try {
            // FileProvider caches its roots across Robolectric's fresh data dirs.
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            if (providers != null) {
                for (ProviderInfo info : providers) {
                    Class<? extends ContentProvider> cls = (Class<? extends ContentProvider>) Class.forName(info.name);
                    Robolectric.buildContentProvider(cls).create(info);
                }
            }
            media = Robolectric.setupContentProvider(HostMediaProvider.class, android.provider.MediaStore.AUTHORITY);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // On a device the public Pictures folder (where the editors save) lies under the external
        // storage directory (which My creations, Preview and the FileProvider read); Robolectric
        // keeps them apart unless told.
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(
                android.os.Environment.getExternalStorageDirectory().toPath());
        super.onCreate();
    }

    private static void reportGl(Context context) {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) context.getSystemService(ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /** Robolectric ends the application after each test: the media provider closes its database. */
    @Override
    public void onTerminate() {
        media.shutdown();
        super.onTerminate();
    }
}
