/*
 * Covers the position list a super admin sees after sign-in. The list loads one page and, when
 * that page carries no cursor, shows an end-of-list footer. The chosen position and organisation
 * are stored on the signed-in user. The screen then hands over to the loading screen, which sends
 * those codes in its widget configuration request. find searches the view tree by exact text, and
 * open waits for both a position row and the footer before any test touches the list.
 */
package com.zenvarix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.quavivia.app.StandIn;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.load.LoadActivity;
import com.quavivia.app.ui.login.LoginActivity;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The super admin's position list. */
@RunWith(RobolectricTestRunner.class)
public class PositionChooseFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * Depth-first search that returns the first TextView, in child order, whose whole text equals
     * the given string, or null when none does; a partial match does not count.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** As the sign-in screen opens it for a super admin, once the list has ended. */
    private static ParentActivity open() throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY_BOOLEAN", true).startParentActivity(from, PositionChooseFragment.class);
        ParentActivity screen = Robolectric.buildActivity(ParentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        // Both texts must be present: 城市经理 shows the first page has rendered, and 没有更多数据了 shows
        // the list has stopped paging.
        StandIn.await(() -> find(root, "城市经理") != null && find(root, "没有更多数据了") != null);
        return screen;
    }

    /**
     * The timeout turns an endless load-more loop into a test failure instead of a hung run.
     */
    @Test(timeout = 60_000)
    public void aPageWithoutACursorEndsTheListInsteadOfLoadingMoreForever() throws Exception {
        View root = open().getWindow().getDecorView();
        assertNotNull(find(root, "业务代表"));
        // A single getPositionInfo call proves the list did not ask for another page after the
        // cursorless one.
        assertEquals(1, mStandIn.received("api/userApi/getPositionInfo").size());
    }

    @Test(timeout = 60_000)
    public void theChosenPositionIsKeptAndTheConfigurationLoadsForIt() throws Exception {
        // Signing in first gives UserModel.getInstance a user to store the chosen codes on.
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity screen = open();
        ((View) find(screen.getWindow().getDecorView(), "P1002").getParent()).findViewById(R.id.choose).performClick();
        screen.findViewById(R.id.tv_ok).performClick();
        assertEquals("P1002", UserModel.getInstance().getPositionCode());
        assertEquals("ORG-NJ", UserModel.getInstance().getOrgCode());
        Intent load = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), load.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // Building LoadActivity from the recorded intent runs its start-up, which is what issues
        // initWidget.
        Robolectric.buildActivity(LoadActivity.class, load).setup();
        StandIn.await(() -> mStandIn.received("api/configApi/initWidget").size() == 1);
        // The codes travel in the query's globalParam value, which is itself a JSON string, so it
        // is parsed a second time.
        JSONObject sent = new JSONObject(mStandIn.received("api/configApi/initWidget").get(0).getJSONObject("query").getString("globalParam"));
        assertEquals("P1002", sent.getString("positionCode"));
        assertEquals("ORG-NJ", sent.getString("orgCode"));
    }

    @Test
    public void backLeavesTheChoiceForSignIn() throws Exception {
        ParentActivity screen = open();
        // Back does not return to the caller: it starts LoginActivity and finishes this screen.
        screen.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
