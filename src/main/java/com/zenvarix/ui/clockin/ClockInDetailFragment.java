package com.zenvarix.ui.clockin;

import android.content.Context;
import android.content.Intent;

import com.biz.util.GsonUtil;
import com.zenvarix.ui.clockin.businesstrip.BusinessTripClockIn;
import com.zenvarix.ui.clockin.businesstrip.BusinessTripClockInDetailFragment;

/**
 * Detail of one clock-in record (action clockInDetail): the record screen of the business-trip
 * clock-in, which reads the record from KEY_INFO. The action hands the record on as its
 * parameters (KEY_CONFIG_PARA).
 */
public class ClockInDetailFragment extends BusinessTripClockInDetailFragment {

    @Override
    public void onAttach(Context context) {
        Intent intent = getActivity().getIntent();
        intent.putExtra("KEY_INFO", GsonUtil.fromJson(intent.getStringExtra("KEY_CONFIG_PARA"), BusinessTripClockIn.class));
        super.onAttach(context);
    }
}
