/*
 * Tests the month list and the add form for business-trip clock-ins against the VisitsBackend
 * rule, logging in as a fixed user before each test. The list test reads the first row's hotel
 * label and the employee number sent with the list request. The add test saves with only the
 * located address filled and expects the missing-hotel toast. With the hotel set it expects the
 * selfie toast instead, and the screen must stay open. editText finds the form's inputs by
 * position.
 */
package com.zenvarix.ui.clockin.businesstrip;

import static com.zenvarix.ui.visit.VisitsBackend.locateAt;
import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The month's business-trip clock-ins; a new one needs the hotel and a selfie. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTripClockInTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Before
    public void logIn() {
        // toBlocking().single() waits for the login to finish, so later requests carry this user;
        // the list request's employeeNo U10001 is checked against it.
        UserModel.login("zhangming", "123456").toBlocking().single();
    }

    @Test
    public void theMonthListShowsTheHotelsOfTheStandIn() throws Exception {
        ParentActivity activity = StandIn.action("businessTripClockInList", null);
        // The XRecyclerView wraps the list, and its inner RecyclerView holds the rows that are
        // counted and read.
        RecyclerView list = ((XRecyclerView) activity.findViewById(R.id.rv_business_trip_clock_in)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);
        TextView hotel = list.getChildAt(0).findViewById(R.id.tv_hotel_name);
        assertEquals("酒店名称：金陵饭店", hotel.getText().toString());
        assertEquals("U10001", mBackend.lastBody(R.string.api_employee_trade_clock_in_list).getString("employeeNo"));
    }

    @Test
    public void aClockInIsRefusedWithoutTheHotelOrWithoutASelfie() throws Exception {
        locateAt(32.0603, 118.7969, "江苏省南京市玄武区中山路18号");
        ParentActivity activity = open(BusinessTripClockInAddFragment.class, null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Input 2 is the address filled from the location; once it has text, the form is ready to
        // save.
        waitFor(() -> editText(activity, 2).getText().length() > 0);

        // Menu item 0 is save; the hotel is checked before the selfie, so the first tap stops at
        // the hotel.
        toolbar.getMenu().performIdentifierAction(0, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_input_hotal_name), ShadowToast.getTextOfLatestToast());

        editText(activity, 0).setText("金陵饭店");
        toolbar.getMenu().performIdentifierAction(0, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.self_photo_not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** The n-th input of the form (hotel, area, address). */
    private static EditText editText(Activity activity, int n) {
        android.view.ViewGroup layout = activity.findViewById(R.id.layout);
        int found = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            EditText widget = layout.getChildAt(i).findViewById(R.id.widget);
            // found++ == n compares before incrementing, so with n = 2 the third child holding a
            // widget is returned; children without one are skipped and not counted.
            if (widget != null && found++ == n) {
                return widget;
            }
        }
        // Fails the test when the form has fewer than n + 1 inputs.
        throw new AssertionError("no input " + n);
    }
}
