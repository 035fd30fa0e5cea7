/*
 * Builds SFASourceEntity from small Ason page-configuration snippets and checks the source type,
 * action and post keys it reads, including the fallbacks for unreadable or missing values.
 */
package com.biz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.SFASourceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A widget's data source read from its page configuration (Utils.getInteger, AsonUtil.getList). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigJsonTest {

    @Test
    public void httpSourceReadsItsActionAndTheKeysToPost() {
        SFASourceEntity source = new SFASourceEntity(new Ason(
                "{\"sourceType\":\"1\",\"sourceAction\":\"/terminal/list\",\"postAddKey\":[\"terminalId\",\"visitId\"]}"));

        // The string "1" maps to the HTTP source type.
        assertEquals(SFASourceEntity.SOURCE_TYPE_HTTP, source.sourceType);
        assertEquals("/terminal/list", source.sourceAction);
        assertEquals(Arrays.asList("terminalId", "visitId"), source.postAddKey);
    }

    @Test
    public void missingOrUnreadableValuesFallBack() {
        // An unreadable type falls back to the local type, and a local source leaves postAddKey
        // null even when the key list is given.
        SFASourceEntity local = new SFASourceEntity(new Ason("{\"sourceType\":\"x\",\"postAddKey\":[\"a\"]}"));
        assertEquals(SFASourceEntity.SOURCE_TYPE_LOC, local.sourceType);
        assertNull(local.postAddKey);

        // A numeric 1 is read as HTTP too; with no postAddKey the list is empty, not null.
        SFASourceEntity http = new SFASourceEntity(new Ason("{\"sourceType\":1}"));
        assertTrue(http.postAddKey.isEmpty());
    }
}
