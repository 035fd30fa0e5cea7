/*
 * Edits the dealer and product-agreement rows of a group unit in a RecyclerView. The GroupUnitInfo
 * arrives through the newInstance arguments, and its productVos list is handed to the adapter;
 * getProtoList returns the adapter's current rows to the host. Tapping a row's dealer code or
 * protocol field stores that row in layoutPosition and asks GroupViewModel for dealers or
 * agreement templates. The LiveData observers registered in initData then write the chosen value
 * into the row at layoutPosition. Each row's sign flag is "1" or "0", and the two
 * isHaveDealerSelected checks stop a dealer from being shared between rows when either row does
 * not sign.
 */
package com.zenvarix.ui.group.showEditor;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.biz.base.BaseFragment;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.group.entity.AgreementEntity;
import com.zenvarix.ui.group.entity.DealerInfo;
import com.zenvarix.ui.group.entity.GroupProductEntity;
import com.zenvarix.ui.group.entity.GroupUnitInfo;
import com.zenvarix.ui.group.model.GroupViewModel;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.protocol.bottomsheet.BottomSheetBuilder;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class EditorBankProtocolInfoFragment extends BaseFragment {
    private CommonAdapter<GroupProductEntity> mAdapter;

    private SuperRefreshManager mSuperRefreshManager;
    private GroupViewModel mViewModel;
    private GroupUnitInfo mGroupUnitInfo;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * The row targeted by the pending dealer or agreement lookup, -1 until a field is tapped. The
     * observers read it when the reply arrives and write into that row.
     */
    private int layoutPosition = -1;
    /**
     * Values of GroupProductEntity.isSignProduct: "1" means the row signs a product agreement, "0"
     * means it does not.
     */
    private final String SING_PRODUCT = "1";
    private final String NO_SIGN_PRODUCT = "0";

    /**
     * The info is stored under KEY_INFO because onAttach reads it back from that key.
     */
    public static EditorBankProtocolInfoFragment newInstance(GroupUnitInfo groupUnitInfo) {
        Bundle args = new Bundle();
        EditorBankProtocolInfoFragment fragment = new EditorBankProtocolInfoFragment();
        args.putParcelable("KEY_INFO", groupUnitInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new GroupViewModel is created on each attach, with the activity as its base view, so
        // each attach starts with empty LiveData fields.
        mViewModel = new GroupViewModel(getActivity());
        mGroupUnitInfo = getArguments().getParcelable("KEY_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor_bank_group_purchase_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        initView();
    }

    /**
     * initData runs before setNewData, so an empty productVos list already holds one default row
     * when the adapter gets it. Refresh and load-more are turned off because the list is only
     * edited locally, never paged.
     */
    private void initView() {
        initAdapter();
        initData();
        mSuperRefreshManager.setAdapter(mAdapter);
        mAdapter.setNewData(mGroupUnitInfo.getProductVos());
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
    }

    private void initAdapter() {
        // Runs on every bind. The keyman, scan count and advice fields are always hidden here. The
        // dealer rows show whenever the holder has a position; getLayoutPosition returns -1 when
        // it has none.
        mAdapter = new CommonAdapter<>(R.layout.item_editor_bank_group_protocol_contact_layout, (holder, item) -> {
            View viewkeyman = holder.getView(R.id.ll_key_man);
            viewkeyman.setVisibility(View.GONE);
            View viewscannum = holder.getView(R.id.ll_scan_num);
            viewscannum.setVisibility(View.GONE);
            View viewadviceName = holder.getView(R.id.ll_advice_name);
            viewadviceName.setVisibility(View.GONE);
            View viewadvicePhone = holder.getView(R.id.ll_advice_phone);
            viewadvicePhone.setVisibility(View.GONE);

            View viewContainerCode = holder.getView(R.id.ll_dealer_code);
            viewContainerCode.setVisibility(holder.getLayoutPosition() >= 0 ? View.VISIBLE : View.GONE);
            View viewContainerName = holder.getView(R.id.ll_dealer_name);
            viewContainerName.setVisibility(holder.getLayoutPosition() >= 0 ? View.VISIBLE : View.GONE);

            View viewAddDelete = holder.getView(R.id.constraintLayout7);
            // The add/delete bar shows when the row is flagged as shown or editable, or when it
            // does not sign.
            if (item.getIsShow() == 1 || item.isEdit == 1 || TextUtils.equals(NO_SIGN_PRODUCT, item.isSignProduct)) {
                viewAddDelete.setVisibility(View.VISIBLE);
            } else {
                viewAddDelete.setVisibility(View.GONE);
            }

            View deleteProtocolInfo = holder.getView(R.id.textView62);
            // Delete appears only on editable rows after the first, so the first row cannot be
            // removed. Add appears only on the last row: with 3 rows, only position 2 shows it.
            deleteProtocolInfo.setVisibility(item.isEdit == 1 && holder.getLayoutPosition() >= 1 ? View.VISIBLE : View.GONE);
            View addProtocolInfo = holder.getView(R.id.textView61);
            addProtocolInfo.setVisibility(holder.getLayoutPosition() == (mAdapter.getItemCount() - 1) ? View.VISIBLE : View.GONE);
            View protocolLl = holder.getView(R.id.ll_product_protocol);
            protocolLl.setVisibility(TextUtils.equals(SING_PRODUCT, item.isSignProduct) ? View.VISIBLE : View.GONE);
            View protocolNameLl = holder.getView(R.id.ll_product_prcl_name);
            protocolNameLl.setVisibility(TextUtils.equals(SING_PRODUCT, item.isSignProduct) ? View.VISIBLE : View.GONE);
            holder.setText(R.id.editText03, item.dealerCode)
                    .setText(R.id.editText04, item.dealerName)
                    .setText(R.id.editText01, item.protocolId)
                    .setText(R.id.editText02, item.productName);
            EditText view = holder.getView(R.id.editText03);
            EditText view2 = holder.getView(R.id.editText01);
            // The dealer code field is enabled only on editable rows. The protocol field uses the
            // same test as the add/delete bar.
            view.setEnabled(item.isEdit == 1);
            view2.setEnabled(item.getIsShow() == 1 || (item.isEdit == 1 || TextUtils.equals(NO_SIGN_PRODUCT, item.isSignProduct)));

            Switch switchBtn = holder.getView(R.id.switch_btn);
            switchBtn.setChecked(TextUtils.equals(SING_PRODUCT, item.isSignProduct));

            // The Switch only mirrors isSignProduct. Taps are caught on iv_switch, and the flag is
            // changed in switchBtnListener, which rebinds the list.
            bindUi(RxUtil.click(holder.getView(R.id.iv_switch)), v -> {
                switchBtnListener(holder.getLayoutPosition());
            });

            // layoutPosition is stored so the dealerInfo observer knows which row to fill.
            RxUtil.click(view).subscribe(o -> {
                findDealerInfo();
                layoutPosition = holder.getLayoutPosition();
            });

            RxUtil.click(view2).subscribe(o -> {
                setProgressVisible(true);
                mViewModel.findAgreementTemplate(UserModel.getInstance().getUsername());
                // The tapped row is stored in the same way, for the agreementTemplate observer.
                layoutPosition = holder.getLayoutPosition();

            });

            RxUtil.click(holder.getView(R.id.textView61)).subscribe(unused -> {
                addSupplierRelation(holder.getLayoutPosition());
            });

            // After the remove, all rows are rebound so the add button moves to the new last row.
            RxUtil.click(holder.getView(R.id.textView62)).subscribe(unused -> {
                mAdapter.remove(holder.getLayoutPosition());
                mAdapter.notifyDataSetChanged();
            });

        });
    }

    private void initData() {
        // Guarantees at least one row to edit. The row is built with 1, which addSupplierRelation
        // also passes for new rows.
        if (Lists.isEmpty(mGroupUnitInfo.getProductVos())) {
            GroupProductEntity firstPro = new GroupProductEntity(1);
            mGroupUnitInfo.getProductVos().add(firstPro);
        }
        // Avoids registering observers twice for this fragment. Because it returns early, the
        // agreementTemplate registration is skipped too, which works only because both observers
        // are added together below.
        if (mViewModel.dealerInfo.hasObservers()) return;
        mViewModel.dealerInfo.observe(this, dealerInfos -> {
            setProgressVisible(false);
            if (dealerInfos == null || dealerInfos.size() == 0) {
                error("暂无经销商");
            } else {
                // A single dealer is applied directly if it passes the conflict check. Two or more
                // dealers open a bottom sheet listing name and code; each pick gets the same
                // check, and the sheet closes either way.
                if (dealerInfos.size() == 1) {
                    DealerInfo info = dealerInfos.get(0);
                    if (isHaveDealerSelected(info)) {
                        setSelectedDealer(info);
                    } else {
                        ToastUtils.showShort(getBaseActivity(), "该经销商与其他项数据存在签署协议与否冲突，请选择其他经销商！");
                    }
                } else {
                    bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择经销商",
                            new CommonAdapter<>(R.layout.item_single_text_layout, dealerInfos, (holder, item) -> {
                                holder.setText(R.id.text, item.franchiserName + "\n" + item.franchiserCode);
                                RxUtil.click(holder.itemView).subscribe(unused -> {
                                    if (isHaveDealerSelected(item)) {
                                        bottomSheetDialog.dismiss();
                                        setSelectedDealer(item);
                                    } else {
                                        bottomSheetDialog.dismiss();
                                        ToastUtils.showShort(getBaseActivity(), "该经销商与其他项数据存在签署协议与否冲突，请选择其他经销商！");
                                    }
                                });
                            }));
                }
            }
        });

        mViewModel.agreementTemplate.observe(this, agreementEntities -> {
            setProgressVisible(false);
            if (agreementEntities == null || agreementEntities.size() == 0) {
                error("暂无产品协议");
            } else {
                // Same pattern as for dealers, but agreements get no conflict check.
                if (agreementEntities.size() == 1) {
                    setSelectedProtocol(agreementEntities.get(0));
                } else {
                    bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择产品协议",
                            new CommonAdapter<>(R.layout.item_single_text_layout, agreementEntities, (holder, item) -> {
                                holder.setText(R.id.text, item.protocolName + "\n" + item.protocolId);
                                RxUtil.click(holder.itemView).subscribe(unused -> {
                                    bottomSheetDialog.dismiss();
                                    setSelectedProtocol(item);
                                });
                            }));
                }
            }
        });
    }

    /**
     * Writes into the row at layoutPosition. Only the first entry of the agreement's productVos is
     * copied as the row's product.
     */
    private void setSelectedProtocol(AgreementEntity item) {
        Objects.requireNonNull(mAdapter.getItem(layoutPosition)).protocolId = item.protocolId;
        Objects.requireNonNull(mAdapter.getItem(layoutPosition)).protocolName = item.protocolName;
        Objects.requireNonNull(mAdapter.getItem(layoutPosition)).productName = item.productVos.get(0).productName;
        Objects.requireNonNull(mAdapter.getItem(layoutPosition)).productId = item.productVos.get(0).productId;
        mAdapter.notifyDataSetChanged();
    }

    private void setSelectedDealer(DealerInfo info) {
        Objects.requireNonNull(mAdapter.getItem(layoutPosition)).dealerCode = info.franchiserCode;
        Objects.requireNonNull(mAdapter.getItem(layoutPosition)).dealerName = info.franchiserName;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false, meaning a conflict, when another row already has this dealer's code and
     * either that row or the target row does not sign. Example: row 0 has dealer A with "1".
     * Choosing A for row 1 returns true if row 1 is "1" and false if it is "0". The target row is
     * skipped by identity, not by equal fields.
     */
    private boolean isHaveDealerSelected(DealerInfo info) {
        boolean isExist = true;
        for (GroupProductEntity groupProductEntity : mAdapter.getData()) {
            if (groupProductEntity == mAdapter.getItem(layoutPosition)) continue;
            if (TextUtils.equals(info.franchiserCode, groupProductEntity.dealerCode)) {
                if (TextUtils.equals(NO_SIGN_PRODUCT, groupProductEntity.isSignProduct)
                        || TextUtils.equals(NO_SIGN_PRODUCT, mAdapter.getItem(layoutPosition).isSignProduct)) {
                    isExist = false;
                    break;
                } else {
                    isExist = true;
                }
            } else {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * Counts the rows whose dealerCode matches entity's, including entity itself, so a count of
     * two or more means another row shares the dealer. A row with no dealer code gives false.
     */
    private boolean isHaveDealerSelected(GroupProductEntity entity) {
        boolean isExist = false;
        if (TextUtils.isEmpty(entity.dealerCode)) return isExist;
        int num = 0;
        for (GroupProductEntity groupProductEntity : mAdapter.getData()) {
            if (TextUtils.equals(entity.dealerCode, groupProductEntity.dealerCode)) {
                num++;
            }
            if (num >= 2) {// 大于经销商信息本身一个，如果大于等于2就是存在其他选择的经销商信息
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Turning signing on is always allowed. Turning it off is refused while another row has the
     * same dealer, which matches the rule in the dealer check. Any value other than "0", null
     * included, counts as on.
     */
    private void switchBtnListener(int position) {
        GroupProductEntity item = mAdapter.getItem(position);
        if (TextUtils.equals(NO_SIGN_PRODUCT, item.isSignProduct)) {
            item.isSignProduct = SING_PRODUCT;
            mAdapter.notifyDataSetChanged();
        } else {
            if (isHaveDealerSelected(item)) {
                ToastUtils.showShort(getBaseActivity(), "该经销商已经签署产品协议，选择该经销商时请选择签署产品协议或选择其他经销商！");
            } else {
                item.isSignProduct = NO_SIGN_PRODUCT;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Asks for up to 1000 of the current user's dealers in one page, with username nested inside
     * queryCondition. The result reaches the dealerInfo observer.
     */
    private void findDealerInfo() {
        setProgressVisible(true);
        Map<String, Object> paramsMap = Maps.newHashMap();
        Map<String, Object> queryCondition = Maps.newHashMap();
        queryCondition.put("username", UserModel.getInstance().getUsername());
        paramsMap.put("queryCondition", queryCondition);
        paramsMap.put("rows", 1000);
        paramsMap.put("page", 1);
        setProgressVisible(true);
        mViewModel.findDealerInfoList(paramsMap);
    }

    /**
     * The parameter is the tapped row, which is the last row because add only shows there. A new
     * row is appended only once that row has a dealer and, if it signs, an agreement id. The list
     * then scrolls to the new row.
     */
    private void addSupplierRelation(int layoutPosition) {
        if (TextUtils.isEmpty(mAdapter.getItem(layoutPosition).dealerCode)) {
            ToastUtils.showShort(getBaseActivity(), "请先选择经销商！");
            return;
        }
        if (TextUtils.equals(SING_PRODUCT, mAdapter.getItem(layoutPosition).isSignProduct) &&
                TextUtils.isEmpty(mAdapter.getItem(layoutPosition).protocolId)) {
            ToastUtils.showShort(getBaseActivity(), "请选择产品协议！");
            return;
        }
        mAdapter.addData(new GroupProductEntity(1, "", null, null));
        mAdapter.notifyDataSetChanged();
        mSuperRefreshManager.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Gives the host the adapter's current rows, including the edits made here.
     */
    public List<GroupProductEntity> getProtoList() {
        return mAdapter.getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
