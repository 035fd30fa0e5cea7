/*
 * Drives the gift-wine card validation screen under Robolectric. validate opens the screen under
 * its config name, types a code, taps validate and, for a non-blank code, waits for the result
 * panel to appear. The tests then read the shown result text, and use the StandIn request log to
 * check what was sent. The second test also sets the server reply with answer before the
 * validation that uses it.
 */
package com.zenvarix.ui.giftwine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An electronic gift-wine card code typed in and validated by the server. */
@RunWith(RobolectricTestRunner.class)
public class ValidateGiftWineCardTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * Returns the screen after exactly one validation. Each call opens a fresh screen, so the
     * result panel starts hidden. The wait is skipped for a blank code because the empty-code case
     * expects the panel to stay hidden, and a wait for it would never be met.
     */
    private ParentActivity validate(String code) throws Exception {
        ParentActivity activity = StandIn.open(IntentBuilder.Builder()
                .putExtra("KEY_CONFIG_NAME", "validateEGiftWineCard"), ValidateGiftWineCardFragment.class);
        assertFalse(activity.findViewById(R.id.rl_validate_result).isShown()); // no result before a validation
        ((EditText) activity.findViewById(R.id.et_validate_code)).setText(code);
        activity.findViewById(R.id.tv_validate).performClick();
        // trim turns "   " into an empty string, so an all-space code takes the same no-wait path
        // as "".
        if (!code.trim().isEmpty()) {
            StandIn.await(() -> activity.findViewById(R.id.rl_validate_result).getVisibility() == View.VISIBLE);
        }
        return activity;
    }

    @Test
    public void validCardIsConfirmed() throws Exception {
        ParentActivity activity = validate("EJK2026120001");

        assertEquals("验证成功!", ((TextView) activity.findViewById(R.id.tv_validate_result)).getText().toString());
        String log = mStandIn.log();
        // (?s) lets .* run across line breaks in the log. \\W+ accepts whatever quotes, colons or
        // spaces separate the parameter name from its value.
        assertTrue(log, log.matches("(?s).*validateEgiftWineCode.*eGiftWineCode\\W+EJK2026120001.*"));
        // The trailing \\W ends the value, so a longer position code that only starts with P1
        // would not match.
        assertTrue(log, log.matches("(?s).*positionCode\\W+P1\\W.*"));
    }

    @Test
    public void cardTheServerRejectsShowsTheReasonAndEmptyCodeSendsNothing() throws Exception {
        // The reply is set before validating so this call gets isSuccess false. Its message is
        // shown after the fixed failure prefix.
        mStandIn.answer("api/activityRegistrationApi/validateEgiftWineCode",
                "{\"code\":0,\"msg\":\"\",\"data\":{\"isSuccess\":false,\"message\":\"该酒卡已使用\"}}");
        ParentActivity activity = validate("EJK2026120999");
        assertEquals("验证失败!失败原因：该酒卡已使用", ((TextView) activity.findViewById(R.id.tv_validate_result)).getText().toString());

        ParentActivity empty = validate("   ");
        assertFalse(empty.findViewById(R.id.rl_validate_result).isShown());
        // The pattern would match the name followed only by quote and colon characters and then a
        // comma, as an empty value logs. So the blank code must not have sent a request carrying
        // an empty code.
        assertFalse(mStandIn.log().matches("(?s).*eGiftWineCode\\W+,.*"));
    }
}
