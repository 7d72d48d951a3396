/*
 * Test stand-in for GPUImage's OpenGL renderer when a GPUImageView saves its picture. The Robolectric
 * host has no OpenGL ES: GPUImageView.saveToPictures reads the filtered frame back from the GL
 * thread, which never runs here, so it would wait forever. This shadow writes the picture the view
 * was given, unfiltered, as <external Pictures>/<folder>/<file> (PNG) and hands its file Uri to the
 * listener on the main looper, so the app's code after the save runs. The filter chain that the
 * app builds is checked directly in the tests (GPUImageFilterGroup.getFilters()).
 */
package com.garranor.curvetext;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

@Implements(GPUImageView.class)
public class ShadowGPUImageView extends ShadowViewGroup {
    @RealObject
    private GPUImageView realView;

    @Implementation
    protected void saveToPictures(String folderName, String fileName, GPUImageView.OnPictureSavedListener listener) {
        Bitmap picture = ReflectionHelpers.getField(realView.getGPUImage(), "currentBitmap");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName + "/" + fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onPictureSaved(Uri.fromFile(file)));
    }
}
