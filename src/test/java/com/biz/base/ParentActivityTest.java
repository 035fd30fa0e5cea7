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

import com.biz.application.BaseApplication;
import com.biz.http.R;
import com.biz.util.IntentBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A fragment screen opened the way the app opens them: IntentBuilder.startParentActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ParentActivityTest {

    /** Shows the KEY_ID extra it is opened with; consumes back presses while mKeep is set. */
    public static class DetailFragment extends BaseFragment implements FragmentBackHelper {
        boolean mKeep = true;
        int mBackPresses;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getContext());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ((TextView) view).setText(getIntent().getStringExtra("KEY_ID") + "/" + getIntent().getIntExtra("KEY_TYPE", 0));
        }

        @Override
        public boolean onBackPressed() {
            mBackPresses++;
            return mKeep;
        }
    }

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
        assertEquals("T0042/3", ((TextView) fragment.getView()).getText().toString());
        assertEquals("终端详情", activity.mToolbar.getTitle().toString());
        assertEquals(activity.mToolbar, fragment.mToolbar);
    }

    @Test
    public void backPressReachesTheFragmentFirstAndClosesTheScreenOnlyWhenNotConsumed() {
        ParentActivity activity = open(IntentBuilder.Builder().putExtra("KEY_ID", "T0042"));
        DetailFragment fragment = (DetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_holder);

        activity.onBackPressed();
        assertEquals(1, fragment.mBackPresses);
        assertFalse(activity.isFinishing());

        fragment.mKeep = false;
        activity.onBackPressed();
        assertEquals(2, fragment.mBackPresses);
        assertTrue(activity.isFinishing());
    }
}
