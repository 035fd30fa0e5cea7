/*
 * Supplies option rows for an action name and SFASourceEntity, handing them to the callback as an
 * AsonArray of Ason objects.
 */
package com.biz.sfa.widget;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;

import rx.functions.Action1;

public interface HttpDataSource {
    void getSource(String sourceAction, SFASourceEntity sfaSourceEntity, Action1<AsonArray<Ason>> postJsonArrayAction1);
}
