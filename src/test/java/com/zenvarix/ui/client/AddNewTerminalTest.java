/*
 * Exercises the terminal add and edit form, reached either through the customer list's add menu or
 * opened directly with KEY_ID T1001. Helpers find the submit button by its text and wait for the
 * terminal detail request, so the form already holds the loaded details when a test edits or
 * submits it. The add test walks the checks in order: name, then dealer for a dealer-served
 * channel, then terminal type. It picks a dealer on the dealer screen and feeds the result back by
 * hand. The edit tests either answer the duplicate check with code 1804 to reach the duplicates
 * screen, or read the name sent to that check.
 */
package com.zenvarix.ui.client;

import static com.zenvarix.ui.client.ClientFragmentTest.start;
import static com.zenvarix.ui.client.MyTerminalFragmentTest.field;
import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A new terminal needs its name, and for a dealer channel its dealer; an edited terminal that the server finds duplicated opens the duplicates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.biz.sfa.offline.OfflineApplication.class)
public class AddNewTerminalTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    /**
     * Depth-first search for the first TextView whose text is 提交, returning null if the tree has
     * none, so the button is found by its label.
     */
    private static View submit(View view) {
        if (view instanceof TextView && "提交".equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = submit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the edited terminal's form shows its submit button and the terminal's details have been asked for and handled. */
    private void waitForTheTerminalDetails(ParentActivity edit) throws Exception {
        // Two conditions are awaited in turn: the button exists, and the detail request was sent.
        waitFor(() -> submit(edit.getWindow().getDecorView()) != null);
        waitFor(() -> {
            try {
                // lastRequest throws a checked exception, so it is wrapped in RuntimeException to
                // fit the condition lambda.
                return mBackend.lastRequest(R.string.api_terminal_particular_info) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Idling the main looper runs any queued main-thread work, such as binding the reply,
        // before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewTerminalNeedsItsNameAndForADealerChannelItsDealer() throws Exception {
        // Four channel types; index 3, dictCode 18, is the one that later makes the dealer field
        // required.
        mBackend.answer(R.string.api_get_terminal_or_channel_type, "{\"code\": 0, \"msg\": \"\", \"data\": ["
                + "{\"dictCode\": \"11\", \"dictValue\": \"便利店\"}, {\"dictCode\": \"12\", \"dictValue\": \"烟酒店\"},"
                + "{\"dictCode\": \"13\", \"dictValue\": \"餐饮\"}, {\"dictCode\": \"18\", \"dictValue\": \"团购渠道\"}]}");
        ParentActivity clients = start("customerManage");
        ((Toolbar) clients.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View tip = null;
        for (View root : (java.util.List<View>) Class.forName("android.view.WindowManagerGlobal").getMethod("getWindowViews")
                .invoke(Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null))) {
            if (root.findViewById(R.id.tv_native_add) != null) tip = root;
        }
        // tip is the last window root holding tv_native_add, and clicking that view starts the add
        // form.
        tip.findViewById(R.id.tv_native_add).performClick();
        ParentActivity add = Robolectric.buildActivity(ParentActivity.class, shadowOf(clients).getNextStartedActivity()).setup().get();
        waitFor(() -> submit(add.getWindow().getDecorView()) != null);
        // An empty form must first be refused for its missing terminal name.
        submit(add.getWindow().getDecorView()).performClick();
        waitFor(() -> "请输入终端名称".equals(ShadowToast.getTextOfLatestToast()));

        // a channel served through a dealer needs the dealer, chosen from the dealer list
        View form = add.getWindow().getDecorView();
        field(form, add.getString(R.string.text_terminal_name)).setText("玄武烟酒店");
        MyTerminalFragmentTest.choose(form, add.getString(R.string.text_channel_type_), 3);
        // submit is pressed inside the wait, so it is retried until the dealer toast has been
        // shown.
        waitFor(() -> { submit(form).performClick(); return ShadowToast.showedToast(add.getString(R.string.please_input_franchiser)); });
        field(form, add.getString(R.string.text_franchiser_name)).performClick();
        // Clicking the dealer field starts the dealer list; peek leaves that intent queued so it
        // can be passed to receiveResult later.
        ParentActivity dealers = Robolectric.buildActivity(ParentActivity.class, shadowOf(add).peekNextStartedActivity()).setup().get();
        RecyclerView rows = StandIn.list(dealers.findViewById(R.id.list));
        waitFor(() -> rows.getChildCount() == 2);
        // The second of the two dealers is ticked, then confirmed with tv_ok.
        rows.getChildAt(1).findViewById(R.id.choose).performClick();
        dealers.findViewById(R.id.tv_ok).performClick();
        // Robolectric does not pass the result between these separately built activities, so the
        // dealer screen's result code and intent are handed to the add form against the intent
        // that started it.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), shadowOf(dealers).getResultCode(), shadowOf(dealers).getResultIntent());
        assertEquals("江宁糖酒批发部", field(form, add.getString(R.string.text_franchiser_name)).getText().toString());
        // With name, channel and dealer set, the next value asked for is the terminal type.
        waitFor(() -> { submit(form).performClick(); return ShadowToast.showedToast(add.getString(R.string.please_input_terminal_type)); });
    }

    @Test
    public void anEditTheServerFindsDuplicatedOpensTheDuplicates() throws Exception {
        // Code 1804 with a list of duplicates makes submit start the duplicates screen with msg as
        // KEY_TITLE.
        mBackend.answer(R.string.api_check_repetition_terminal, "{\"code\": 1804, \"msg\": \"终端名称重复\", \"data\": [{\"terminalCode\": \"T1002\", \"terminalName\": \"鼓楼便利店\"}]}");
        ParentActivity edit = open(AddNewTerminalFragment.class, null, "KEY_ID", "T1001");
        while (shadowOf(edit).getNextStartedActivity() != null) ;
        waitForTheTerminalDetails(edit);
        submit(edit.getWindow().getDecorView()).performClick();
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent repeat = shadowOf(edit).getNextStartedActivity();
        assertEquals(RepeatTerminalFragment.class.getName(), repeat.getStringExtra(ParentActivity.KEY_FRAGMENT));
        assertEquals("终端名称重复", repeat.getStringExtra("KEY_TITLE"));

        // the duplicates show under the server's reason; one opens in claim mode
        ParentActivity duplicates = Robolectric.buildActivity(ParentActivity.class, repeat).setup().get();
        assertEquals("终端名称重复", ((TextView) duplicates.findViewById(R.id.tv_reason)).getText().toString());
        RecyclerView rows = StandIn.list(duplicates.findViewById(R.id.list));
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("编码：T1002", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_code)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.item).performClick();
        Intent terminal = shadowOf(duplicates).getNextStartedActivity();
        assertEquals(MyTerminalFragment.class.getName(), terminal.getStringExtra(ParentActivity.KEY_FRAGMENT));
        // KEY_BOOLEAN true is the flag that selects that mode.
        assertEquals(true, terminal.getBooleanExtra("KEY_BOOLEAN", false));
    }

    @Test
    public void anEditedNameIsSentWithAllItsLetters() throws Exception {
        ParentActivity edit = open(AddNewTerminalFragment.class, null, "KEY_ID", "T1001");
        View form = edit.getWindow().getDecorView();
        waitForTheTerminalDetails(edit);
        // The name mixes Latin letters and Chinese, so the check confirms none are dropped from
        // the body sent to the duplicate check.
        field(form, edit.getString(R.string.text_terminal_name)).setText("Sunrise便利店");
        submit(form).performClick();
        waitFor(() -> {
            try {
                return mBackend.lastRequest(R.string.api_check_repetition_terminal) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("Sunrise便利店", mBackend.lastBody(R.string.api_check_repetition_terminal).getString("terminalName"));
    }
}
