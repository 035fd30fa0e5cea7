package com.zenvarix.ui.protocol.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.quavivia.app.model.entity.BasePaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Paging of the searchable list screens: load-more asks for the next page, refresh for the first. */
@RunWith(RobolectricTestRunner.class)
public class BaseLazySearchListFragmentTest {

    /** Records the paging cursor of every request. */
    public static class ListFragment extends BaseLazySearchListFragment {
        final List<String> mRequested = new ArrayList<>();

        @Override
        public void initView() {
            mAdapter = new CommonAdapter<String>(R.layout.item_single_text_layout2, (helper, item) -> helper.setText(R.id.title, item));
            mSuperRefreshManager.setAdapter(mAdapter);
        }

        @Override
        public void search() {
            mRequested.add(lastFlag);
        }

        @Override
        public void lazyLoad() {
        }
    }

    private static BasePaging<String> page(String lastFlag, String... rows) {
        BasePaging<String> page = new BasePaging<>();
        page.lastFlag = lastFlag;
        page.list = new ArrayList<>(Arrays.asList(rows));
        return page;
    }

    @Test
    public void loadMoreContinuesFromTheCursorAndRefreshStartsAgain() {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder().startParentActivity(from, ListFragment.class, 1);
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, started).setup().get();
        ListFragment fragment = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_holder);

        fragment.handleList(page("p2", "协议一", "协议二"));
        fragment.mSuperRefreshManager.getRefreshLayout().autoLoadmore();
        fragment.handleList(page("p3", "协议三"));
        assertEquals(3, fragment.mAdapter.getData().size());

        fragment.mSuperRefreshManager.getRefreshLayout().autoRefresh();
        ShadowLooper.idleMainLooper();
        fragment.handleList(page("p2", "协议一"));
        assertEquals(Arrays.asList("0", "p2", "0"), fragment.mRequested);
        assertEquals(1, fragment.mAdapter.getData().size());

        fragment.handleList(page("p2"));
        assertFalse(fragment.mSuperRefreshManager.getRefreshLayout().autoLoadmore());
    }
}
