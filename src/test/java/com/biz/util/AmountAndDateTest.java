/*
 * Checks money and date helpers under Robolectric with a plain Application: PriceUtil turns fen
 * into yuan strings, RxUtil.textChangePrice trims what is typed into an amount field, TimeUtil
 * parses and formats with a pattern, and GsonUtil maps a millisecond exchangeTime onto
 * ReimburseEntity.
 */
package com.biz.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zenvarix.ui.activityCenter.entity.ReimburseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Amounts (fen from the server, yuan on screen), the amount input, and dates shown and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AmountAndDateTest {

    @Test
    public void amountsInFenShowAsYuan() {
        // Fen divided by 100 with two decimals: 12345 gives 123.45, and 5 gives 0.05.
        assertEquals("123.45", PriceUtil.format(12345));
        assertEquals("0.05", PriceUtil.format(5));
        assertEquals("-1.50", PriceUtil.format(-150));
        assertEquals("¥200.00", PriceUtil.formatRMB(20000L));
        assertEquals("1234.50", PriceUtil.getPrecent(1234.5));
        // 0.125 becomes 0.13, so the half is rounded up rather than to even.
        assertEquals("0.13", PriceUtil.getPrecent(0.125));
    }

    @Test
    public void amountInputKeepsTwoDecimals() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        List<String> values = new ArrayList<>();
        // The subscription first emits the field's current text, which is why the collected values
        // start with an empty string.
        RxUtil.textChangePrice(edit).subscribe(values::add);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // The third decimal is cut, not rounded: 12.345 becomes 12.34, and a leading dot gets a 0
        // in front.
        edit.setText("12.345");
        assertEquals("12.34", edit.getText().toString());
        edit.setText(".5");
        assertEquals("0.5", edit.getText().toString());
        assertEquals("[, 12.34, 0.5]", values.toString());
    }

    @Test
    public void datesRoundTripAndBadTextGivesZero() {
        long start = TimeUtil.parse("2024-03-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
        long end = TimeUtil.parse("2024-03-01 23:59:59", "yyyy-MM-dd HH:mm:ss");
        // From 00:00:00 to 23:59:59 is 86399 seconds, that is 86399000 ms.
        assertEquals(86399000L, end - start);
        assertEquals("20240301", TimeUtil.format(end, "yyyyMMdd"));
        assertEquals("2024-03", TimeUtil.format(TimeUtil.parse("2024-03-15", "yyyy-MM-dd"), "yyyy-MM"));
        // Text that does not match the pattern gives 0 instead of throwing.
        assertEquals(0L, TimeUtil.parse("2024/03/01", "yyyy-MM-dd"));
    }

    @Test
    public void reimbursementFromJsonShowsTheExchangeDay() {
        long time = TimeUtil.parse("2024-03-01 18:30:00", "yyyy-MM-dd HH:mm:ss");
        ReimburseEntity entity = GsonUtil.fromJson("{\"exchangeTime\":" + time + "}", ReimburseEntity.class);
        assertEquals("2024-03-01", entity.getExchangeTime());
        // With no exchangeTime the getter returns a fixed placeholder text instead of null.
        assertEquals("无", GsonUtil.fromJson("{}", ReimburseEntity.class).getExchangeTime());
    }
}
