/*
 * Drives the photo forms taken without registration under Robolectric. It opens the list through
 * the photoGalleryList action and waits for rows built from the rule's server answers. It then
 * clicks a row or toolbar menu item 0 and checks the screen that was started, its extras, the
 * latest toast and the request log. The save test fills the form in steps so that each press of
 * menu item 0 stops at a different check. The third test sets its detail answer before opening the
 * list, so the detail request made after the click gets that body.
 */
package com.zenvarix.ui.activity.takephotowithoutregist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo forms taken without registration are listed, and one opens in its detail; a new
 * form without remark or photos is not saved.
 */
@RunWith(RobolectricTestRunner.class)
public class WithoutRegistFormTest {

    /**
     * JUnit makes a new rule instance for each test; its answer and log calls below set the
     * server's replies and check which requests were sent.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void formsAreListedAndOneOpens() throws Exception {
        ParentActivity forms = StandIn.action("photoGalleryList", null);
        RecyclerView list = StandIn.list(forms.findViewById(R.id.rv_take_photo_without_regist_form));
        // Rows fill after the screen opens, so the title is awaited before any assertion reads the
        // list text.
        StandIn.await(() -> StandIn.text(list).contains("玄武区门店陈列拍照"));
        assertTrue(StandIn.text(list).contains("PZ202612001"));

        list.getChildAt(0).performClick();
        // peekNextStartedActivity reads the started intent without taking it off the queue.
        Intent started = shadowOf(forms).peekNextStartedActivity();
        assertEquals(WithoutRegistFormDetailFragment.class.getName(), StandIn.startedScreen(forms));
        // The id is read through get and String.valueOf, so the check passes whether it was put as
        // the number 301 or the string "301".
        assertEquals("301", String.valueOf(started.getExtras().get("KEY_ID")));
    }

    @Test
    public void newFormWithoutRemarkOrPhotosIsNotSaved() throws Exception {
        ParentActivity forms = StandIn.action("photoGalleryList", null);
        // Menu item 0 of the list screen starts the add form.
        StandIn.menu(forms, 0);
        assertEquals(WithoutRegistFormAddFragment.class.getName(), StandIn.startedScreen(forms));
        ParentActivity add = StandIn.next(forms);
        // The add form's toolbar menu is filled later, so the test waits for it before pressing
        // item 0 to save.
        StandIn.await(() -> StandIn.toolbar(add).getMenu().size() > 0);
        View fields = add.findViewById(R.id.sldv_ll);
        // Only the first widget, the title, is filled, so the first save has a title and no
        // remark.
        StandIn.<EditText>views(fields, R.id.widget).get(0).setText("鼓楼区门店陈列拍照");

        // A save with a title but no remark must stop at the remark toast.
        StandIn.menu(add, 0);
        assertEquals(add.getString(R.string.text_input_remark), ShadowToast.getTextOfLatestToast());

        // Remark text goes into every EditText among the sfa_widget views instead of one field
        // picked by position.
        for (View field : StandIn.views(fields, R.id.sfa_widget)) {
            if (field instanceof EditText) ((EditText) field).setText("端架陈列完成");
        }
        StandIn.menu(add, 0);
        // With a remark but no photos, the next save stops at the photo toast, and the log shows
        // the save request was never sent.
        assertEquals(add.getString(R.string.text_please_take_photoes), ShadowToast.getTextOfLatestToast());
        assertFalse(mStandIn.log().contains("savePhotoWithoutRegist"));
    }

    @Test
    public void formWithoutActivityAndCostNamesShowsThemEmpty() throws Exception {
        // The detail reply has a title and remark but no activity or cost names, and an empty
        // photoItemList, so the second and third widgets should stay empty.
        mStandIn.answer("api/activityRegistrationApi/getPhotoWithoutRegistDetail", "{\"code\":0,\"msg\":\"\",\"data\":{\"baseInfo\":"
                + "{\"id\":301,\"baseInfoCode\":\"PZ202612001\",\"title\":\"玄武区门店陈列拍照\",\"remark\":\"堆头陈列完整\","
                + "\"ownerId\":\"U1\",\"status\":0,\"createTimestamp\":1765785600000},\"photoItemList\":[]}}");
        ParentActivity forms = StandIn.action("photoGalleryList", null);
        RecyclerView list = StandIn.list(forms.findViewById(R.id.rv_take_photo_without_regist_form));
        StandIn.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        ParentActivity detail = StandIn.next(forms);
        View fields = detail.findViewById(R.id.sldv_ll);
        // A non-empty title widget shows that the detail reply has been bound to the form.
        StandIn.await(() -> StandIn.<EditText>views(fields, R.id.widget).get(0).length() > 0);
        assertEquals("玄武区门店陈列拍照", StandIn.<EditText>views(fields, R.id.widget).get(0).getText().toString());
        assertEquals("", StandIn.<EditText>views(fields, R.id.widget).get(1).getText().toString());
        assertEquals("", StandIn.<EditText>views(fields, R.id.widget).get(2).getText().toString());
    }
}
