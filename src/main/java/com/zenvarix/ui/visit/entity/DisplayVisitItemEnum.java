/*
 * Visit items pairing a string resource with an index, turned into display text through the
 * application context.
 */
package com.zenvarix.ui.visit.entity;

import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;

public enum DisplayVisitItemEnum {
    EXHIBIT_PHOTO_VIDEO_COLLECT(R.string.text_exhibit_video_collect, 103);

    private Integer resId;

    private int index;

    DisplayVisitItemEnum(Integer resId, int index) {
        this.resId = resId;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    DisplayVisitItemEnum() {
    }

    public Integer getResId() {
        return resId;
    }

    public String getVisitItemName() {
        // A null or non-positive resId, as the no-argument constructor leaves, yields an empty
        // name without a resource lookup.
        if (resId == null || resId <= 0) {
            return "";
        }
        return SFAApplication.getAppContext().getResources().getString(resId);
    }
}
