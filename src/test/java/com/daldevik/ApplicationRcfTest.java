/*
 * Checks under Robolectric at xhdpi that the running application object is an ApplicationRcf and
 * that its normal and Bodoni 72 Book typefaces are available once it has started.
 */
package com.daldevik;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ApplicationRcfTest {

    @Test
    public void startClassesLoadFonts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationRcf);
        assertNotNull(ApplicationRcf.getTypefaceNormal());
        assertNotNull(ApplicationRcf.getBodoni72BookTypeface());
    }
}
