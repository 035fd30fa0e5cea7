/*
 * Shows one paged, searchable list of protocols that is reused for four tabs. The type argument
 * picks the row layout and where a tap leads, and isContainsStat is passed through to the page
 * query. newInstance stores both values in the arguments, onAttach reads them back before the view
 * model is created, and search hands each page to handleList.
 */
package com.zenvarix.ui.protocol;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.model.entity.ProtocolEntity;
import com.zenvarix.ui.protocol.base.BaseLazySearchListFragment;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.viewmodel.ProtocolViewModel;

public class ProtocolListFragment extends BaseLazySearchListFragment {

    private ProtocolViewModel mViewModel;

    /**
     * Type 0 and type 1 both use the three-line layout. Any value outside 0 to 3 gets the
     * five-line layout, and a tap on it does nothing because the switch has no default.
     */
    int type = 1;//类型：1:协议；2：推送；3：签约；0:分配;
    int isContainsStat = 0;

    /**
     * Values placed in the arguments bundle survive the fragment being recreated, unlike
     * constructor parameters.
     */
    public static ProtocolListFragment newInstance(int type,int isContainsStat) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putInt("isContainsStat",isContainsStat);
        ProtocolListFragment fragment = new ProtocolListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() is null unless the fragment was built through newInstance, so any other
        // way of creating it fails here.
        type = getArguments().getInt("type");
        isContainsStat = getArguments().getInt("isContainsStat");
        initViewModel(mViewModel = new ProtocolViewModel(getActivity()));
    }

    @Override
    public void search() {
        // lastFlag is the inherited paging cursor; the refresh animation is stopped before the
        // page is merged by handleList.
        mViewModel.findProtocolVoPage(searchKey, lastFlag,isContainsStat,paging->{
            mSuperRefreshManager.finishRefresh();
            handleList(paging);
        });
    }

    @Override
    public void initView() {

        // Example: type 2 uses item_line5 and fills two more lines with the push and sign counts,
        // while type 0 uses item_line3.
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<ProtocolEntity>(type <= 1 ? R.layout.item_line3 : R.layout.item_line5, (holder, entity) -> {
            holder.setText(R.id.text_line_1_left, R.string.text_protocol_code)
                    .setText(R.id.text_line_2_left, R.string.text_protocol_name)
                    .setText(R.id.text_line_3_left, R.string.text_dealer)
                    .setText(R.id.text_line_1_right, entity.protocolId)
                    .setText(R.id.text_line_2_right, entity.protocolName)
                    .setText(R.id.text_line_3_right, entity.dealerName);
            if(type > 1) {
                holder.setText(R.id.text_line_4_left, R.string.text_push_num)
                        .setText(R.id.text_line_5_left, R.string.text_sign_num)
                        .setText(R.id.text_line_4_right, TextUtils.isEmpty(entity.pushNumber) ? "0" : entity.pushNumber)
                        .setText(R.id.text_line_5_right, TextUtils.isEmpty(entity.signNumber) ? "0" : entity.signNumber);
            }
            RxUtil.click(holder.itemView).subscribe(o -> {
                // Type 2 sets KEY_BOOLEAN to true only when numToplimit is "0";
                // PushTerminalFragment then passes that flag on to SelectTerminalFragment.
                switch (type){
                    case 1:
                        IntentBuilder.Builder().putExtra("KEY_ID", entity.protocolId)
                                .startParentActivity(getActivity(), ProtocolDetailFragment.class);
                        break;
                    case 2:
                        IntentBuilder.Builder().putExtra("KEY_ID", entity.protocolId)
                                .putExtra("KEY_BOOLEAN",TextUtils.equals(entity.numToplimit,"0"))
                                .startParentActivity(getActivity(), PushTerminalFragment.class);
                        break;
                    case 3:
                        IntentBuilder.Builder().putExtra("KEY_ID", entity.protocolId)
                                .startParentActivity(getActivity(), SigingDetailFragment.class);
                        break;
                    case 0:
                        IntentBuilder.Builder().putExtra("KEY_ID", entity.protocolId)
                                .startParentActivity(getActivity(), ProtocolAllocationFragment.class);
                        break;
                }

            });
        }));
        mSuperRefreshManager.addDefaultItemDecoration();
    }

    @Override
    public void lazyLoad() {

    }


}
