/*
 * Test stand-in for the part of the platform's image decoder that Robolectric's legacy graphics
 * leave out on SDK 35: ImageDecoder.nCreate(FileDescriptor, long, boolean, Source), which
 * ImageView.setImageURI uses for a file or content Uri (without it the decoder is null and
 * setImageURI throws). It reads the file through Robolectric's own stream decoder; all other
 * ImageDecoder calls stay Robolectric's.
 */
package com.garranor.curvetext;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

@Implements(ImageDecoder.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16 * 1024], source);
    }
}
