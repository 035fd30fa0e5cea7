/*
 * Shows a paged, pull-to-refresh list of media records fetched through the view model, with each
 * row held as a JSON object, and opens a detail screen when a row is tapped. onAttach builds the
 * view model and reads the page title from the host activity's intent. onViewCreated then sets the
 * title, wires the views and listeners, and makes the first request. request replaces the
 * adapter's rows, while loadMore appends rows and tells the adapter whether more pages remain. A
 * RESULT_OK return from the detail screen triggers a fresh request.
 */
package com.zenvarix.ui.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.media.adapter.MediaAdapter;
import com.zenvarix.ui.media.viewmodel.MediaListViewModel;

/**
 * 工程：MediaListFragment
 * 描述：媒体列表页(包含网络媒体、行车媒体等)，点击cell跳转至详情页
 */
public class MediaListFragment extends BaseFragment {

    /**
     * Request code used when starting the detail screen; onActivityResult matches on it before
     * reloading.
     */
    private static final int MEDIA_DETAIL_PAGE = 2001;

    private MediaListViewModel mViewModel;
    private AppCompatImageView mImgSearch;
    private EditText mEdSearch;
    private MediaAdapter mAdapter;
    private XRecyclerView mXRecyclerView;
    private String title;
    private Spinner mSpinner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model must exist before initView runs, because the adapter is built from
        // mViewModel.getType().
        mViewModel = new MediaListViewModel(getActivity());
        initViewModel(mViewModel);
        // The title is read from the hosting activity's intent and applied later in onViewCreated.
        title = getActivity().getIntent().getStringExtra("KEY_VALUE_NAME");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(title);
        initView();
        // initView must come before request, because the request callback writes into mAdapter,
        // which initView creates.
        request();
    }

    private void initView() {
        mImgSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mEdSearch = (EditText) findViewById(R.id.edit_search);
        mEdSearch.setHint(getString(R.string.text_please_input) + getString(R.string.text_please_media_name));
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mXRecyclerView.setBackgroundColor(getColor(R.color.color_e5e5e5));
        mXRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 2-pixel gap under every row, so the grey list background shows through
                // as a divider.
                outRect.set(0,0,0,2);
            }
        });
        // The adapter chooses one row binder for the whole list from this type string.
        mAdapter = new MediaAdapter(mViewModel.getType(), getActivity());
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        // The adapter calls loadMore when the list is scrolled toward its end.
        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // All extras come from the tapped row; KEY_VALUE carries the row's whole string form
            // so the detail screen gets every field.
            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", mAdapter.getItem(position).getString("activityStyle"))
                    .putExtra("KEY_ID", mAdapter.getItem(position).getString("mediaCode"))
                    .putExtra("KEY_VALUE", mAdapter.getItem(position).toString())
                    .startParentActivity(this, MediaDetailFragment.class, MEDIA_DETAIL_PAGE);
        });
        // Pull-to-refresh reruns the same first-page request.
        mXRecyclerView.setRefreshListener(this::request);
        setListener();
    }

    protected void initSpinner() {
        // 初始化下拉框
        String[] stringArray = getResources().getStringArray(R.array.media_list_spinner_text_array);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, stringArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(arrayAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String field;
                // Maps the spinner position to a field name for the view model: 0 gives costType,
                // 1 gives subdivision, and any other position gives activityStyle.
                if (position == 0) {
                    field = "costType";
                } else if (position == 1) {
                    field = "subdivision";
                } else {
                    field = "activityStyle";
                }
                mViewModel.setField(field);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setListener() {
        // Tapping the search icon reloads the list; text changes are passed to the consumer
        // returned by setSearchKey, and request is not called here for typing.
        bindUi(RxUtil.click(mImgSearch), avoid -> request());
        bindUi(RxUtil.textChanges(mEdSearch), mViewModel.setSearchKey());
    }

    /**
     * 网络请求列表
     */
    private void request() {
        mViewModel.requestMediaList(result -> {
            // Replaces all existing rows with the freshly deserialized list instead of appending.
            mAdapter.setNewData(Ason.deserializeList(result, Ason.class));
            // Set again on every response; the adapter shows this layout only while the list has
            // no rows.
            mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // The first callback reports whether another page exists: true marks this load done so a
        // later scroll can load again, false ends loading for good. The second callback appends
        // the new rows.
        mViewModel.loadMore(hasNext -> {
                    if (hasNext) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                },
                result -> mAdapter.addData(Ason.deserializeList(result, Ason.class)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for this request code and RESULT_OK, so a cancelled detail screen leaves
        // the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == MEDIA_DETAIL_PAGE) {
            request();
        }
    }
}
