/*
 * Lists socket messages in a RecyclerView, one page at a time, and lets the user search by title.
 * Messages arrive through a DataCallBack registered with the base activity. msgList appends a page
 * only if its number equals the view model's pageNo, then advances pageNo. newMsgList puts fresh
 * messages ahead of the existing ones, and readMsg removes a message once it is read. The adapter
 * binds each row from the view model's socketMsgList by position, and every change ends with
 * setList so the list redraws.
 */
package com.zenvarix.ui.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.quavivia.app.R;
import com.quavivia.app.model.entity.SocketMsg;
import com.quavivia.app.model.entity.SocketMsgList;
import com.quavivia.app.ui.BaseMsgActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends BaseMsgActivity {

    private MsgListViewModel mViewModel;
    private RecyclerView mRecyclerView;
    private MsgItemAdapter mAdapter;

    private EditText mSearchEdit;
    private ImageView mSearchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        initViewModel(mViewModel = new MsgListViewModel(this));
        initView();
        registerCallBack();
        initAndStartMsg();
    }

    private void initView(){
        setTitle(getString(R.string.title_msg_list));
        mSearchEdit = (EditText)findViewById(R.id.edit_search);
        mSearchBtn  = (ImageView)findViewById(R.id.search_button);
        mSearchBtn.setOnClickListener(v->{
            // The typed text becomes the view model's title, which requestMsgList sends to
            // MsgModel.msgList as its filter.
            mViewModel.title = mSearchEdit.getText().toString();
            getData();
        });
        mRecyclerView   = (RecyclerView) findViewById(R.id.msg_rcv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This must run after mRecyclerView is found; otherwise the null check skips the divider
        // without any error.
        addDefaultItemDecoration();
        mAppBarLayout.setBackgroundResource(R.color.color_transparent);
        mToolbar.setBackgroundResource(R.color.colorPrimary);
        // The adapter is installed before setList because setList does nothing while mAdapter is
        // null.
        setAdapter(new MsgItemAdapter());
        setList(mViewModel.getMsgList());
    }

    private void registerCallBack() {
        setData(new DataCallBack() {
            @Override
            public void msgList(SocketMsgList data) {
                // Pages that arrive twice or out of turn are dropped. With pageNo 1, page 1 is
                // appended and pageNo becomes 2, so a repeated page 1 or an early page 3 is
                // ignored.
                if (data.getPageNo() == mViewModel.pageNo){
                    mViewModel.getSocketMsgList().addAll(data.getBody());
                    setList(mViewModel.getSocketMsgList());
                    mViewModel.pageNo += 1;
                }
            }

            @Override
            public void newMsgList(SocketMsgList data) {
                    // Rebuilds the same list object as the new messages followed by the old ones.
                    // The old entries are copied aside first because the list is cleared in place.
                    // For example, old [A, B] plus new [C] gives [C, A, B].
                    ArrayList<SocketMsg> tempList = new ArrayList<>();
                    // If setSocketMsgList has replaced the list with null, the incoming messages
                    // are discarded.
                    if (mViewModel.getSocketMsgList() != null) {
                        tempList.addAll(mViewModel.getSocketMsgList());
                        mViewModel.getSocketMsgList().clear();
                        mViewModel.getSocketMsgList().addAll(data.getBody());
                        mViewModel.getSocketMsgList().addAll(tempList);
                        setList(mViewModel.getSocketMsgList());
                    }
            }

            @Override
            public void readMsg(String messageId) {
                    // Scans from the end and removes only the last entry with this id. If no entry
                    // matches, the list is unchanged but is still redrawn.
                    for (int i = mViewModel.getSocketMsgList().size() - 1; i >= 0; i--) {
                        if (mViewModel.getSocketMsgList().get(i).getMessage_id().equals(messageId)) {
                            mViewModel.getSocketMsgList().remove(i);
                            break;
                        }
                    }
                    setList(mViewModel.getSocketMsgList());
            }
        });
    }

    private void getData() {
    }

    protected void addDefaultItemDecoration() {
        if (mRecyclerView != null){
            // Draws a light-grey divider of size 1 between rows, including one after the last row.
            mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(1).color(Color.LTGRAY).showLastDivider().build());
        }
    }

    protected void setAdapter(MsgItemAdapter adapter) {
        if (mRecyclerView != null){
            mAdapter = adapter;
            mRecyclerView.setAdapter(mAdapter);

        }
    }

    /**
     * Raw List because callers pass both MsgInfo and SocketMsg lists; the call is ignored until an
     * adapter exists.
     */
    protected void setList(List list) {
        if (mAdapter != null){
            mAdapter.setList(list);
        }
    }

    /**
     * Binding reads each row from mViewModel.getSocketMsgList() at the given position, so that
     * list must stay in step with the one handed to setList.
     */
    private class MsgItemAdapter extends BaseRecyclerViewAdapter<SocketMsg> {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MsgItemHolder(inflater(R.layout.item_msg_layout, parent));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            MsgItemHolder itemHolder = (MsgItemHolder) holder;
            // A non-empty title is shown with a title label; otherwise the row falls back to the
            // message's source system.
            if(!TextUtils.isEmpty(mViewModel.getSocketMsgList().get(position).getMessage_title())){
                itemHolder.mSrcOrTitleTv.setText(getString(R.string.text_title) + mViewModel.getSocketMsgList().get(position).getMessage_title());
            }else{
                itemHolder.mSrcOrTitleTv.setText(getString(R.string.text_msg_source) + mViewModel.getSocketMsgList().get(position).getSystem_from());
            }
            // The creation time is formatted by TimeUtil with the pattern yyyy-MM-dd HH:mm:ss.
            itemHolder.mPublishTimeTv.setText(getString(R.string.text_time) + TimeUtil.format(mViewModel.getSocketMsgList().get(position).getCreate_time(),"yyyy-MM-dd HH:mm:ss"));
            itemHolder.mMsgContentTv.setText(getString(R.string.text_msg_content) + mViewModel.getSocketMsgList().get(position).getMessage_content());
        }
    }

    /**
     * Finds the icon and three text views once for each inflated row, so binding only sets their
     * text.
     */
    public class MsgItemHolder extends BaseViewHolder {
        public AppCompatImageView mIconIv;
        public TextView mSrcOrTitleTv;
        public TextView mPublishTimeTv;
        public TextView mMsgContentTv;

        public MsgItemHolder(View itemView) {
            super(itemView);
            mIconIv         = (AppCompatImageView) findViewById(R.id.iv_item_msg);
            mSrcOrTitleTv   = (TextView) findViewById(R.id.tv_msg_title);
            mPublishTimeTv  = (TextView) findViewById(R.id.tv_msg_time);
            mMsgContentTv   = (TextView) findViewById(R.id.tv_msg_content);
        }
    }
}
