/*
 * Work home screen: a 4-column grid of action entries taken from configuration JSON, under a
 * header that shows the user's position and a one-line message preview. onViewCreated gives the
 * view model its action-button listener, calls initConfig(null), adds the header, and fills the
 * grid only if WorkViewModel reports the JSON as valid. Message callbacks append socket messages
 * to the view model's shared list and redraw the preview through addMsgView. A read callback
 * removes the matching message by id.
 */
package com.quavivia.app.ui.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.IntentBuilder;
import com.biz.util.LoadImageUtil;
import com.biz.widget.CustomDraweeView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.drawable.ScalingUtils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.entity.SocketMsg;
import com.quavivia.app.model.entity.SocketMsgList;
import com.quavivia.app.ui.BaseMsgFragment;
import com.quavivia.app.ui.more.SwitchJobFragment;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.message.MsgListActivity;

public class WorkFragment extends BaseMsgFragment {

    private WorkViewModel mViewModel;
    private DisplayMetrics mDisplayMetrics;
    private WorkAdapter adapter;
    private RelativeLayout mMsgRl;
    private LinearLayout mMsgLl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new WorkViewModel(this);
        initViewModel(mViewModel);
    }


    @Override
    public boolean isTab() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDisplayMetrics = getResources().getDisplayMetrics();
        setToolbarNavigationIconHidden();
        // The toolbar menu is emptied and the right-hand image is used as the entry point to the
        // message list.
        mToolbar.getMenu().clear();
        mTbRightIv.setVisibility(View.VISIBLE);
        mTbRightIv.setImageResource(R.mipmap.ic_msg);
        mTbRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MsgListActivity.class);
                startActivity(intent);
            }
        });

        adapter = new WorkAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.setAdapter(adapter);
        // WorkViewModel.initJson passes the current actionButtonOnClickListener to its data
        // manager when it parses, so this must be set before the configuration is loaded.
        mViewModel.setActionButtonOnClickListener(this::onSubmitClickListener);
        initConfig(null);
        adapter.addHeaderView(addWorkHeader());
        // If parsing failed, no request is made and the grid shows only the header.
        if (mViewModel.isEffectiveJson()) {
            mViewModel.request((jsonArrays) -> {
                adapter.setNewData(jsonArrays);
            });
        }
        registerMsgCallBack();
        initAndStartMsg();
    }

    /**
     * Inflated against mRecyclerView without attaching, so it gets layout params from the list.
     * The position line reads org-position(code), for example Sales-Rep(R01). Switching is offered
     * only when more than one position is present. The message views stored at the end must exist
     * before addMsgView runs.
     */
    private View addWorkHeader() {
        View v = getActivity().getLayoutInflater().inflate(R.layout.item_work_header_layout, mRecyclerView, false);
        ((TextView) v.findViewById(R.id.tv_user_type)).setText(UserModel.getInstance().getUsername());
        ((TextView) v.findViewById(R.id.tv_user_position)).setText(
                UserModel.getInstance().getOrgName() + "-" + UserModel.getInstance().getPositionName()
                        + "(" + UserModel.getInstance().getPositionCode() + ")");
        TextView textView = (TextView) v.findViewById(R.id.tv_switch_position);
        if (UserModel.getInstance().getPositionInfo() != null && UserModel.getInstance().getPositionInfo().size() > 1) {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentBuilder.Builder().setTitle(getString(R.string.text_switch_jobs))
                            .startParentActivity(getActivity(), SwitchJobFragment.class);
                }
            });
        } else {
            textView.setVisibility(View.GONE);
        }

        mMsgRl = (RelativeLayout) v.findViewById(R.id.rl_msg);
        mMsgLl = (LinearLayout) v.findViewById(R.id.ll_msg);
        return v;
    }

    /**
     * 注册消息回调接口
     */
    private void registerMsgCallBack() {
        setData(new DataCallBack() {
            @Override
            public void msgList(SocketMsgList msgBody) {
                // Only the page equal to the view model's pageNo, which starts at 1 and is not
                // changed here, is appended; other pages are ignored.
                if (msgBody.getPageNo() == mViewModel.pageNo) {
                    mViewModel.getSocketMsgList().addAll(msgBody.getBody());
                    mMsgRl.setVisibility(View.VISIBLE);
                    addMsgView();
                }
            }

            @Override
            public void newMsgList(SocketMsgList msgBody) {
                // Pushed messages are appended without any page or duplicate check.
                mViewModel.getSocketMsgList().addAll(msgBody.getBody());
                mMsgRl.setVisibility(View.VISIBLE);
                addMsgView();
            }

            @Override
            public void readMsg(String msgId) {
                // Scans from the end and removes only the last entry with a matching id. Only
                // setList is called afterwards, not addMsgView, so the header preview keeps its
                // current text.
                for (int i = mViewModel.getSocketMsgList().size() - 1; i >= 0; i--) {
                    if (mViewModel.getSocketMsgList().get(i).getMessage_id().equals(msgId)) {
                        mViewModel.getSocketMsgList().remove(i);
                        break;
                    }
                }
                setList(mViewModel.getSocketMsgList());
            }
        });
    }

    /**
     * Shows at most one message: a list of size 5 gives addCount 1, and an empty list gives 0,
     * which leaves the row visible but empty. removeAllViews runs first so repeated calls do not
     * stack rows. The row shown is the oldest in the list, at index 0.
     */
    private void addMsgView() {
        //动态添加msgView
        if (mViewModel.getSocketMsgList() == null)
            return;
        int addCount;
        if (mViewModel.getSocketMsgList().size() > 1) {
            addCount = 1;
        } else {
            addCount = mViewModel.getSocketMsgList().size();
        }
        mMsgLl.removeAllViews();
        for (int i = 0; i < addCount; i++) {
            SocketMsg socketMsg = mViewModel.getSocketMsgList().get(i);
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_msg_single_line_text_layout, null, false);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_item);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            // Falls back to the message content when the title is empty.
            if (TextUtils.isEmpty(socketMsg.getMessage_title())) {
                tv_title.setText(socketMsg.getMessage_content());
            } else {
                tv_title.setText(socketMsg.getMessage_title());
            }
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MsgListActivity.class);
                    startActivity(intent);
                }
            });

            mMsgLl.addView(view);
        }

    }

    /**
     * Each Ason cell reads title and icon, with an empty string as the default. The click handler
     * starts the action described by the whole item through SFAIntentBuilder.
     */
    private class WorkAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

        WorkAdapter() {
            super(R.layout.item_grid_work_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, Ason item) {
            if (item != null) {
                String title = item.get("title", "");
                String icon = item.get("icon", "");
                helper.setTextView(R.id.title, title);
                CustomDraweeView img = (CustomDraweeView) helper.getView(R.id.icon);
                img.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                LoadImageUtil.Builder().load(icon).build().imageOptions(R.color.color_transparent).displayImage(img);
                // The entity is built once per bind and captured by the click listener, so a click
                // uses the item bound at that moment.
                SFAActionEntity sfaActionEntity = new SFAActionEntity(item);
                helper.itemView.setOnClickListener((v) -> {
                    SFAIntentBuilder.startAction(getBaseActivity(), sfaActionEntity);
                });
            }
        }
    }




}
