package com.zenvarix.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    /** VerifyChar's checks: a password needs a letter and a digit; Chinese counts two bytes. */
    @Test
    public void verifyRules() {
        assertTrue(StringUtils.isHasDigit("abc1") && StringUtils.isHasLetter("abc1"));
        assertFalse(StringUtils.isHasLetter("1234"));
        assertFalse(StringUtils.isHasDigit("abcd"));
        assertEquals(6, StringUtils.getByteLength("ab中文"));
    }
}
