/*
 * Checks the fragment host reached through IntentBuilder.startParentActivity. The started intent
 * must target ParentActivity, and the hosted DetailFragment must see the builder's extras and
 * title and share the host's toolbar. Back presses must go to the fragment before the screen
 * closes, and failed view model requests must reach the fragment's error method with a code and be
 * shown as a toast. Each test opens its own screen through open and finds the fragment in
 * R.id.frame_holder.
 */
package com.biz.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.http.HttpErrorException;
import com.biz.http.ResponseJson;
import com.biz.http.R;
import com.biz.util.IntentBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/** A fragment screen opened the way the app opens them: IntentBuilder.startParentActivity. */
@RunWith(RobolectricTestRunner.class)
public class ParentActivityTest {

    /** Shows the extras it is opened with, keeps the errors it gets, consumes back presses while mKeep is set. */
    public static class DetailFragment extends BaseFragment implements FragmentBackHelper {
        /**
         * Returned by onBackPressed; true keeps the screen open.
         */
        boolean mKeep = true;
        /**
         * Counts every back press the host passes down.
         */
        int mBackPresses;
        /**
         * Each error recorded as code:message, e.g. 401:登录已过期.
         */
        List<String> mErrors = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getContext());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ((TextView) view).setText(getIntent().getStringExtra("KEY_ID") + "/" + getIntent().getIntExtra("KEY_TYPE", 0));
            // Only a screen opened with KEY_NAME sets its own title.
            if (getIntent().hasExtra("KEY_NAME")) {
                setTitle(getIntent().getStringExtra("KEY_NAME"));
            }
        }

        @Override
        public void error(int code, String message) {
            mErrors.add(code + ":" + message);
            // Recording first and then calling super keeps the base class's handling, whose toast
            // the error test checks.
            super.error(code, message);
        }

        @Override
        public boolean onBackPressed() {
            mBackPresses++;
            return mKeep;
        }
    }

    /**
     * Starts DetailFragment from a fresh BaseActivity with request code 7 and takes the intent
     * that Robolectric recorded as started for result. It checks that this intent names
     * ParentActivity, then builds and sets up ParentActivity with it.
     */
    private ParentActivity open(IntentBuilder builder) {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        builder.startParentActivity(from, DetailFragment.class, 7);
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(ParentActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ParentActivity.class, started).setup().get();
    }

    @Test
    public void fragmentOpenedThroughIntentBuilderReceivesItsExtrasAndTitle() {
        ParentActivity activity = open(IntentBuilder.Builder()
                .putExtra("KEY_ID", "T0042")
                .putExtra("KEY_TYPE", 3)
                .setTitle("终端详情"));

        DetailFragment fragment = (DetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_holder);
        // KEY_ID T0042 and KEY_TYPE 3 give the text T0042/3; without KEY_TYPE the default 0 would
        // show.
        assertEquals("T0042/3", ((TextView) fragment.getView()).getText().toString());
        assertEquals("终端详情", activity.mToolbar.getTitle().toString());
        assertEquals(activity.mToolbar, fragment.mToolbar);

        // A title the fragment sets itself stays on the host's toolbar.
        assertEquals("拜访记录", open(IntentBuilder.Builder().putExtra("KEY_NAME", "拜访记录")).mToolbar.getTitle().toString());
    }

    @Test
    public void backPressReachesTheFragmentFirstAndClosesTheScreenOnlyWhenNotConsumed() {
        ParentActivity activity = open(IntentBuilder.Builder().putExtra("KEY_ID", "T0042"));
        DetailFragment fragment = (DetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_holder);

        // mKeep is true, so the fragment consumes the press and the activity stays open.
        activity.onBackPressed();
        assertEquals(1, fragment.mBackPresses);
        assertFalse(activity.isFinishing());

        // Now the fragment returns false, so the host falls back to finishing.
        fragment.mKeep = false;
        activity.onBackPressed();
        assertEquals(2, fragment.mBackPresses);
        assertTrue(activity.isFinishing());
    }

    /** A view model whose request fails the way the app's do. */
    static class FailingViewModel extends BaseViewModel {
        FailingViewModel(Object fragment) {
            super(fragment);
        }

        /**
         * Passes an empty success handler and error::onError as the failure handler, so a failure
         * goes through the view model's error path to the fragment.
         */
        void request(Observable<String> observable) {
            submitRequest(observable, s -> {
            }, error::onError);
        }
    }

    @Test
    public void failedRequestsOfTheViewModelReachTheFragmentWithTheServerCodeAndAreShown() throws InterruptedException {
        ParentActivity activity = open(IntentBuilder.Builder());
        DetailFragment fragment = (DetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_holder);
        FailingViewModel viewModel = new FailingViewModel(fragment);
        fragment.initViewModel(viewModel);
        ResponseJson expired = new ResponseJson();
        expired.code = 401;
        expired.msg = "登录已过期";

        // An HttpErrorException carries the server's code 401 and its message; it is expected as
        // 401:登录已过期 and as the latest toast.
        viewModel.request(Observable.error(new HttpErrorException(expired)));
        awaitErrors(fragment, 1);
        assertEquals("401:登录已过期", fragment.mErrors.get(0));
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());

        // error.onError does not end the stream: the next failure arrives too
        viewModel.request(Observable.error(new IOException("网络连接失败")));
        // A plain IOException has no server code, so it is recorded with -1 and its own message.
        awaitErrors(fragment, 2);
        assertEquals("-1:网络连接失败", fragment.mErrors.get(1));
    }

    private static void awaitErrors(DetailFragment fragment, int count) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart (about 2 seconds), and runs the posted main-looper
        // tasks each time. It stops as soon as count errors are recorded. It does not fail by
        // itself; the assertions after it do.
        for (int i = 0; i < 200 && fragment.mErrors.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
