/*
 * Checks three things against the edittext_background drawable. NinePatchChunk must parse the
 * drawable's nine-patch chunk to the padding the platform decoder reports, and must write it back
 * byte for byte. Utils.scaleNinePatchDrawable at a factor of 0.5 must scale that padding and the
 * intrinsic width through Utils.getScaled.
 */
package com.daldevik.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.daldevik.mixremote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Needs native graphics: Robolectric's legacy bitmaps carry an empty nine-patch chunk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mdpi")
public class NinePatchChunkTest {

    @Test
    public void scaleNinePatchDrawableScalesThePadding() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int id = R.drawable.edittext_background;

        // The platform's own reading of the 9-patch padding.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This keeps the bitmap and the padding at the file's own pixels, so both can be compared
        // with the raw chunk and with the scaled drawable.
        options.inScaled = false;
        Rect padding = new Rect();
        Bitmap bitmap = BitmapFactory.decodeStream(resources.openRawResource(id), padding, options);
        // An empty padding would let the padding checks below pass without showing that any
        // parsing happened.
        assertNotEquals(new Rect(), padding);

        // The chunk parses to that padding and serialises back to the same bytes.
        byte[] chunk = bitmap.getNinePatchChunk();
        NinePatchChunk parsed = NinePatchChunk.parse(chunk);
        assertEquals(padding, parsed.padding);
        assertArrayEquals(chunk, parsed.toBytes());

        NinePatchDrawable drawable = Utils.scaleNinePatchDrawable(resources, id, 0.5f);
        Rect scaled = new Rect();
        drawable.getPadding(scaled);
        // getScaled is applied to each of the four edges on its own, so rounding is checked per
        // edge.
        assertEquals(new Rect(Utils.getScaled(padding.left, 0.5f), Utils.getScaled(padding.top, 0.5f),
                Utils.getScaled(padding.right, 0.5f), Utils.getScaled(padding.bottom, 0.5f)), scaled);
        // The expected width starts from the unscaled decode width, which holds only because
        // inScaled is false above.
        assertEquals(Utils.getScaled(bitmap.getWidth(), 0.5f), drawable.getIntrinsicWidth());
    }
}
