package com.ixrovel.dslrcamera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixrovel.dslrcamera.utili.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric test of the home screen: the permission request and the route from each feature
 * button through the picker dialog to the crop screen. Results are fed straight through
 * ShadowActivity: one permission answer with a denial, then a gallery pick or a camera capture for
 * each button. It checks the static fields MainActivity.checktypes, MainActivity.mFileTemp and
 * Utils.selectedImageUri, which carry the choice on to the crop screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Before
    public void setUp() {
        Photos.mount();
    }

    /** Home asks for storage and camera, toasts a refusal, and each feature sends a gallery or camera photo to crop. */
    @Test
    public void homeSendsAPickedOrTakenPhotoToCrop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // The request has already gone out by the time setup returns.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Storage granted and camera denied: a single denial is enough for the toast.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Allow permissions to Edit the Image", ShadowToast.getTextOfLatestToast());

        String[] words = {"Blur", "Colour Splash", "Effects", "Insta Pip"};
        String[] types = {"fromivblur", "fromcolorsplash", "fromeffect", "frominstapip"};
        // words and types are parallel: each button must set checktypes to its own type.
        for (int i = 0; i < words.length; i++) {
            Photos.click(main, words[i]);
            assertEquals(types[i], MainActivity.checktypes);
            Dialog chooser = ShadowDialog.getLatestDialog();
            // Even positions take the gallery and odd ones the camera, so Blur and Effects are
            // picked, and Colour Splash and Insta Pip are shot.
            boolean gallery = i % 2 == 0;
            chooser.findViewById(gallery ? R.id.gall : R.id.cam).performClick();
            ShadowActivity.IntentForResult asked2 = shadow.getNextStartedActivityForResult();
            // Ending the Uri in i makes each pick different from the one before.
            Uri picked = Uri.parse("content://media/external/images/media/" + i);
            if (gallery) {
                assertEquals(Intent.ACTION_PICK, asked2.intent.getAction());
                shadow.receiveResult(asked2.intent, Activity.RESULT_OK, new Intent().setData(picked));
                assertEquals(picked, Utils.selectedImageUri);
            } else {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked2.intent.getAction());
                // The camera is told to write into mFileTemp as a file Uri.
                assertEquals(Uri.fromFile(MainActivity.mFileTemp), asked2.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
                // A camera result carries no data, and the picked Uri must then be null so the
                // crop screen reads mFileTemp instead.
                shadow.receiveResult(asked2.intent, Activity.RESULT_OK, null);
                assertNull(Utils.selectedImageUri);
            }
            // Both routes end in the crop screen.
            assertEquals(CropImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
