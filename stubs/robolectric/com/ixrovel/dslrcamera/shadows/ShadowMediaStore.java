/*
 * Robolectric stand-in for the phone's media scanner, which Robolectric lacks. For apps that target
 * SDK 29 or lower, starting ACTION_IMAGE_CAPTURE scans the file:// EXTRA_OUTPUT into a content Uri;
 * here the scan hands the file's own Uri back, so the camera still writes to that file.
 */
package com.ixrovel.dslrcamera.shadows;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaStore.class)
public class ShadowMediaStore {
    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}
