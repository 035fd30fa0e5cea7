/*
 * Setter-only value object; toAson is the only place its fields are read back.
 */
package com.zenvarix.ui.clockin.model.entity;

import android.text.TextUtils;

import com.afollestad.ason.Ason;

/**
 * One clock-in: when and where it was made. toAson builds the body of the clock-in request.
 */
public class ClockInVo {

    private long punchDate;
    private String longitude;
    private String latitude;
    private String address;

    public void setPunchDate(long punchDate) {
        this.punchDate = punchDate;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * punchDate is always written, as 0 if it was never set; longitude, latitude and address are
     * written only when non-empty. For example, with an empty address the body holds only
     * punchDate, longitude and latitude.
     */
    public Ason toAson() {
        Ason ason = new Ason();
        ason.put("punchDate", punchDate);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the key out of the
        // body.
        if (!TextUtils.isEmpty(longitude)) {
            ason.put("longitude", longitude);
        }
        if (!TextUtils.isEmpty(latitude)) {
            ason.put("latitude", latitude);
        }
        if (!TextUtils.isEmpty(address)) {
            ason.put("address", address);
        }
        return ason;
    }
}
