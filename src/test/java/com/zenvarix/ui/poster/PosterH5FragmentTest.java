/*
 * Opens the posterH5 screen and checks that its BridgeWebView loaded the poster_h5_url string. It
 * ends the page load by hand and expects the next URL loaded into the page to carry getUserCode
 * and the current user's id. It then calls the send method of the page's AndroidBridge object
 * through reflection, as the page script would. A wxShare with an empty payload must start
 * nothing. A wxShare with a JSON image URL and title must start a share whose subject is the title
 * and whose text holds the image URL.
 */
package com.zenvarix.ui.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.biz.base.ParentActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The poster page gets the current user once loaded, and what it asks to share is shared. */
@RunWith(RobolectricTestRunner.class)
public class PosterH5FragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void thePageGetsTheUserAndItsShareRequestIsShared() throws Exception {
        ParentActivity activity = StandIn.action("posterH5", null);
        // Drains every intent queued while the screen opened, so the later getNextStartedActivity
        // calls see only what the bridge calls start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the screen itself, as opened
        }
        BridgeWebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(activity.getString(R.string.poster_h5_url), shadow.getLastLoadedUrl());

        // Robolectric runs no page, so the client's onPageFinished is called directly to trigger
        // the screen's reaction to a loaded page.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        // The URL loaded after the finish is the screen's call into the page, and it must name
        // getUserCode and carry the user id.
        String toPage = shadow.getLastLoadedUrl();
        assertTrue(toPage.contains("getUserCode"));
        assertTrue(toPage.contains(UserModel.getInstance().getUserId()));

        Object bridge = shadow.getJavascriptInterface("AndroidBridge");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        // getMethod finds the public send method, but invoking it through a class that is not
        // public still throws IllegalAccessException unless access is forced.
        send.setAccessible(true);
        send.invoke(bridge, "wxShare", "", "");
        // Idling the main looper runs whatever the bridge call posted there before the started
        // activities are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        send.invoke(bridge, "wxShare", "{\"imgUrl\":\"http://127.0.0.1/p.png\",\"title\":\"新品海报\"}", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        Intent inner = shared.getParcelableExtra(Intent.EXTRA_INTENT);
        // A share may come wrapped in a chooser, whose EXTRA_INTENT holds the send intent;
        // otherwise the started intent is the share itself.
        Intent share = inner != null ? inner : shared;
        assertEquals("新品海报", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/p.png"));
    }
}
