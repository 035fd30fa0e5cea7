/*
 * Shows the local offline upload queue as a list under a coloured summary banner and refreshes it
 * once each time the screen resumes. On attach the view model is created,
 * OfflineQueueManager.initConnection runs, and QueueDaoHelper.deleteHis is called before any list
 * is read. onResume schedules a single 2-second timer. Its main-thread callback calls request(),
 * which uses the isNotified flag to skip a tick while a request is in progress and feeds the
 * result to both the banner and the adapter. Rows with enough recorded failures show a retry
 * action that writes straight to the queue database, and the timer subscription is cleared in
 * onStop and onDestroyView.
 */
package com.quavivia.app.ui.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.QueueTypeEnum;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.LoadImageUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.CustomDraweeView;
import com.quavivia.app.R;
import com.quavivia.app.ui.BaseListFragment;
import com.quavivia.app.ui.RecyclerViewHelper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OfflineQueueFragment extends BaseListFragment {

    /**
     * Holds the pending timer so it can be cancelled. clear() unsubscribes the current timers but
     * keeps the composite usable, so a later onResume can add a new one.
     */
    private final CompositeSubscription subscription = new CompositeSubscription();
    private OfflineQueueViewModel mViewModel;
    private LinearLayout mLayout;
    private TextView mTvTips;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new OfflineQueueViewModel(this);
        initViewModel(mViewModel);
        OfflineQueueManager.initConnection();
        QueueDaoHelper.getInstance().deleteHis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_tips_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_offline_queue);
        // The item ids 0 and 1 given here are the values the click listener below matches on, so
        // they must change together.
        mToolbar.getMenu().add(Menu.NONE, 0, Menu.NONE, R.string.text_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        mToolbar.getMenu().add(Menu.NONE, 1, Menu.NONE, getString(R.string.text_upload_record)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        mToolbar.setOnMenuItemClickListener((item) -> {
            if (item.getItemId() == 0) { //刷新
                // This only sends the broadcast and shows a toast; the list on screen is not
                // reloaded here.
                sendBroadCast();
            } else if (item.getItemId() == 1) {
                IntentBuilder.Builder().startParentActivity(getActivity(), AbnormalImageFragment.class);
            }
            return false;
        });

        mLayout = (LinearLayout) findViewById(R.id.layout);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        mRecyclerView = RecyclerViewHelper.Builder(view.getContext())
                .linearLayoutManager().build();
        mLayout.addView(mRecyclerView);
        mAdapter = new OfflineQueueAdapter();
        setAdapter(mAdapter);
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).size(1)
                    .color(Color.LTGRAY).showLastDivider().build());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    private void startTimer() {
        // Observable.timer emits once, so this is a single delayed refresh per resume, not
        // periodic polling. The tick is observed on the main thread because request() updates
        // views.
        subscription.add(Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((a) -> {
                    // A false flag means the previous request's callback has not finished, so this
                    // tick does nothing.
                    if (isNotified)
                        request();
                }, (e) -> {

                }));
    }

    private OfflineQueueAdapter mAdapter;
    /**
     * Starts true so the first timer tick after resume performs a request.
     */
    private boolean isNotified = true;

    private void sendBroadCast() {
        Intent intent = new Intent("com.quavivia.app.START_TIMER");
        getActivity().sendBroadcast(intent);
        ToastUtils.showLong(getActivity(), "离线队列已启动...");
    }

    private void request() {
        // OfflineQueueViewModel.request subscribes to Observable.just without a scheduler, so the
        // callback runs synchronously inside this call and the flag is set back at the end. If the
        // callback throws, Rx sends the exception to the view model's error handler and the flag
        // stays false, so later ticks skip requesting.
        isNotified = false;
        mViewModel.request(list -> {
            // A null or empty list shows the completed text on green. Otherwise the pending count
            // is formatted into the red banner, for example 3 rows gives the un-upload text with
            // 3.
            if (list == null || list.size() == 0) {
                mTvTips.setText(getString(R.string.text_offline_queue_complete));
                mTvTips.setBackgroundColor(getResources().getColor(R.color.color_8AC76B));
            } else {
                mTvTips.setText(getString(R.string.text_offline_queue_un_upload, list.size()));
                mTvTips.setBackgroundColor(getResources().getColor(R.color.color_FF4E50));
            }
            mAdapter.setList(list);
            isNotified = true;
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancels a timer that has not fired yet, so request() does not run while the fragment is
        // stopped.
        subscription.clear();
    }

    @Override
    public void onDestroyView() {
        subscription.clear();
        super.onDestroyView();
    }

    /**
     * Binds each QueueBean row: creation time with a failure count, note, status name, a thumbnail
     * for image entries, and retry controls once failures pass the threshold.
     */
    private class OfflineQueueAdapter extends BaseRecyclerViewAdapter<QueueBean> {

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater(R.layout.item_offline_layout, parent);
            return new BaseViewHolder(v);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            final QueueBean item = getItem(position);
            // The failure count shown is queueTs divided by 2 using integer division, with null
            // counted as 0. For example, queueTs 5 is shown as 2 failures.
            holder.setTextView(R.id.text_line_1_right, TimeUtil.format(item.getQueueCreateTime(), "yyyy-MM-dd HH:mm:ss") +
                    "（失败次数：" + (item.getQueueTs() == null ? 0 : (item.getQueueTs() / 2)) + "次）");
            holder.setTextView(R.id.text_line_2_right, TextUtils.isEmpty(item.getQueueNote()) ? "未知" : item.getQueueNote());
            holder.setTextView(R.id.text_line_3_right, getStatusName(item.getQueueStatus()));
            // The queue type string is compared with the IMAGE enum constant's name. The else
            // branch must hide the avatar because view holders are recycled and could still show
            // an earlier row's image.
            if (QueueTypeEnum.IMAGE.name().equals(item.getQueueType())) {
                holder.setViewVisible(R.id.avatar, View.VISIBLE);
                CustomDraweeView mImageView = (CustomDraweeView) holder.getView(R.id.avatar);
                LoadImageUtil.Builder().loadFile(item.getQueueImagePath())
                        .build().imageOptions(R.color.color_eeeeee).displayImage(mImageView);
            } else {
                holder.setViewVisible(R.id.avatar, View.GONE);
            }
            // The threshold of 6 equals 3 displayed failures (6 / 2), which matches the retry
            // dialog's note about stopping after 3 failures. At or above it, retry is shown and
            // delete stays hidden; below it, both are hidden.
            long tt = item.getQueueTs() != null ? item.getQueueTs() : 0;
            if (tt >= 6) {
                holder.getView(R.id.tv_delete).setVisibility(View.GONE);
                holder.getView(R.id.tv_try).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_delete).setOnClickListener(v -> {
                    showConfirmDeleteDialog(item);
                });
                holder.getView(R.id.tv_try).setOnClickListener(v -> {
                    showReTryDialog(item);
                });
            } else {
                holder.getView(R.id.tv_delete).setVisibility(View.GONE);
                holder.getView(R.id.tv_try).setVisibility(View.GONE);
            }
        }

        /**
         * Cancel only closes the dialog; confirm resets the row in the database and then closes
         * it. The list is not reloaded, so the change appears after the next request().
         */
        private void showReTryDialog(QueueBean queueBean) {
            DialogUtil.createDialogView(getActivity(), "该图片可能因图片本身问题导致上传失败，重新尝试可能影响正常图片上传，是否重新上传？（失败超过3次将自动停止上传）",
                    (dialog, which) -> {
                        dialog.dismiss();
                    },
                    R.string.btn_cancel, (dialog, which) -> {
                        reUpload(queueBean);
                        dialog.dismiss();
                    }, R.string.btn_confirm);
        }

        private void reUpload(QueueBean item) {
            // The error count is zeroed first and the status is then set to STATUS_UNTREATED, so
            // the row is treated as fresh.
            QueueDaoHelper.getInstance().updateErrorToZero(item.getQueueId());
            QueueDaoHelper.getInstance().updateStatus(item.getQueueId(), OfflineQueueManager.STATUS_UNTREATED);
        }

        private void showConfirmDeleteDialog(QueueBean item) {
            DialogUtil.createDialogView(getActivity(), "是否删除该图片数据？(删除后不可在离线队列中上传)", (dialog, which) -> {
                        dialog.dismiss();
                    },
                    R.string.btn_cancel, (dialog, which) -> {
                        deleteQueueBean(item);
                        dialog.dismiss();
                    }, R.string.btn_confirm);
        }

        /**
         * Removes the row by queue id only; as with retry, the adapter keeps the old list until
         * the next request().
         */
        private void deleteQueueBean(QueueBean item) {
            QueueDaoHelper.getInstance().deleteData(item.getQueueId());
        }

        /**
         * Maps the three OfflineQueueManager status constants to strings. Any other value returns
         * an empty string, which leaves the status cell blank.
         */
        private String getStatusName(int status) {
            String name = "";
            switch (status) {
                case OfflineQueueManager.STATUS_UNTREATED:
                    name = getString(R.string.text_offline_status_untreated);
                    break;
                case OfflineQueueManager.STATUS_SUCCESSFUL:
                    name = getString(R.string.text_offline_status_successful);
                    break;
                case OfflineQueueManager.STATUS_ERROR:
                    name = getString(R.string.text_offline_status_error);
                    break;
            }
            return name;
        }
    }


}
