/*
 * Follows one capture from the magnifier to the preview screen. It checks that the preview shows
 * the file the magnifier saved and that back closes the preview.
 */
package com.quavilin.magnifire.glass.flash.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.quavilin.magnifire.glass.flash.JavaClasses.Helper;
import com.quavilin.magnifire.glass.flash.R;
import com.quavilin.magnifire.glass.flash.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {

    @Test
    public void showsTheCapturedFileAndBackCloses() throws Exception {
        // With the permission granted, the magnifier opens its camera in onResume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = Screens.home();
        home.findViewById(R.id.rl_start_magnifier).performClick();
        Activity magnifier = Screens.next(home);
        // The stored timer defaults to 0, so this click captures at once.
        magnifier.findViewById(R.id.btn_capture).performClick();

        // The shadow camera hands an empty JPEG: put a real one in the file the magnifier saved.
        try (FileOutputStream out = new FileOutputStream(Helper.imgae_url.getPath())) {
            // A 40 by 30 bitmap is written as a JPEG at quality 90. The sizes asserted below prove
            // the preview decoded this very file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity preview = Screens.next(magnifier);
        assertTrue(preview instanceof ImagePreviewActivity);
        Drawable shown = ((ImageView) preview.findViewById(R.id.img_preview)).getDrawable();
        assertEquals(40, shown.getIntrinsicWidth());
        assertEquals(30, shown.getIntrinsicHeight());

        preview.findViewById(R.id.iv_back).performClick();
        assertTrue(preview.isFinishing());
    }
}
