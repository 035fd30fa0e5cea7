/*
 * Drives the visit sign-in screen under Robolectric. The VisitsBackend rule sets the device's
 * location fix, scripts server answers and records each request body. Every test logs in first,
 * fixes the location with locateAt and opens the sign-in screen, either from a row of the visit
 * list or straight through the "visitSignAdd" action with PARAMS. It then taps the confirm
 * control. An accepted sign-in is judged by the screen finishing and by the last bodies sent to
 * the sign-in and visit-detail endpoints. A refused one is judged by the server's message shown as
 * a toast while the screen stays open.
 */
package com.zenvarix.ui.map;

import static com.zenvarix.ui.visit.VisitsBackend.locateAt;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in at a terminal or a franchiser from the visit's items, and a sign-in the server refuses as too far away. */
@RunWith(RobolectricTestRunner.class)
public class VisitMapFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    /** The parameters the visit items hand to the sign-in action (VisitMatterViewModel.getItemAction). */
    static final String PARAMS = new Ason().put("visitId", "V9002").put("visitItemId", "5002")
            .put("visitType", "TERMINAL").put("terminalCode", "T10002").put("terminalName", "新街口名酒行")
            .put("latitude", "32.0603").put("longitude", "118.7969").put("askDistance", "500").toString();

    @Before
    public void logIn() {
        // toBlocking().single() waits for the login observable, so the session exists before any
        // screen opens; single() fails the test if the login emits no item or more than one.
        UserModel.login("zhangming", "123456").toBlocking().single();
    }

    @Test
    public void signInAtTheTerminalIsSentAndConfirmed() throws Exception {
        // The address given with the fix is the text the sign-in screen must show in tv_address.
        locateAt(32.0604, 118.7968, "江苏省南京市玄武区中山路18号");
        // The row is matched by its terminal name, and the action is chosen by its label.
        ParentActivity activity = StandIn.tap(StandIn.row("visitList", "新街口名酒行"), "拜访签到");
        assertEquals("江苏省南京市玄武区中山路18号", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

        StandIn.tappable(activity.getWindow().getDecorView(), "确定").performClick(); // the button shows its word
        // Bodies are read only once the activity finishes, so the sign-in request is sure to have
        // been recorded.
        waitFor(activity::isFinishing);
        JSONObject body = mBackend.lastBody(R.string.api_sign_in);
        assertEquals("TERMINAL", body.getString("visitType"));
        assertEquals(5002, body.getLong("visitItemId"));
        // A sign-in also sends a visit-detail request whose action type marks it as a sign-in.
        assertEquals("SIGNIN", mBackend.lastBody(R.string.api_visit_detail).getString("visitActionType"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_sign_in_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFranchiserVisitSignsInAsTheFranchiser() throws Exception {
        locateAt(32.0201, 118.7803, "江苏省南京市秦淮区中华路66号");
        // A franchiser row carries its own sign-in label, and it confirms through tv_ok rather
        // than by its word.
        ParentActivity activity = StandIn.tap(StandIn.row("visitList", "南京金陵酒业经销公司"), "经销商签到");
        activity.findViewById(R.id.tv_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals("FRANCHISER", mBackend.lastBody(R.string.api_sign_in).getString("visitType"));
        // 5004 tells this row's visit item apart from the terminal row's 5002.
        assertEquals(5004, mBackend.lastBody(R.string.api_sign_in).getLong("visitItemId"));
    }

    @Test
    public void aSignInTooFarFromTheTerminalShowsTheRefusalAndStays() throws Exception {
        // The reply's non-zero code makes the screen treat the sign-in as refused. The distance in
        // the message is scripted text, not computed here.
        mBackend.answer(R.string.api_sign_in, "{\"code\":1,\"msg\":\"距离终端1200米，请在500米内签到\"}");
        // 0.0108° of latitude north of the terminal in PARAMS (32.0711 − 32.0603) is about 0.0108
        // × 111 km ≈ 1.2 km, well outside its askDistance of 500.
        locateAt(32.0711, 118.7969, "江苏省南京市玄武区北京东路1号");
        // Opening through the action with PARAMS skips the visit list and hands the screen the
        // terminal's coordinates directly.
        ParentActivity activity = StandIn.action("visitSignAdd", PARAMS);

        activity.findViewById(R.id.tv_ok).performClick();
        // The test waits on the toast rather than on finishing, because a refused screen must
        // never finish.
        waitFor(() -> "距离终端1200米，请在500米内签到".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
