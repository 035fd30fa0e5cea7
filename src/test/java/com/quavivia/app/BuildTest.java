package com.quavivia.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The merged R: the packages that import their own R (com.biz.sfa.widget, com.biz.http) share the app's ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildTest {

    @Test
    public void mergedResourcesResolveUnderEveryPackage() {
        assertEquals(R.string.app_name, com.biz.sfa.widget.R.string.app_name);
        assertEquals(R.string.app_name, com.biz.http.R.string.app_name);
        assertEquals("销售助手", RuntimeEnvironment.getApplication().getString(com.biz.http.R.string.app_name));
    }
}
