package com.daldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.daldevik.mixremote.views.BitmapManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ApplicationRcfTest {

    @Test
    public void startClassesLoadFontsVersionAndMeterBitmaps() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationRcf);
        assertNotNull(ApplicationRcf.getTypefaceNormal());
        assertNotNull(ApplicationRcf.getBodoni72BookTypeface());
        assertTrue(ApplicationRcf.getVersion().matches(".+ build \\d+"));
        assertEquals(ApplicationRcf.getVersion(), ApplicationRcf.getVersionText());

        // Meter views take their layout size from the bitmap: 20 x 234 du, stereo halves 8 du wide.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        Bitmap mono = BitmapManager.getInstance().v_meter_mono2;
        assertEquals(234, Math.round(mono.getHeight() / density));
        assertEquals(20, Math.round(mono.getWidth() / density));
        assertEquals(8, Math.round(BitmapManager.getInstance().v_meter_stereo2.getWidth() / density));
    }
}
