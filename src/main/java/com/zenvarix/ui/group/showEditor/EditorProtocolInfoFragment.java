/*
 * Shows an editable list of product-relation rows taken from a GroupUnitInfo passed in the
 * arguments. For each row the user picks a product protocol, a dealer and a contact, and can
 * toggle whether the product protocol is signed, set a radio choice, and add or delete rows. Every
 * edit is written straight into the adapter's GroupProductEntity items, and getProtoList hands
 * that list back to the caller. Protocol and dealer picks go through GroupViewModel: a click
 * stores the row index in layoutPosition and starts a request. The LiveData observers registered
 * in initData then apply the result to that row, directly when one item comes back or through a
 * bottom sheet when there are several. The lifecycle order matters: onAttach creates the view
 * model, onCreate reads the arguments, and onViewCreated builds the adapter and observers.
 */
package com.zenvarix.ui.group.showEditor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.group.entity.AgreementEntity;
import com.zenvarix.ui.group.entity.DealerInfo;
import com.zenvarix.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.ui.group.entity.GroupProductEntity;
import com.zenvarix.ui.group.entity.GroupUnitInfo;
import com.zenvarix.ui.group.model.GroupViewModel;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.protocol.bottomsheet.BottomSheetBuilder;
import com.zenvarix.ui.util.VerifyChar;

import java.util.List;
import java.util.Map;

public class EditorProtocolInfoFragment extends BaseFragment {
    private CommonAdapter<GroupProductEntity> mAdapter;
    private SuperRefreshManager mSuperRefreshManager;
    private GroupUnitInfo mGroupUnitInfo;
    private GroupViewModel mViewModel;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Index of the row that the pending protocol, dealer or contact choice will be written to. The
     * -1 start value means no row has been clicked yet, and the setSelected methods index the
     * adapter with it unchecked.
     */
    private int layoutPosition = -1;
    private Button mButton;
    private TextView btn1;
    /**
     * Value of isSignProduct for a row that signs the product protocol; NO_SIGN_PRODUCT ("0")
     * marks a row that does not.
     */
    private final String SING_PRODUCT = "1";
    private final String NO_SIGN_PRODUCT = "0";

    /**
     * These three hold the last text typed into the matching field of any row, not one value per
     * row.
     */
    String scanNumber;//协议用户基数
    String ideaLeader;//意向负责人
    String phone;//负责人电话

