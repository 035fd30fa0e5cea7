/*
 * Offers a paged, searchable list of terminals to receive the protocol whose id comes from
 * "KEY_ID". The "KEY_BOOLEAN" flag decides what a tap does. When it is true, the tap opens
 * AddCeilingFragment for that terminal. When it is false, the tap asks for confirmation, saves the
 * push with an empty list, posts AddCeilingEvent and closes. Because this fragment also finishes
 * on any AddCeilingEvent, one posting both closes it and reloads PushTerminalFragment.
 */
package com.zenvarix.ui.protocol;

import android.content.Context;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.event.AddCeilingEvent;
import com.zenvarix.ui.model.entity.TerminalInfo;
import com.zenvarix.ui.protocol.base.BaseLazySearchListFragment;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.viewmodel.ProtocolViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择终端
 *
 */

public class SelectTerminalFragment extends BaseLazySearchListFragment {
    ProtocolViewModel mViewModel;
    /**
     * This starts as true and is replaced in onAttach; if the extra is missing, it stays true.
     */
    boolean isSetTopNum = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new ProtocolViewModel(getBaseActivity()));
        // This registration lasts until onDestroy, so any AddCeilingEvent posted meanwhile
        // closes this picker.
        EventBus.getDefault().register(this);
        isSetTopNum = getIntent().getBooleanExtra("KEY_BOOLEAN",true);
    }

    @Override
    public void search() {
        // The progress view shown in initView is hidden after every page result, the first one
        // included.
        mViewModel.findTerminalList(searchKey, lastFlag, paging -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            handleList(paging);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        setTitle("选择终端");
        setProgressVisible(true);
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<TerminalInfo>(R.layout.item_line4, (holder, entity) -> {
            holder.setText(R.id.text_line_1_left, R.string.text_terminal_name)
                    .setText(R.id.text_line_2_left, R.string.text_terminal_code)
                    .setText(R.id.text_line_3_left, R.string.text_channel_type_)
                    .setText(R.id.text_line_4_left, R.string.text_address_)
                    .setText(R.id.text_line_1_right, entity.terminalName)
                    .setText(R.id.text_line_2_right, entity.terminalCode)
                    .setText(R.id.text_line_3_right, entity.channelType)
                    .setText(R.id.text_line_4_right, entity.address);
            RxUtil.click(holder.itemView).subscribe(o -> {
                if(isSetTopNum) {
                    IntentBuilder.Builder().putExtra("KEY_ID", getIntent().getStringExtra("KEY_ID"))
                            .putExtra("KEY_TERMINAL_ID", entity.terminalCode)
                            .putExtra("KEY_TERMINAL_NAME", entity.terminalName)
                            .startParentActivity(getActivity(), AddCeilingFragment.class);
                }else{
                    // The cancel handler is empty; only the confirm handler shows progress and
                    // saves the push.
                    DialogUtil.createDialogView(getBaseActivity(),"提示",entity.terminalName+"\n是否确认协议推送",
                            (dialog,which)->{

                            },"取消",
                            (dialog,which)->{
                                setProgressVisible(true);
                                // The push is saved with an empty list as the fourth argument,
                                // unlike the AddCeilingFragment route taken when the flag is true.
                                mViewModel.saveProtocolSingInfo(getIntent().getStringExtra("KEY_ID"),
                                        entity.terminalCode,entity.terminalName, Lists.newArrayList(),b->{
                                            // This fragment's own subscriber receives the event
                                            // too and calls finish, and so does
                                            // PushTerminalFragment, which reloads its list.
                                            EventBus.getDefault().post(new AddCeilingEvent());
                                            setProgressVisible(false);
                                            ToastUtils.showLong(getActivity(),"协议推送成功");
                                            finish();
                                        });
                            },"确定");
                }
            });
        }));

        mSuperRefreshManager.addDefaultItemDecoration();
    }

    @Subscribe
    public void onMessageEvent(AddCeilingEvent event){
        // Closes the picker on any AddCeilingEvent that arrives while it is registered, including
        // the one it posts itself.
        finish();
    }

    @Override
    public void lazyLoad() {

    }


}
