package com.zenvarix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J04: the super admin's position list. */
@RunWith(RobolectricTestRunner.class)
public class PositionChooseFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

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

    @Test(timeout = 60_000)
    public void aPageWithoutACursorEndsTheListInsteadOfLoadingMoreForever() throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY_BOOLEAN", true).startParentActivity(from, PositionChooseFragment.class);
        ParentActivity screen = Robolectric.buildActivity(ParentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        StandIn.await(() -> find(root, "城市经理") != null && find(root, "没有更多数据了") != null);
        assertNotNull(find(root, "业务代表"));
        assertEquals(1, mStandIn.received("api/userApi/getPositionInfo").size());
    }
}
