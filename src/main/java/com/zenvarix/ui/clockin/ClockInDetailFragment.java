package com.zenvarix.ui.clockin;

import com.zenvarix.ui.clockin.businesstrip.BusinessTripClockInDetailFragment;

/**
 * Detail of one clock-in record (action clockInDetail): the record screen of the business-trip
 * clock-in, which reads the record from KEY_INFO.
 */
public class ClockInDetailFragment extends BusinessTripClockInDetailFragment {
}
