/*
 * Builds the visit calendar tab from the dateConfig/datePage action as a fragment added to a plain
 * BaseActivity, after logging in and saving the fetched configuration, then checks its list, map,
 * task marks and the screens its rows and menu start. The VisitsBackend rule answers the app's
 * requests and records their bodies: tests read back the visitDate asked for, and replace an
 * answer with answer before acting. Views are laid out at fixed pixel sizes before children or
 * pixels are read, and waitFor polls until a list or map reaches the expected count.
 */
package com.quavivia.app.ui.date;

import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.biz.base.BaseActivity;
import com.biz.base.BaseFragment;
import com.biz.base.ParentActivity;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.sfa.widget.SFAActionEntity;
import com.elrolin.calendar.widget.calendar.month.MonthCalendarView;
import com.elrolin.calendar.widget.calendar.month.UserMonthView;
import com.quavivia.app.R;
import com.quavivia.app.model.ConfigModel;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.date.visit.VisitMatterFragment;
import com.zenvarix.ui.map.MapActivity;
import com.zenvarix.ui.visit.DisplayMonthFragment;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The visit calendar, the dateConfig tab of the home screen as MainActivity builds it. */
@RunWith(RobolectricTestRunner.class)
public class DateFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    private BaseActivity mHome;

    private View openTab() {
        return openTab(null);
    }

    /** With that configuration of the page in place of the stand-in's, when one is given. */
    private View openTab(String datePage) {
        // Blocking calls, so the configuration is fetched and saved before the fragment is built.
        UserModel.login("zhangming", "123456").toBlocking().single();
        List<Map<String, String>> config = ConfigModel.getConfig().toBlocking().single().data;
        // With no page given nothing is replaced; otherwise only the entry keyed datePage takes
        // the new value.
        config.stream().filter(page -> datePage != null && "datePage".equals(page.get("key"))).forEach(page -> page.put("value", datePage));
        // Saved so getActionFragment and the fragment read the changed configuration.
        SFAConfigManager.saveSfaConfig(config, "md5");
        SFAActionEntity tab = new SFAActionEntity(new Ason(
                "{\"title\": \"日程\", \"icon\": \"\", \"actionType\": \"dateConfig\", \"actionName\": \"datePage\"}"));
        BaseFragment fragment = SFAIntentBuilder.getActionFragment(tab);
        // The fragment reads its name and parameters from these two argument keys.
        Bundle args = new Bundle();
        args.putString("KEY_CONFIG_NAME", tab.actionName);
        args.putString("KEY_CONFIG_PARA", tab.buildPara);
        fragment.setArguments(args);
        mHome = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow creates the view synchronously, so getView is not null on return.
        mHome.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Large enough that every row of the list is laid out and has a child view.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The row of the list showing that terminal. */
    private static View row(RecyclerView list, String terminal) {
        // Children exist only after layout, so it comes first; matching is on exact tv_name text,
        // and a missing terminal fails the test.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && terminal.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + terminal);
    }

    @Test
    public void todaysVisitsAreListedAndOneOpensItsVisitItems() throws Exception {
        View view = openTab();
        RecyclerView list = view.findViewById(R.id.rvScheduleList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        long asked = mBackend.lastBody(R.string.api_date_list).getLong("visitDate");
        // The first request asks for a visitDate within a minute of now, which is today.
        assertTrue(Math.abs(System.currentTimeMillis() - asked) < 60000);
        layout(list);
        // The first child carries the planned total, formatted from text_plan_count with 3.
        assertEquals(mHome.getString(R.string.text_plan_count, 3), ((TextView) list.getChildAt(0).findViewById(R.id.tv_total)).getText().toString());

        row(list, "鼓楼烟酒店").performClick();
        Intent visit = shadowOf(mHome).getNextStartedActivityForResult().intent;
        assertEquals(VisitMatterFragment.class.getName(), visit.getStringExtra(ParentActivity.KEY_FRAGMENT));
        // The row's terminalCode is handed on inside the JSON of KEY_CONFIG_PARA.
        assertEquals("T10001", new Ason(visit.getStringExtra("KEY_CONFIG_PARA")).getString("terminalCode"));

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The menu item with id 0 opens the temporary-visit terminal list.
        toolbar.getMenu().performIdentifierAction(0, 0);
        Intent temporary = shadowOf(mHome).getNextStartedActivityForResult().intent;
        assertEquals("terminalVisitAddTempVisitTerminalList", temporary.getStringExtra("KEY_CONFIG_NAME"));
    }

    @Test
    public void theItemActionOfAVisitsStatusGetsTheVisitsParametersWithoutADefaultAction() throws Exception {
        // The item action is chosen by the row's visitStatus value, here UN_VISIT, and actionPara
        // names the fields copied into its parameters.
        View view = openTab("{\"title\": \"日程\", \"dataActionKey\": \"visitStatus\", \"itemAction\": {\"UN_VISIT\":"
                + " {\"actionType\": \"configPage\", \"actionName\": \"terminalVisitPlan\", \"actionPara\": [\"terminalCode\"]}}}");
        RecyclerView list = view.findViewById(R.id.rvScheduleList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        row(list, "鼓楼烟酒店").performClick();
        // the visit's items open after the action, so they come first from the latest
        assertEquals(VisitMatterFragment.class.getName(), shadowOf(mHome).getNextStartedActivityForResult().intent.getStringExtra(ParentActivity.KEY_FRAGMENT));
        // The configured action comes second, with the terminalCode copied over.
        Intent action = shadowOf(mHome).getNextStartedActivityForResult().intent;
        assertEquals("terminalVisitPlan", action.getStringExtra("KEY_CONFIG_NAME"));
        assertEquals("T10001", new Ason(action.getStringExtra("KEY_CONFIG_PARA")).getString("terminalCode"));
    }

    @Test
    public void anotherDayIsAskedForAndItsOpenVisitsCannotStart() throws Exception {
        View view = openTab();
        RecyclerView list = view.findViewById(R.id.rvScheduleList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        Calendar day = Calendar.getInstance();
        // Stays in the shown month: on the 1st the next day is taken, on any other date the
        // previous one, so the 15th gives the 14th.
        day.add(Calendar.DATE, day.get(Calendar.DATE) == 1 ? 1 : -1);
        // Replaced before the tap, so the new day's request gets this single UN_VISIT visit.
        mBackend.answer(R.string.api_date_list, "{\"code\": 0, \"msg\": \"\", \"data\": [{\"visitId\": \"\", \"visitItemId\": \"5001\","
                + " \"visitType\": \"TERMINAL\", \"terminalCode\": \"T10001\", \"terminalName\": \"鼓楼烟酒店\", \"latitude\": \"32.0662\","
                + " \"longitude\": \"118.7784\", \"visitStatus\": \"UN_VISIT\"}]}");
        ((MonthCalendarView) view.findViewById(R.id.mcvCalendar)).onClickDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        Calendar asked = Calendar.getInstance();
        asked.setTimeInMillis(mBackend.lastBody(R.string.api_date_list).getLong("visitDate"));
        // The request asked for the tapped day, not today.
        assertEquals(day.get(Calendar.DATE), asked.get(Calendar.DATE));

        row(list, "鼓楼烟酒店").performClick();
        // A visit on another day cannot start: a toast appears and no screen is launched.
        waitFor(() -> mHome.getString(R.string.text_msg_can_not_today_visit).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(mHome).getNextStartedActivityForResult());
    }

    @Test
    public void theMapShowsTheDaysVisitsAndTheDisplayVisitOpens() throws Exception {
        // The current position the map centres on.
        VisitsBackend.locateAt(32.0603, 118.7969, "江苏省南京市玄武区中山路18号");
        View view = openTab();
        RecyclerView list = view.findViewById(R.id.rvScheduleList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked; the map is the next activity started.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Intent shown = shadowOf(mHome).getNextStartedActivity();
        assertEquals(MapActivity.TYPE_VISIT, shown.getIntExtra("KEY_VALUE", 0));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shown).setup().get();
        // The map draws three overlays for the day's visits.
        waitFor(() -> overlays(map).size() == 3);
        assertEquals(map.getString(R.string.text_un_complete), ((TextView) map.findViewById(R.id.unexecuted)).getText().toString());

        // The menu item with id 1 opens the display month.
        toolbar.getMenu().performIdentifierAction(1, 0);
        Intent display = shadowOf(mHome).getNextStartedActivityForResult().intent;
        assertEquals(DisplayMonthFragment.class.getName(), display.getStringExtra(ParentActivity.KEY_FRAGMENT));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDayWithVisitTasksIsMarkedBesideItsNumber() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The task answer covers only tomorrow, as a yyyy-MM-dd to yyyy-MM-dd range.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime());
        mBackend.answer(R.string.api_query_task, "{\"code\": 0, \"msg\": \"\", \"data\": {\"list\": [{\"timeQuantum\": \"" + day + "~" + day + "\"}]}}");
        MonthCalendarView calendar = openTab().findViewById(R.id.mcvCalendar);
        Calendar today = Calendar.getInstance();
        // A month view built directly holds no task data, so its pixels are the unmarked reference
        // for the current month.
        int[] unmarked = draw(new UserMonthView(mHome, null, null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), 0));
        // Waits until the live month view draws differently from the reference, meaning the mark
        // has arrived.
        waitFor(() -> calendar.getCurrentMonthView() != null && !Arrays.equals(draw(calendar.getCurrentMonthView()), unmarked));
        int[] marked = draw(calendar.getCurrentMonthView());
        // the mark paints only the cell's empty corner: no pixel of a day number changes
        for (int i = 0; i < marked.length; i++) {
            // The top-left pixel of the reference is taken as the cell background; a changed pixel
            // must have been background before.
            assertTrue(marked[i] == unmarked[i] || unmarked[i] == unmarked[0]);
        }
    }

    /** The month as a 360dp-wide phone shows it. */
    private static int[] draw(View month) {
        // At xhdpi, 720 pixels are 360dp.
        month.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        month.layout(0, 0, 720, 480);
        Bitmap bitmap = Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888);
        month.draw(new Canvas(bitmap));
        int[] pixels = new int[720 * 480];
        // Row-major copy with a stride of 720, so pixel (x, y) lands at index y * 720 + x.
        bitmap.getPixels(pixels, 0, 720, 0, 0, 720, 480);
        return pixels;
    }

    /** What the map stand-in keeps drawn (it has no getter: the app only puts things on it). */
    private static List<?> overlays(MapActivity map) {
        try {
            // The overlays are read from the private mOverlays field by reflection; a missing or
            // inaccessible field turns into an AssertionError.
            Field overlays = BaiduMap.class.getDeclaredField("mOverlays");
            overlays.setAccessible(true);
            return (List<?>) overlays.get(((MapView) map.findViewById(R.id.map)).getMap());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
