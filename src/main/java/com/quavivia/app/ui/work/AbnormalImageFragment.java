/*
 * Lets the user browse the local image cache as a list, open folders by tapping them and go back
 * up with the back key, while the view model holds the current directory. When the first entry of
 * a listed folder matches a fixed path pattern, a search box and a toolbar action appear. That
 * action asks for confirmation and passes the checked folder to the view model, which re-queues
 * its images for upload; the screen closes when that succeeds.
 */
package com.quavivia.app.ui.work;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentBackHelper;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.util.List;

public class AbnormalImageFragment extends BaseFragment implements FragmentBackHelper {
    private XRecyclerView mXRecyclerView;
    private AbnormalImageViewModel mViewModel;
    private EditText mEditText;
    private AppCompatImageView btnSearch;
    private FileAdapter mFileAdapter;
    private FrameLayout mSearchLayout;
    /**
     * Stops text changes from being subscribed more than once, since initSearchView runs on every
     * matching refresh.
     */
    private boolean mSearchBound;

    @Override
    public boolean onBackPressed() {
        // At the cache root the screen closes. Otherwise the last path segment is cut off, e.g.
        // cache/a/b becomes cache/a, and refresh gets an empty name so it does not descend again.
        // Both branches return true, consuming the back press.
        if (mViewModel.getFileDir().equals(UploadImageUtil.getCachePath())) {
            finish();
        } else {
            mViewModel.setFileDir(mViewModel.getFileDir().substring(0, mViewModel.getFileDir().lastIndexOf('/')));
            refresh("");
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so the view model exists before onViewCreated reads its file list.
        mViewModel = new AbnormalImageViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset because the views are rebuilt here, so any earlier text-change binding belonged to
        // an old EditText.
        mSearchBound = false;
        setTitle(R.string.text_upload_record);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mEditText = (EditText) findViewById(R.id.edit_search);
        btnSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mSearchLayout = (FrameLayout) findViewById(R.id.search_layout);
        mFileAdapter = new FileAdapter();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mFileAdapter);
        mXRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(1)
                .color(getColor(R.color.color_eeeeee))
                .build());
        // Starts at the view model's current directory, which is the cache root for a new view
        // model.
        mFileAdapter.setNewData(mViewModel.getFileList());
        mFileAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Only directories open; tapping an image file does nothing here, and the adapter
            // handles its preview.
            if (mFileAdapter.getItem(position).isDirectory()) {
                refresh(mFileAdapter.getItem(position).getName());
            }
        });


    }

    /**
     * Appends the name to the current directory when it is non-empty, then reloads the list and
     * clears the toolbar menu and search box before deciding whether to show them again.
     */
    private void refresh(String fileName) {
        if (!fileName.isEmpty())
            mViewModel.setFileDir(mViewModel.getFileDir() + File.separator + fileName);
        mFileAdapter.setNewData(mViewModel.getFileList());
        mToolbar.getMenu().clear();
        mSearchLayout.setVisibility(View.GONE);
        // The search box and re-upload action appear only when the list is non-empty and its first
        // entry's absolute path contains the fixed folder segment and has one of two exact
        // lengths; other folders keep them hidden.
        if (Lists.isNotEmpty(mFileAdapter.getData()) && mFileAdapter.getItem(0).getAbsolutePath().contains("活动登记/") &&
                (mFileAdapter.getItem(0).getAbsolutePath().length() == 45 || mFileAdapter.getItem(0).getAbsolutePath().length() == 43)) {
            addFileListener();
            initSearchView();
        }
    }

    private void initSearchView() {
        // Created once and reused by every text-change callback, which clears it before refilling.
        List<File> list = Lists.newArrayList();
        // Shown on every matching refresh, while the subscription below is set up only once.
        mSearchLayout.setVisibility(View.VISIBLE);
        if (mSearchBound) {
            return;
        }
        mSearchBound = true;
        bindUi(RxUtil.textChanges(mEditText), (s) -> {
            if (!TextUtils.isEmpty(s)) {
                list.clear();
                for (File file : mViewModel.getFileList()) {
                    // Case-insensitive substring match against the current directory's file names,
                    // e.g. "ab" matches "xABy".
                    if (file.getName().toUpperCase().contains(s.toUpperCase()))
                        list.add(file);
                }
                mFileAdapter.setNewData(list);
            } else {
                mFileAdapter.setNewData(mViewModel.getFileList());
            }
        });
    }


    private void addFileListener() {
        // Cleared first so repeated calls leave a single item.
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(0,
                0, 0,
                "重新上传")
                .
                setShowAsAction

                        (MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            showConfirmDialog();
            // Returns false, so the click is not reported as handled.
            return false;
        });
    }

    private void showConfirmDialog() {
        DialogUtil.createDialogView(getActivity(),
                "确定将选中单号中所有图片重新加入离线队列吗？",
                (dialog, which) -> dialog.dismiss(),
                R.string.text_cancel,
                (dialog, witch) -> {
                    addOfflineQueue();
                    dialog.dismiss();
                }
                , R.string.text_confirm
        );
    }

    private void addOfflineQueue() {
        // Nothing is queued without a checked entry, and the adapter allows at most one checked
        // folder at a time.
        if (mFileAdapter.getChooseData().size() == 0) {
            ToastUtils.showLong(getActivity(), "请勾选文件～");
        } else
            mViewModel.addQueue(mFileAdapter.getChooseData(), () -> {
                ToastUtils.showLong(getActivity(), "添加成功");
                finish();
            });
    }
}
