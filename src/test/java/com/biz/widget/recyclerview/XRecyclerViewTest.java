/*
 * Exercises XRecyclerView and SuperRecyclerView in a bare Activity, each measured and laid out at
 * 480 by 1000 px with 100 px rows, so ten rows fill the screen. Tests drive the views with
 * synthetic touch events, scrollBy and adapter changes, then check the refresh listener, the more
 * listener and the progress and empty views. show() has to run before any gesture or scroll, since
 * only then are row positions known; pullDown also ends the spinner animation by hand.
 */
package com.biz.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The list view most screens use: pull-to-refresh, load more, and its empty and progress views. */
@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {

    /**
     * With a 1000 px high view this puts ten rows on screen, which the scroll distances in the
     * load-more test rely on.
     */
    private static final int ROW_HEIGHT = 100;

    private Activity mActivity;

    /** Rows of fixed height showing their position. */
    private static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<String> mRows = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(mRows.get(position));
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        /**
         * Replaces the whole list and notifies, which is the change the views react to when hiding
         * the progress view or toggling the empty view.
         */
        void setRows(int count) {
            mRows = new ArrayList<>(Collections.nCopies(count, "row"));
            notifyDataSetChanged();
        }
    }

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Measured and laid out by hand at an exact size, then the looper is idled, so rows are placed
     * before the test scrolls or touches.
     */
    private <T extends XRecyclerView> T show(T view, RowAdapter adapter) {
        view.setLayoutManager(new LinearLayoutManager(mActivity));
        view.setAdapter(adapter);
        mActivity.setContentView(view, new ViewGroup.LayoutParams(480, 1000));
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * The finger moves from y 10 to y 810 in 20 px steps, an 800 px pull, then lifts.
     */
    private void pullDown(View target) {
        long time = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 240, 10, 0));
        for (int y = 30; y <= 810; y += 20) {
            target.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_UP, 240, 810, 0));
        // the spinner then settles with a view animation whose end tells the listener; views are not
        // drawn here, so the animation is ended by hand
        ViewGroup swipe = (ViewGroup) ((ViewGroup) target).getChildAt(0);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View child = swipe.getChildAt(i);
            if (child.getAnimation() != null) {
                try {
                    // onAnimationEnd is not public on View, so it is called by reflection; that
                    // triggers the animation's end listener, which reports the refresh.
                    Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
                    onAnimationEnd.setAccessible(true);
                    onAnimationEnd.invoke(child);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingTheListDownReachesTheRefreshListenerOnlyOnceOneIsSet() {
        RowAdapter adapter = new RowAdapter();
        adapter.setRows(20);
        XRecyclerView view = show(new XRecyclerView(mActivity), adapter);
        int[] refreshes = {0};

        pullDown(view);
        // A pull with no listener set leaves the layout not refreshing.
        assertFalse(view.mSwipeRefreshLayout.isRefreshing());

        view.setRefreshListener(() -> refreshes[0]++);
        pullDown(view);
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void scrollingNearTheEndAsksForMoreOncePerPageWhileMoreAreExpected() {
        RowAdapter adapter = new RowAdapter();
        adapter.setRows(50);
        SuperRecyclerView view = show(new SuperRecyclerView(mActivity), adapter);
        List<Integer> asked = new ArrayList<>();
        // With threshold 10: after 1000 px the last visible row is about 19, 30 rows from the end,
        // so no call; after 3000 px it is about 39, within 10 of 50, so one call with 50; a
        // further 500 px adds none.
        view.setupMoreListener((overallItemsCount, itemsBeforeMore, maxLastVisiblePosition) -> asked.add(overallItemsCount), 10);

        view.getRecyclerView().scrollBy(0, 1000);
        assertEquals(0, asked.size());
        view.getRecyclerView().scrollBy(0, 2000);
        assertEquals(Collections.singletonList(50), asked);
        view.getRecyclerView().scrollBy(0, 500);
        assertEquals(1, asked.size());

        adapter.setRows(80);
        // setLoadCount(true) re-arms the listener for the 80 rows; at 6500 px the last visible row
        // is about 75, which gives the second call with 80.
        view.setLoadCount(true);
        shadowOf(Looper.getMainLooper()).idle();
        view.getRecyclerView().scrollBy(0, 3000);
        assertEquals(2, asked.size());
        assertEquals(80, (int) asked.get(1));

        // With loading turned off, further scrolling asks for nothing more.
        view.setLoadCount(false);
        view.getRecyclerView().scrollBy(0, 1000);
        assertEquals(2, asked.size());
    }

    @Test
    public void theProgressViewGivesWayToTheRowsOrToTheEmptyView() {
        RowAdapter adapter = new RowAdapter();
        XRecyclerView view = show(new XRecyclerView(mActivity), adapter);
        // The progress view shows until the adapter first reports its data; an empty list then
        // hides it and shows the empty view.
        assertEquals(View.VISIBLE, view.getProgressView().getVisibility());

        adapter.setRows(0);
        assertEquals(View.GONE, view.getProgressView().getVisibility());
        assertEquals(View.VISIBLE, view.getEmptyView().getVisibility());

        adapter.setRows(3);
        assertEquals(View.GONE, view.getEmptyView().getVisibility());
    }
}
