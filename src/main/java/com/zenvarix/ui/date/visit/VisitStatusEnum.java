/*
 * Maps each visit status to a string resource and resolves its display text through the
 * application context.
 */
package com.zenvarix.ui.date.visit;

import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;

public enum  VisitStatusEnum {
    /* 已拜访 */
    VISITED(R.string.text_visit_status_visited),

    /* 正在拜访*/
    IN_VISIT(R.string.text_visit_status_in_visit),
    /* 未拜访 */
    UN_VISIT(R.string.text_visit_status_un_visit),

    REPORT(R.string.text_visit_status_report);

    VisitStatusEnum(Integer resId) {
        this.resId = resId;
    }

    private Integer resId;

    public Integer getResId() {
        return resId;
    }

    /**
     * Returns "" when resId is null or not positive, as happens with the no-argument constructor,
     * which leaves resId null.
     */
    public String getVisitItemName() {
        String visitItemName = "";
        if (resId != null && resId>0) {
            visitItemName = SFAApplication.getAppContext().getResources().getString(resId);
        }
        return visitItemName;
    }

    VisitStatusEnum() {
    }
}
