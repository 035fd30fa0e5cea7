/*
 * Checks that StringUtils.getValue maps null to an empty string and returns other text unchanged.
 */
package com.zenvarix.ui.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilsTest {

    @Test
    public void missingTextIsShownEmpty() {
        assertEquals("", StringUtils.getValue(null));
        assertEquals("酒店", StringUtils.getValue("酒店"));
    }
}