    /**
     * Stores the unit info under "KEY_INFO", the same key onCreate reads back, so the fragment
     * must be created through this method.
     */
    public static EditorProtocolInfoFragment newInstance(
            GroupUnitInfo groupUnitInfo) {

        Bundle args = new Bundle();
        EditorProtocolInfoFragment fragment = new EditorProtocolInfoFragment();
        args.putParcelable("KEY_INFO", groupUnitInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so the observers registered in onViewCreated → initView → initData already
        // have a view model.
        mViewModel = new GroupViewModel(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupUnitInfo = getArguments().getParcelable("KEY_INFO");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_group_purchase_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both buttons are hidden below. mButton still gets its text and its click handler in
        // setListener.
        mButton = findViewById(R.id.button);
        btn1 = findViewById(R.id.btn_1);

        mButton.setVisibility(View.GONE);
        btn1.setVisibility(View.GONE);

        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);

        mButton.setText("提交审核");
        initView();
    }

    private void initView() {
        initAdapter();
        initData();
        // initData runs before setNewData so that a placeholder row added to an empty product list
        // is part of the data shown. Refresh and load-more are turned off because the whole list
        // comes from the passed-in unit info.
        mSuperRefreshManager.setAdapter(mAdapter);
        mAdapter.setNewData(mGroupUnitInfo.getProductVos());
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
        setListener();
    }

    private void setListener() {
        RxUtil.click(mButton).subscribe(o -> {
            // Each row must have a productId and a valid phone. The first row that fails ends the
            // handler, and the progress indicator is shown only when every row passes.
            for(GroupProductEntity data:mAdapter.getData()){
                if(!VerifyChar.getInstance(getActivity())
                        .with(data.productId)
                        .required(R.string.text_key_user_name)
                        .with(data.phone)
                        .phoneNumberValid(R.string.text_phone_num_hint)
                        .isValid()){
                    return;
                }
            }

            setProgressVisible(true);
        });

    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<GroupProductEntity>(R.layout.item_editor_group_protocol_contact_layout, (holder, item) -> {
            // Visibility of the add-row link is tied to being the last row, and the delete link to
            // editable rows after the first. The protocol field's visibility follows the same
            // condition that enables it below. The placeholder protocol name "已有不校验" is shown as
            // "请选择".
            holder.setGone(R.id.textView61, holder.getLayoutPosition() == mAdapter.getItemCount() - 1)
                    .setGone(R.id.textView62, item.isEdit == 1 && holder.getLayoutPosition() >= 1)
                    .setGone(R.id.ll_apply_product_relate, false)
                    .setGone(R.id.constraintLayout7, item.getIsShow() == 1 || item.isEdit == 1 || TextUtils.equals("0", item.isSignProduct))
                    .setGone(R.id.ll_key_man, holder.getLayoutPosition() >= 0)
                    .setGone(R.id.ll_product_protocol, TextUtils.equals(SING_PRODUCT, item.isSignProduct))
                    .setGone(R.id.ll_product_prcl_name, TextUtils.equals(SING_PRODUCT, item.isSignProduct))
                    .setText(R.id.editText01, TextUtils.equals("已有不校验", item.protocolName) ? "请选择" : item.protocolName)
                    .setText(R.id.editText02, item.productName)
                    .setText(R.id.editText03, item.dealerCode)
                    .setText(R.id.editText04, item.dealerName)
                    .setText(R.id.editText05, item.keyManFullName);

            EditText editText0301 = holder.getView(R.id.editText03);
            EditText editText0101 = holder.getView(R.id.editText01);
            //判断当前条目经销商是否为可编辑状态
            editText0301.setEnabled(item.isEdit == 1);
            editText0101.setEnabled(item.getIsShow() == 1 || item.isEdit == 1 || TextUtils.equals("0", item.isSignProduct));

            EditText et1 = holder.getView(R.id.editText1);
            EditText et2 = holder.getView(R.id.editText2);
            EditText et3 = holder.getView(R.id.editText3);
            RadioGroup rg = holder.getView(R.id.radioGroup);
            RadioButton rb1 = holder.getView(R.id.radioButton1);
            RadioButton rb2 = holder.getView(R.id.radioButton2);

            // An empty scanNumber is displayed as "无上限", and the watcher below maps that text back
            // to "", so an unset limit stays empty in the entity.
            et1.setText(TextUtils.isEmpty(item.scanNumber)?"无上限":item.scanNumber);
            et2.setText(item.ideaLeader);
            et3.setText(item.phone);

            Switch aSwitch = holder.getView(R.id.switch_btn);
            aSwitch.setChecked(TextUtils.equals(SING_PRODUCT, item.isSignProduct));

            // The tag marks an EditText whose watchers are already subscribed, so recycled views
            // get only one set. Because one view serves many rows, the lambdas read
            // holder.getLayoutPosition() when text arrives and write into whichever row the view
            // shows at that moment.
            if (et1.getTag(R.id.editText1) == null) {
                et1.setTag(R.id.editText1, Boolean.TRUE);
                RxUtil.textChanges(et1).subscribe(s -> {
                    //"无上限"按空值保存
                    if(TextUtils.equals(s,"无上限"))mAdapter.getItem(holder.getLayoutPosition()).scanNumber = "";
                    else mAdapter.getItem(holder.getLayoutPosition()).scanNumber = s;
                    this.scanNumber = s;
                });

                RxUtil.textChanges(et2).subscribe(s -> {
                    mAdapter.getItem(holder.getLayoutPosition()).ideaLeader = s;
                    this.ideaLeader = s;
                });

                RxUtil.textChanges(et3).subscribe(s -> {
                    mAdapter.getItem(holder.getLayoutPosition()).phone = s;
                    this.phone = s;
                });
            }

            //选择是否签署产品协议
            bindUi(RxUtil.click(holder.getView(R.id.iv_switch)), o -> switchBtnListener(holder.getLayoutPosition()));
            //选择经销商
            RxUtil.click(editText0301).subscribe(o -> {
                // The request is asynchronous. layoutPosition is set in this same handler, so the
                // dealerInfo observer writes into this row.
                findDealerInfo();
                layoutPosition = holder.getLayoutPosition();
            });
            //选择协议名称
            RxUtil.click(editText0101).subscribe(o -> {
                // The progress indicator shown here is hidden again by the agreementTemplate
                // observer.
                setProgressVisible(true);
                mViewModel.findAgreementTemplate(UserModel.getInstance().getUsername());
                layoutPosition = holder.getLayoutPosition();
            });
            //选择单位负责人
            RxUtil.click(holder.getView(R.id.editText05)).subscribe(o -> {
                layoutPosition = holder.getLayoutPosition();
                selectKeyMan();
            });
            //新增一行
            RxUtil.click(holder.getView(R.id.textView61)).subscribe(o -> addSupplierRelation(holder.getLayoutPosition()));
            //删除当前行
            RxUtil.click(holder.getView(R.id.textView62)).subscribe(o -> {
                // After removal the whole list is refreshed so the remaining rows rebind their
                // last-row and delete-link visibility.
                mAdapter.remove(holder.getLayoutPosition());
                mAdapter.notifyDataSetChanged();
            });

            // The saved state is checked before the listener is subscribed, so its first emission
            // writes this row's delStatus back (1 or 2), not a recycled row's. Any other value
            // clears both buttons.
            if(item.delStatus == 1)rb1.setChecked(true);
            else if(item.delStatus == 2)rb2.setChecked(true);
            else rg.clearCheck();
            RxUtil.radioGroupCheckedChanges(rg).subscribe(checkId ->{
                if(checkId == R.id.radioButton1){
                    mAdapter.getItem(holder.getLayoutPosition()).delStatus = 1;
                }else if(checkId == R.id.radioButton2){
                    mAdapter.getItem(holder.getLayoutPosition()).delStatus = 2;
                }
            });

        });
    }

    /**
     * A placeholder row built the same way as in addSupplierRelation is added when the unit has no
     * products, so the list always starts with one row.
     */
    private void initData() {
        if (Lists.isEmpty(mGroupUnitInfo.getProductVos())) {
            mGroupUnitInfo.getProductVos().add(new GroupProductEntity(1, "请选择", null, null));
        }
        // Both observers are registered together, so checking agreementTemplate alone is enough to
        // stop a second registration of both on this view model.
        if (mViewModel.agreementTemplate.hasObservers()) return;

        // The protocol result hides the progress indicator. An empty or null list shows an error,
        // a single template is applied at once, and several templates open a sheet listing name
        // and id. Picking one in the sheet dismisses it and applies the choice.
        mViewModel.agreementTemplate.observe(this, list -> {
            setProgressVisible(false);
            if (list == null || list.size() == 0) {
                error("暂无产品协议");
                return;
            }
            if (list.size() == 1) {
                setSelectedProtocol(list.get(0));
            } else {
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择产品协议", new CommonAdapter<AgreementEntity>(R.layout.item_single_text_layout, list, (holder, item) -> {
                    holder.setText(R.id.text, item.protocolName + "\n" + item.protocolId);
                    RxUtil.click(holder.itemView).subscribe(o -> {
                        bottomSheetDialog.dismiss();
                        setSelectedProtocol(item);
                    });
                }));
            }
        });

        // A single dealer is applied only if isHaveDealerSelected(DealerInfo) finds no conflict;
        // otherwise a toast is shown. In the sheet each tapped dealer gets the same check, and the
        // sheet closes whether it passes or not.
        mViewModel.dealerInfo.observe(this, list -> {
            setProgressVisible(false);
            if (list == null || list.size() == 0) {
                error("暂无经销商");
                return;
            }
            if (list.size() == 1) {
                if (isHaveDealerSelected(list.get(0))) {
                    setSelectedDealer(list.get(0));
                } else {
                    ToastUtils.showShort(getBaseActivity(), "该经销商与其他项数据存在签署协议与否冲突，请选择其他经销商！");
                }
            } else {
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择产经销商", new CommonAdapter<DealerInfo>(R.layout.item_single_text_layout, list, (holder, item) -> {
                    holder.setText(R.id.text, item.franchiserName + "\n" + item.franchiserCode);
                    RxUtil.click(holder.itemView).subscribe(o -> {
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
        });
    }

    private void setSelectedKeyMan(GroupKeymanEntity item) {
        mAdapter.getItem(layoutPosition).keyManFullName = item.keyManFullName;
        mAdapter.getItem(layoutPosition).keyManMobile = item.keyManMobile;
        mAdapter.notifyDataSetChanged();
    }

    private void setSelectedDealer(DealerInfo item) {
        mAdapter.getItem(layoutPosition).dealerCode = item.franchiserCode;
        mAdapter.getItem(layoutPosition).dealerName = item.franchiserName;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Product name and id are taken from the first entry of the agreement's productVos, so each
     * template is expected to carry at least one product.
     */
    private void setSelectedProtocol(AgreementEntity item) {
        mAdapter.getItem(layoutPosition).protocolId = item.protocolId;
        mAdapter.getItem(layoutPosition).protocolName = item.protocolName;
        mAdapter.getItem(layoutPosition).productName = item.productVos.get(0).productName;
        mAdapter.getItem(layoutPosition).productId = item.productVos.get(0).productId;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * True as soon as any contact of the unit has a non-empty name. selectKeyMan uses it to tell a
     * list of blank contacts from a usable one.
     */
    private boolean isHaveKeyManSelected() {
        for (GroupKeymanEntity keymanEntity : mGroupUnitInfo.getKeyManVos()) {
            if (!TextUtils.isEmpty(keymanEntity.keyManFullName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false (a conflict) when another row already uses this dealer code and either that
     * row or the current row is not signed ("0"). Example: row 0 uses dealer D with "1" and the
     * current row is "0", so picking D gives false; with both rows at "1" it gives true. The
     * current row is skipped by reference.
     */
    private boolean isHaveDealerSelected(DealerInfo item) {
        for (GroupProductEntity protocolRelate : mAdapter.getData()) {
            if (protocolRelate == mAdapter.getItem(layoutPosition)) continue;
            if (item.franchiserCode.equals(protocolRelate.dealerCode)) {
                if (TextUtils.equals("0", protocolRelate.isSignProduct) || TextUtils.equals("0", mAdapter.getItem(layoutPosition).isSignProduct)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts rows whose dealerCode matches the item's, the item itself included, and returns true
     * once the count reaches 2, meaning another row shares the dealer. Example: codes [D, E, D]
     * checked for the first row count 1, then 2 at the third, giving true. An empty code always
     * gives false.
     */
    private boolean isHaveDealerSelected(GroupProductEntity item) {
        if (TextUtils.isEmpty(item.dealerCode)) {
            return false;
        }
        int size = 0;
        for (GroupProductEntity protocolRelate : mAdapter.getData()) {
            if (TextUtils.equals(protocolRelate.dealerCode, item.dealerCode)) {
                size++;
            }
            if (size >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turning a "0" row to signed is always allowed. Any other value, null included, is switched
     * to "0" only when no other row shares the dealer. Example: two rows on dealer D both signed;
     * switching one off shows the toast and changes nothing.
     */
    private void switchBtnListener(int layoutPosition) {
        GroupProductEntity item = mAdapter.getItem(layoutPosition);
        if (TextUtils.equals(NO_SIGN_PRODUCT, item.isSignProduct)) {
            item.isSignProduct = SING_PRODUCT;
        } else {
            if (isHaveDealerSelected(item)) {
                ToastUtils.showShort(getBaseActivity(), "该经销商已经签署产品协议，选择该经销商时请选择签署产品协议或选择其他经销商！");
                return;
            } else {
                item.isSignProduct = NO_SIGN_PRODUCT;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void findDealerInfo() {
        setProgressVisible(true);
        // Sends {queryCondition: {username}, rows: 1000, page: 1}, a single page of up to 1000
        // dealers. The answer arrives through the dealerInfo observer.
        Map<String, Object> query = Maps.newHashMap();
        Map<String, Object> params = Maps.newHashMap();
        query.put("username", UserModel.getInstance().getUsername());
        params.put("queryCondition", query);
        params.put("rows", 1000);
        params.put("page", 1);
        setProgressVisible(true);
        mViewModel.findDealerInfoList(params);
    }

    /**
     * A new row can be added only after the clicked row is complete. It needs a dealer, a protocol
     * id when the row is signed ("1"), and a contact other than the "请选择" placeholder. The new
     * placeholder row is appended and scrolled into view.
     */
    private void addSupplierRelation(int position) {
        if (TextUtils.isEmpty(mAdapter.getItem(position).dealerCode)) {
            ToastUtils.showShort(getBaseActivity(), "请选择经销商！");
            return;
        }
        if(TextUtils.equals("1", mAdapter.getItem(position).isSignProduct) && TextUtils.isEmpty(mAdapter.getItem(position).protocolId)){
            ToastUtils.showShort(getBaseActivity(), "请选择产品协议！");
            return;
        }
        if(TextUtils.isEmpty(mAdapter.getItem(position).keyManFullName)||TextUtils.equals("请选择",mAdapter.getItem(position).keyManFullName)){
            ToastUtils.showShort(getBaseActivity(), "请选择单位联系人！");
            return;
        }

        GroupProductEntity protocolRelate = new GroupProductEntity(1, "请选择", null, null);
        mAdapter.addData(protocolRelate);
        mAdapter.notifyDataSetChanged();
        mSuperRefreshManager.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void selectKeyMan() {
        // Stops with a toast when there are no contacts or none has a name. With exactly one
        // contact, passing this check means its name is non-empty, so it is applied at once. With
        // several, the sheet lists all of them, blank ones included.
        if (Lists.isEmpty(mGroupUnitInfo.getKeyManVos()) || !isHaveKeyManSelected()) {
            ToastUtils.showShort(getBaseActivity(), "无联系人可选!");
            return;
        }
        if (mGroupUnitInfo.getKeyManVos().size() == 1) {
            setSelectedKeyMan(mGroupUnitInfo.getKeyManVos().get(0));
        } else {
            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择联系人", new CommonAdapter<GroupKeymanEntity>(R.layout.item_single_text_layout, mGroupUnitInfo.getKeyManVos(), (holder, item) -> {
                holder.setText(R.id.text, item.keyManFullName);
                RxUtil.click(holder.itemView).subscribe(o -> {
                    bottomSheetDialog.dismiss();
                    setSelectedKeyMan(item);
                });
            }));
        }
    }

    /**
     * Returns the adapter's live list, so the caller sees every edit made in the rows, including
     * added and deleted rows.
     */
    public List<GroupProductEntity> getProtoList(){
        return mAdapter.getData();
    }
}
