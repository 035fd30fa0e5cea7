/*
 * Collects one or more protocol rows for a purchase unit and submits them as a group application.
 * onAttach reads the unit, its address, its contacts and the dealer code and name from the host
 * intent. Each row is a GroupProductEntity that the adapter binds and then edits in place: tapping
 * the protocol field fetches templates through GroupViewModel, tapping the contact field opens a
 * picker, and the text fields write straight back into the item. The submit button validates every
 * row, calls agentGroupApply, and may retry once with a different first argument after the user
 * confirms.
 */
package com.zenvarix.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.GsonUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.ui.group.entity.GroupProductEntity;
import com.zenvarix.ui.group.event.GroupAddEvent;
import com.zenvarix.ui.group.model.GroupViewModel;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.protocol.bottomsheet.BottomSheetBuilder;
import com.zenvarix.ui.util.VerifyChar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddProtocolInfoFragment extends BaseFragment implements FragmentBackHelper {
    private CommonAdapter<GroupProductEntity> mAdapter;
    private SuperRefreshManager mSuperRefreshManager;
    private GroupViewModel mViewModel;
    private Button mButton;
    private TextView btn1;
    private BottomSheetDialog bottomSheetDialog;
    private boolean isLocationAddress = false;
    private String address;
    /**
     * Row that opened the protocol picker, or -1 before any tap; the agreementTemplate observer
     * reads it later to know which item to fill.
     */
    private int layoutPosition = -1;

    String purchaseUnit;
    String purchaseUnitAddr;
    /**
     * Contacts from the intent: they fill the contact picker and are also sent unchanged with the
     * submission.
     */
    private ArrayList<GroupKeymanEntity> mGroupKeymans;
    private String franchiserCode;
    private String franchiserName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        purchaseUnit = getIntent().getStringExtra("KEY_UNIT");
        purchaseUnitAddr = getIntent().getStringExtra("KEY_UNIT_ADDR");
        // Null if the intent has no such extra, and the contact picker then gets a null list.
        mGroupKeymans = getIntent().getParcelableArrayListExtra("KEY_INFO");
        franchiserCode = getIntent().getStringExtra("KEY1");
        franchiserName = getIntent().getStringExtra("KEY2");

        unitTycId = getIntent().getStringExtra("KEY4");
        outIsTyc = getIntent().getStringExtra("KEY3");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_group_purchase_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton = findViewById(R.id.button);
        btn1 = findViewById(R.id.btn_1);

        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);

        mViewModel = new GroupViewModel(getActivity());
        initViewModel(mViewModel);

        mButton.setText("提交审核");

        initView();
    }

    private void initView() {

        setTitle("选择产品协议");
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<>(R.layout
                .item_group_protocol_contact_layout, (holder, item) -> {
            // The add control is hidden on every row but the last, and the remove control is shown
            // only when this is the list's sole row; with three rows, for example, no remove
            // control is visible.
            holder.setGone(R.id.textView61, holder.getLayoutPosition() == mAdapter
                    .getItemCount() - 1)
                    .setGone(R.id.textView62, holder.getLayoutPosition
                            () != 0 || mAdapter.getItemCount() != 1);
            holder.setText(R.id.textView1, item.protocolName)//
                    .setText(R.id.textView2, item.productName)//
                    .setText(R.id.textView3, item.dealerCode)//
                    .setText(R.id.textView4, item.dealerName)//
                    .setText(R.id.textView5, item.keyManFullName);
            EditText editText1 = holder.getView(R.id.editText1);
            EditText editText2 = holder.getView(R.id.editText2);
            EditText editText3 = holder.getView(R.id.editText3);
            editText1.setText(item.scanNumber);
            editText2.setText(item.ideaLeader);
            editText3.setText(item.phone);
            // The fetch result arrives through the agreementTemplate observer, not here, so the
            // row position is saved for that observer to use.
            RxUtil.click(holder.getView(R.id.textView1)).subscribe(unit -> {
                setProgressVisible(true);
                mViewModel.findAgreementTemplate(UserModel.getInstance().getUsername());
                layoutPosition = holder.getLayoutPosition();
            });
            RxUtil.click(holder.getView(R.id.textView5)).subscribe(unit -> {
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择联系人", new CommonAdapter<>(R
                        .layout.item_single_text_layout, mGroupKeymans, (holder1, bean) -> {
                    holder1.setText(R.id.text, bean.keyManFullName);
                    RxUtil.click(holder1.itemView).subscribe(x -> {
                        bottomSheetDialog.dismiss();
                        // The position is read at tap time, not bind time, so the edit lands on
                        // whatever item the holder shows when the contact is chosen.
                        mAdapter.getItem(holder.getLayoutPosition()).keyManFullName = bean.keyManFullName;
                        mAdapter.getItem(holder.getLayoutPosition()).keyManMobile = bean.keyManMobile;
                        mAdapter.notifyDataSetChanged();
                    });
                }));
            });

            // The tag marks a recycled EditText whose watchers are already subscribed, so
            // rebinding does not stack another subscription each time; the watchers read the
            // holder position at change time for the same reason.
            if (editText1.getTag(R.id.editText1) == null) {
                editText1.setTag(R.id.editText1, Boolean.TRUE);
                RxUtil.textChanges(editText1).subscribe(it -> {
                    mAdapter.getItem(holder.getLayoutPosition()).scanNumber = it;
                    scanNumber = it;
                });
                RxUtil.textChanges(editText2).subscribe(it -> {
                    mAdapter.getItem(holder.getLayoutPosition()).ideaLeader = it;
                    ideaLeader = it;
                });
                RxUtil.textChanges(editText3).subscribe(it -> {
                    mAdapter.getItem(holder.getLayoutPosition()).phone = it;
                    phone = it;
                });
            }
            RxUtil.click(holder.getView(R.id.textView61)).subscribe(unit -> {
                // Each new row starts with the same placeholder text as the first row and carries
                // the dealer from the intent; the list then scrolls to show it.
                mAdapter.addData(new GroupProductEntity("请选择", franchiserCode, franchiserName));
                mAdapter.notifyDataSetChanged();
                mSuperRefreshManager.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount() - 1);
            });
            RxUtil.click(holder.getView(R.id.textView62)).subscribe(unit -> {
                mAdapter.remove(holder.getLayoutPosition());
                mAdapter.notifyDataSetChanged();
            });
        }));
        // The screen always opens with one empty row, so the submit loop has at least one item to
        // check.
        mAdapter.addData(new GroupProductEntity("请选择", franchiserCode, franchiserName));
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);

        // An empty template list shows an error and opens no picker; otherwise the chosen
        // template's id, its name and its first product fill the row at layoutPosition.
        mViewModel.agreementTemplate.observe(this, agreementEntities -> {
            setProgressVisible(false);
            if (agreementEntities.size() == 0) {
                error("暂无产品协议");
                return;
            }
            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择产品协议",//
                    new CommonAdapter<>(R.layout.item_single_text_layout, agreementEntities, (holder, bean) -> {
                        holder.setText(R.id.text, bean.protocolName + "\n" + bean.protocolId);
                        RxUtil.click(holder.itemView).subscribe(unit1 -> {
                            bottomSheetDialog.dismiss();
                            mAdapter.getItem(layoutPosition).protocolId = bean.protocolId;
                            mAdapter.getItem(layoutPosition).protocolName = bean.protocolName;
                            mAdapter.getItem(layoutPosition).productName = bean.productVos.get(0).productName;
                            mAdapter.getItem(layoutPosition).productId = bean.productVos.get(0).productId;
                            mAdapter.notifyDataSetChanged();
                        });
                    }));
        });
        // The on-screen back button asks for confirmation, just as the system back key does in
        // onBackPressed.
        RxUtil.click(btn1).subscribe(v -> {
            DialogUtil.createDialogView(getContext(), "返回上一步之后将清除本页面信息", //
                    (dialog, which) -> dialog.dismiss(), R.string.btn_cancel, //
                    (dialog, which) -> {
                        finish();
                        dialog.dismiss();
                    }, R.string.text_confirm);
        });
        // The loop stops at the first row that fails; rows checked before it have already been
        // marked with isSignProduct "1" when that return happens.
        RxUtil.click(mButton).subscribe(unit -> {
            List<GroupProductEntity> data = mAdapter.getData();
            LogUtil.print(GsonUtil.toJson(mGroupKeymans));
                    LogUtil.print(GsonUtil.toJson(data));
            for (GroupProductEntity items : data) {
                if (!VerifyChar.getInstance(getActivity())
                        .with(items.productName).required("请选择产品协议")
                        .with(items.keyManFullName).condition(!TextUtils.equals(items.keyManFullName, "请选择"), "请选择单位联系人")
                        .isValid()) {
                    return;
                }
                items.isSignProduct = "1";
            }
            setProgressVisible(true);
            // The first argument is 0 on this first attempt. Success posts GroupAddEvent, opens
            // the record list and closes this screen.
            mViewModel.agentGroupApply(0, outIsTyc, unitTycId, UserModel.getInstance().getUserId(), UserModel
                            .getInstance().getFullName(), 0, "1", purchaseUnit, null,
                    purchaseUnitAddr, mGroupKeymans, data, json -> {
                        setProgressVisible(false);
                        if (json.isOk()) {
                            EventBus.getDefault().post(new GroupAddEvent());
                            ToastUtils.showLong(getActivity(), "提交成功");
                            IntentBuilder.Builder().startParentActivity(getActivity(), GroupApplyRecordListFragment.class);
                            finish();
                        }else if(json.code == 5555){
                            //询问是否提交审核
                            DialogUtil.createDialogView(getContext(), json.msg, (dialogInterface, i) ->   dialogInterface.dismiss(), R.string.text_cancel, (dialogInterface, i) -> {
                                setProgressVisible(true);
                                mViewModel.agentGroupApply(1, outIsTyc, unitTycId, UserModel.getInstance().getUserId(), UserModel
                                                .getInstance().getFullName(), 0, "1", purchaseUnit, null,
                                        purchaseUnitAddr, mGroupKeymans, data, json1 -> {
                                            setProgressVisible(false);
                                            if (json1.isOk()) {
                                                EventBus.getDefault().post(new GroupAddEvent());
                                                ToastUtils.showLong(getActivity(), "提交成功");
                                                IntentBuilder.Builder().startParentActivity(getActivity(), GroupApplyRecordListFragment.class);
                                                finish();
                                            }
                                            else {
                                                error(json1.msg);
                                            }
                                        });
                            }, R.string.text_commit);
                        }
                        else {
                            error(json.msg);
                        }
                    });
        });
    }


    String scanNumber;
    String ideaLeader;
    String phone;
    String unitTycId;
    private String outIsTyc;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1988 is handled; the returned address is
        // stored and the first row is redrawn.
        if (resultCode == Activity.RESULT_OK && requestCode == 1988) {
            address = data.getStringExtra("KEY_ADDRESS");
            mAdapter.notifyItemChanged(0);
        }
    }
    @Override
    public boolean onBackPressed() {
        DialogUtil.createDialogView(getContext(), "返回上一步之后将清除本页面信息", //
                (dialog, which) -> dialog.dismiss(), R.string.btn_cancel, //
                (dialog, which) -> {
                    finish();
                    dialog.dismiss();
                }, R.string.text_confirm);
        return true;
    }
}
