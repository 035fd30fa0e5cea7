/*
 * Collects a new group purchase application: a dealer, a purchase unit with its address, and one
 * or more key contact rows in a RecyclerView, where every row binds the shared dealer, unit and
 * address values. Tapping the dealer, unit or contact field queries GroupViewModel, and its
 * LiveData observers fill bottom-sheet lists. A pick writes into the row at layoutPosition and
 * into shared fields such as franchiserCode and purchaseUnit. Picking a dealer blanks units and
 * contacts, and picking a unit blanks contacts. The bottom button validates, then either opens
 * AddProtocolInfoFragment or submits through agentGroupApply, depending on the sign switch.
 */
package com.zenvarix.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Toast;

import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.GsonUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.ui.group.entity.GroupProductEntity;
import com.zenvarix.ui.group.entity.StaffInfo;
import com.zenvarix.ui.group.entity.UnitInfo;
import com.zenvarix.ui.group.event.GroupAddEvent;
import com.zenvarix.ui.group.map.SelectAddressMapFragment;
import com.zenvarix.ui.group.model.GroupViewModel;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.protocol.bottomsheet.BottomSheetBuilder;
import com.zenvarix.ui.util.VerifyChar;
import com.zenvarix.ui.widget.EmptyViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 团购补充信息
 */
public class AddGroupPurchaseInfoFragment extends BaseFragment {
    private Button btn1;
    private SuperRefreshManager mSuperRefreshManager;
    /**
     * One GroupKeymanEntity per contact row. It starts with a single row, and it is the list that
     * mButton validates and submits.
     */
    private CommonAdapter<GroupKeymanEntity> mAdapter;
    /**
     * Id of the chosen purchase unit. It is emptied when the unit is typed by hand, when a dealer
     * is picked, or when a row is deleted.
     */
    private String unitTycId;
    /**
     * Unit name shared by all rows. The contact search needs it before it opens. Once the first
     * unit result has arrived, each keystroke in the unit dialog also rewrites it.
     */
    private String purchaseUnit;
    /**
     * Preset from the picked unit's regLocation, then kept in step with the address field of any
     * row through that field's text-change subscription.
     */
    private String purchaseUnitAddr;
    /**
     * Dealer list sheet, rebuilt from scratch on every dealerInfo emission.
     */
    private BottomSheetDialog bottomSheetDialog;
    private GroupViewModel mViewModel;
    /**
     * Code of the chosen dealer. The unit search refuses to open while it is empty, because that
     * search is scoped by dealerCode.
     */
    private String franchiserCode;
    private String franchiserName;
    /**
     * isTyc flag of the chosen unit, passed on as KEY3 or to agentGroupApply. It is blank when the
     * unit was typed by hand.
     */
    private String outIsTyc;
    private EditText etUnit;
    private CommonAdapter<UnitInfo> adapter;
    private BottomSheetDialog unitDialog;
    /**
     * Set when the map picker is launched. The next row bind copies address into the address field
     * and clears both fields, so a picked address is applied once.
     */
    private boolean isLocationAddress = false;
    private Button mButton;
    /**
     * Address returned by the map picker, held only until the next bind consumes it.
     */
    private String address;
    /**
     * Row that dealer, unit and contact picks write into. It is set by whichever row's field was
     * tapped last and stays -1 until then.
     */
    private int layoutPosition = -1;
    /**
     * Flipped by the switch in any row. It also sets the button label and the branch that mButton
     * takes.
     */
    private String isSignProduct = "1";//默认为1 签约 0不签约
    //  团购单位是否第一次获取数据
    boolean isFirst = true;
    //  联系人是否第一次获取数据
    private boolean isStaff = true;
    private EditText etStaff;
    private BottomSheetDialog staffDialog;
    private CommonAdapter<StaffInfo> mStaffAdapter;
    private String keyManFullName;
    /**
     * Text typed in the contact dialog, used as the name filter for findStaffPage. It is cleared
     * when the dealer or unit changes.
     */
    private String staff;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_group_purchase_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton = findViewById(R.id.button);
        btn1 = findViewById(R.id.btn_1);
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        // Created before initView, whose click handlers and LiveData observers all go through it.
        mViewModel = new GroupViewModel(getActivity());
        initViewModel(mViewModel);
        btn1.setVisibility(View.GONE);
        mButton.setText("下一步");
        initView();
        // The dialogs are built after initView; the observers and click handlers registered there
        // only reach unitDialog, staffDialog and their adapters when they run, by which time these
        // calls have finished.
        initBottomDialog();
        initStaffDialog();
    }

    private void initView() {
        setTitle("添加团购单位信息");
        // Binds one contact row. Dealer, unit and address come from the shared fields, so every
        // row shows the same values, while department, station, name and mobile come from that
        // row's entity.
        mAdapter = new CommonAdapter<>(R.layout.item_group_purchase_contact_layout, (holder, entity) -> {

            //  region BindView
            holder.setGone(R.id.constraintLayout, holder.getLayoutPosition() == 0)
                    .setGone(R.id.constraintLayout0, holder.getLayoutPosition() == 0)
                    .setGone(R.id.constraintLayout1, holder.getLayoutPosition() == 0)
                    .setGone(R.id.constraintLayout7, holder.getLayoutPosition() == 0)
                    .setGone(R.id.textView61, holder.getLayoutPosition() == mAdapter.getItemCount() - 1);
            // The visibility toggles above depend on position: four sections on whether this is
            // row 0, and the add link textView61 on whether this is the last row.
            EditText editText0 = holder.getView(R.id.editText0);//  经销商
            EditText editText1 = holder.getView(R.id.editText01);// 团购单位
            EditText editText2 = holder.getView(R.id.editText11);// 团购单位地址
            EditText editText3 = holder.getView(R.id.editText21); //所属部门
            EditText editText4 = holder.getView(R.id.editText31);//所在岗位
            EditText editText5 = holder.getView(R.id.editText41); //单位关键联系人
            EditText editText6 = holder.getView(R.id.editText51);//联系电话
            RadioGroup radioGroup = holder.getView(R.id.radioGroup);// 是否已售卖
            RadioButton radioButton1 = holder.getView(R.id.radioButton1);// 是
            RadioButton radioButton2 = holder.getView(R.id.radioButton2);// 否
            Switch switchBtn = holder.getView(R.id.switch_btn);// 协议签约
            //  endregion

            editText0.setText(franchiserName);
            editText1.setText(purchaseUnit);
            Utils.editSelection(editText2, purchaseUnitAddr);
            editText3.setText(mAdapter.getItem(holder.getLayoutPosition()).department);
            editText4.setText(mAdapter.getItem(holder.getLayoutPosition()).station);
            editText5.setText(mAdapter.getItem(holder.getLayoutPosition()).keyManFullName);
            editText6.setText(mAdapter.getItem(holder.getLayoutPosition()).keyManMobile);
            // A contact taken from the staff list with isTyc "1" keeps its phone number locked.
            // Hand-typed contacts get a blank isTyc and stay editable, with focus requested.
            if (TextUtils.equals(entity.isTyc, "1")) {
                //不可编辑
                editText6.setFocusable(false);
            } else {
                //可编辑
                editText6.setFocusable(true);
                //设置可获取焦点
                editText6.setFocusableInTouchMode(true);
                //获取焦点
                editText6.requestFocus();
            }
            // Consumes a map-picker result once. onActivityResult stores address and rebinds row
            // 0, and the flags are then cleared so later binds keep what the user edits.
            if (isLocationAddress) {
                holder.setText(R.id.editText11, TextUtils.isEmpty(address) ? "" : address);
                address = "";
                isLocationAddress = false;
            }

            //  region 经销商点击事件
            RxUtil.click(editText0).subscribe(o -> {
                setProgressVisible(true);
                Map<String, Object> params = Maps.newHashMap();
                Map<String, Object> mParams = Maps.newHashMap();
                params.put("username", UserModel.getInstance().getUsername());
                mParams.put("queryCondition", params);
                mParams.put("rows", 1000);
                mParams.put("page", 1);
                setProgressVisible(true);
                mViewModel.findDealerInfoList(mParams);
                layoutPosition = holder.getLayoutPosition();
            });
            // endregion

            //  region 团购单位点击事件
            RxUtil.click(editText1).subscribe(o -> {
                // The unit search is filtered by dealerCode, so a dealer must be chosen first.
                if (TextUtils.isEmpty(franchiserCode)) {
                    ToastUtils.showLong(getBaseActivity(), "请选择经销商");
                    return;
                }
                // isFirst is raised before prefilling etUnit so that the prefilled text cannot
                // start a search of its own. The getCompanyPage observer lowers it again, after
                // which typing searches live.
                isFirst = true;
                Utils.editSelection(etUnit, purchaseUnit);
                layoutPosition = holder.getLayoutPosition();
                Map<String, Object> params = Maps.newHashMap();
                Map<String, Object> mParams = Maps.newHashMap();
                params.put("dealerCode", franchiserCode);
                params.put("unitNameOrCode", purchaseUnit);
                mParams.put("queryCondition", params);
                mParams.put("rows", 1000);
                mParams.put("page", 1);
                setProgressVisible(true);
                mViewModel.findCompanyPage(mParams);
            });
            //  endregion

            RxUtil.click(editText5).subscribe(o -> {
                // The contact search is filtered by unit name, so a unit must be chosen or typed
                // first.
                if (TextUtils.isEmpty(purchaseUnit)) {
                    ToastUtils.showLong(getBaseActivity(), "请选择团购单位");
                    return;
                }
                // Same guard as isFirst: prefilling etStaff with this row's name must not start a
                // second search before the first result arrives.
                isStaff = true;
                Utils.editSelection(etStaff, entity.keyManFullName);
                layoutPosition = holder.getLayoutPosition();
                setProgressVisible(true);
                // Searches the contacts of the current unit, filtered by this row's name. The
                // result goes to the getStaffPage observer, which opens staffDialog.
                mViewModel.findStaffPage(purchaseUnit, entity.keyManFullName);
            });
            // Row views are recycled, so this tag marks an EditText that already has its
            // text-change subscriptions; without it each rebind would stack another set. The
            // subscriptions look up the item by the holder's position at each change, so they
            // follow whatever row the view now shows.
            if (editText2.getTag(R.id.editText11) == null) {
                editText2.setTag(R.id.editText11, Boolean.TRUE);
                RxUtil.textChanges(editText2).subscribe(s -> {
                    mAdapter.getItem(holder.getLayoutPosition()).purchaseUnitAddr = s;
                    // Address edits in any row also update the shared purchaseUnitAddr, which
                    // validation and submission read.
                    purchaseUnitAddr = s;
                });
                RxUtil.textChanges(editText3).subscribe(s -> mAdapter.getItem(holder.getLayoutPosition()).department = s);
                RxUtil.textChanges(editText4).subscribe(s -> mAdapter.getItem(holder.getLayoutPosition()).station = s);
                RxUtil.textChanges(editText6).subscribe(s -> mAdapter.getItem(holder.getLayoutPosition()).keyManMobile = s);
            }
            // An isSale of 0 checks No, and any other value checks Yes.
            if (entity.isSale == 0) {
                radioButton2.setChecked(true);
            } else {
                radioButton1.setChecked(true);
            }
            // Writes 1 or 0 back into the row's entity; any other id leaves the entity unchanged.
            RxUtil.radioGroupCheckedChanges(radioGroup).subscribe(id -> {
                if (id == R.id.radioButton1) {
                    mAdapter.getItem(holder.getLayoutPosition()).isSale = 1;
                } else if (id == R.id.radioButton2) {
                    mAdapter.getItem(holder.getLayoutPosition()).isSale = 0;
                }
            });
            // The switch acts on the whole form: the last toggle in any row decides isSignProduct
            // and the button label.
            bindUi(RxUtil.click(switchBtn), o -> {
                if (switchBtn.isChecked()) {
                    isSignProduct = "1";
                    mButton.setText("下一步");
                } else {
                    isSignProduct = "0";
                    mButton.setText("提交审核");
                }
            });
            // The delete link's visibility condition is false only when row 0 is the sole row, so
            // that one case is set apart from all others.
            holder.setGone(R.id.textView62, holder.getLayoutPosition() != 0 || mAdapter.getItemCount() != 1);
            // Request code 1988 ties the map screen's result to onActivityResult. The flag tells
            // the next bind to apply the returned address.
            RxUtil.click(holder.getView(R.id.textView13)).subscribe(o -> {
                IntentBuilder.Builder()
                        .startParentActivity(getActivity(), SelectAddressMapFragment.class, 1988);
                isLocationAddress = true;
            });
            RxUtil.click(holder.getView(R.id.textView61)).subscribe(o -> {
                // New rows copy the current shared address, unit, unit id and dealer. A full
                // refresh also rebinds the former last row, so its add link visibility updates.
                mAdapter.addData(new GroupKeymanEntity(purchaseUnitAddr, purchaseUnit, unitTycId, franchiserName, franchiserCode));
                mAdapter.notifyDataSetChanged();
                mSuperRefreshManager.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount() - 1);
            });
            RxUtil.click(holder.getView(R.id.textView62)).subscribe(o -> {
                // Deleting a row also clears the shared dealer and unit values, so both must be
                // picked again before validation passes.
                franchiserCode = "";
                franchiserName = "";
                purchaseUnit = "";
                unitTycId = "";
                mAdapter.remove(holder.getLayoutPosition());
                mAdapter.notifyDataSetChanged();
            });
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        // Starts the form with one row built from the shared fields, which are still null at this
        // point.
        mAdapter.addData(new GroupKeymanEntity(purchaseUnitAddr, purchaseUnit, unitTycId, franchiserName, franchiserCode));
        // Refresh and load-more are off because the list is edited locally, not paged.
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
        //  region 点击事件
        RxUtil.click(mButton).subscribe(o -> {
            // The cast is needed because putParcelableArrayListExtra takes an ArrayList; it relies
            // on getData returning one.
            ArrayList<GroupKeymanEntity> infos = (ArrayList<GroupKeymanEntity>) mAdapter.getData();
            LogUtil.print(GsonUtil.toJson(infos));
            // Checks the shared dealer, unit and address first, then each row's name and phone
            // format. The first failing check stops the submit.
            if (!VerifyChar.getInstance(getActivity()).with(franchiserCode).required("请输入经销商").with(purchaseUnit).required("请输入团购单位").with(purchaseUnitAddr).required(R.string.text_group_purchase_address_hint).isValid()) {
                return;
            }
            for (GroupKeymanEntity info : mAdapter.getData()) {
                if (!VerifyChar.getInstance(getActivity()).with(info.keyManFullName).required(R.string.text_key_user_name).with(info.keyManMobile).phoneNumberValid(R.string.text_phone_num_hint).isValid()) {
                    return;
                }
            }

            // Signing continues to AddProtocolInfoFragment with all collected values. The other
            // branch submits here with one product entry that carries only the dealer code and
            // name.
            if ("1".equals(isSignProduct)) {
                IntentBuilder.Builder()
                        .putExtra("KEY_UNIT", purchaseUnit)
                        .putExtra("KEY4", unitTycId)
                        .putExtra("KEY_UNIT_ADDR", purchaseUnitAddr)
                        .putExtra("KEY1", franchiserCode)
                        .putExtra("KEY2", franchiserName)
                        .putExtra("KEY3", outIsTyc)
                        .putParcelableArrayListExtra("KEY_INFO", infos)
                        .startParentActivity(getActivity(), AddProtocolInfoFragment.class);
            } else {
                List<GroupProductEntity> mInfos = Lists.newArrayList();
                GroupProductEntity entity = new GroupProductEntity();
                entity.dealerCode = franchiserCode;
                entity.dealerName = franchiserName;
                mInfos.add(entity);
                setProgressVisible(true);
                // The first argument is 0 on this attempt; the 5555 branch below resends the same
                // values with 1.
                mViewModel.agentGroupApply(
                        0,
                        outIsTyc,
                        unitTycId,
                        UserModel.getInstance().getUserId(),
                        UserModel.getInstance().getFullName(),
                        0,
                        isSignProduct,
                        purchaseUnit,
                        null,
                        purchaseUnitAddr,
                        infos,
                        mInfos,
                        json -> {
                            setProgressVisible(false);
                            if (json.isOk()) {
                                // Posting GroupAddEvent also reaches this fragment's own
                                // onMessage, since it is registered, as well as any other
                                // registered subscriber.
                                EventBus.getDefault().post(new GroupAddEvent());
                                ToastUtils.showLong(getActivity(), "提交成功");
                                IntentBuilder.Builder().startParentActivity(getActivity(), GroupApplyRecordListFragment.class);
                                finish();
                            } else if (json.code == 5555) {
                                // For response code 5555 the server message appears with cancel
                                // and commit buttons. Cancel only closes the dialog. Commit
                                // repeats the request with first argument 1 and handles success or
                                // failure the same way as the first call.
                                DialogUtil.createDialogView(getContext(), json.msg, (dialog, which) -> dialog.dismiss(), R.string.text_cancel, (dialog, which) -> {
                                    setProgressVisible(true);
                                    mViewModel.agentGroupApply(
                                            1,
                                            outIsTyc,
                                            unitTycId,
                                            UserModel.getInstance().getUserId(),
                                            UserModel.getInstance().getFullName(),
                                            0,
                                            isSignProduct,
                                            purchaseUnit,
                                            null,
                                            purchaseUnitAddr,
                                            infos,
                                            mInfos,
                                            json1 -> {
                                                setProgressVisible(false);
                                                if (json1.isOk()) {
                                                    EventBus.getDefault().post(new GroupAddEvent());
                                                    ToastUtils.showLong(getActivity(), "提交成功");
                                                    IntentBuilder.Builder().startParentActivity(getActivity(), GroupApplyRecordListFragment.class);
                                                    finish();
                                                } else {
                                                    error(json1.msg);
                                                }
                                            });

                                }, R.string.text_commit);
                            } else {
                                // Any other failure shows the server message and leaves the form
                                // unchanged for another try.
                                error(json.msg);
                            }
                        });
            }


        });
        //  endregion

        mViewModel.dealerInfo.observe(this, dealerInfos -> {
            // Dealer results: an empty list shows an error instead of a sheet. Otherwise each
            // entry is shown as its name above its code.
            setProgressVisible(false);
            if (dealerInfos.size() == 0) {
                error("暂无经销商");
                return;
            }
            // A fresh sheet and adapter are built for each result. A dealer pick writes into the
            // row at layoutPosition and the shared fields, then blanks the unit, address and
            // contacts in every row, since those were found through the previous dealer's unit
            // search.
            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择经销商",
                    new CommonAdapter<>(R.layout.item_single_text_layout, dealerInfos, (holder, dealerInfo) -> {
                        holder.setText(R.id.text, dealerInfo.franchiserName + "\n" + dealerInfo.franchiserCode);
                        RxUtil.click(holder.itemView).subscribe(o -> {
                            bottomSheetDialog.dismiss();
                            mAdapter.getItem(layoutPosition).franchiserCode = dealerInfo.franchiserCode;
                            mAdapter.getItem(layoutPosition).franchiserName = dealerInfo.franchiserName;
                            franchiserCode = dealerInfo.franchiserCode;
                            franchiserName = dealerInfo.franchiserName;
                            for (GroupKeymanEntity entity : mAdapter.getData()) {
                                entity.purchaseUnit = "";
                                entity.unitTycId = "";
                                entity.keyManFullName = "";
                                entity.keyManMobile = "";
                                entity.purchaseUnitAddr = "";
                            }
                            purchaseUnit = "";
                            purchaseUnitAddr = "";
                            unitTycId = "";
                            staff = "";
                            mAdapter.notifyDataSetChanged();
                        });
                    }));
        });
        // Unit results replace the list, lower isFirst so that later typing in etUnit searches
        // live, and show the sheet. Live searches also arrive here and call show on the already
        // open dialog.
        mViewModel.getCompanyPage.observe(this, unitInfos -> {
            setProgressVisible(false);
            adapter.setNewData(unitInfos);
            isFirst = false;
            unitDialog.show();
        });
        // Same pattern for contacts: the list is replaced, isStaff is lowered so that typing in
        // etStaff now searches, and the sheet is shown.
        mViewModel.getStaffPage.observe(this, staffInfos -> {
            setProgressVisible(false);
            mStaffAdapter.setNewData(staffInfos);
            isStaff = false;
            staffDialog.show();
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received only while
        // this pairing holds.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any GroupAddEvent posted while this fragment is registered closes it, including the one it
     * posts itself after a successful direct submit.
     */
    @Subscribe
    public void onMessage(GroupAddEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the map screen started with request 1988 is applied. Row 0
        // is rebound so that its bind code copies address into the field.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1988) {
                address = data.getStringExtra("KEY_ADDRESS");
                mAdapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * 团购单位弹窗
     */
    private void initBottomDialog() {
        // Builds the unit search sheet once. Its list is refilled by the getCompanyPage observer,
        // and picks write into the row at layoutPosition.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_input_list_layout, null, false);
        TextView tvIsTyc = view.findViewById(R.id.tvIsTyc);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        etUnit = view.findViewById(R.id.editText);
        TextView tvConfirm = view.findViewById(R.id.textView1);
        TextView tvCancel = view.findViewById(R.id.textView2);
        Utils.editSelection(etUnit, purchaseUnit);
        adapter = new CommonAdapter<>(R.layout.item_bottom_select_layout, (holder, item) -> {
            // Units with isTyc "1" are shown in red and all others in the dark default color. Both
            // show the unit id and name.
            if (TextUtils.equals(item.isTyc, "1")) {
                holder.setText(R.id.title1, "团购单位编码：")
                        .setText(R.id.title2, "团购单位名称：")
                        .setText(R.id.content1, item.unitTycId)
                        .setText(R.id.content2, item.unitName)
                        .setTextColor(R.id.content1, getColor(R.color.red_light))
                        .setTextColor(R.id.content2, getColor(R.color.red_light));
            } else {
                holder.setText(R.id.title1, "团购单位编码：")
                        .setText(R.id.title2, "团购单位名称：")
                        .setText(R.id.content1, item.unitTycId)
                        .setText(R.id.content2, item.unitName)
                        .setTextColor(R.id.content1, getColor(R.color.color_333333))
                        .setTextColor(R.id.content2, getColor(R.color.color_333333));
            }
            // Picking a unit sets it on the current row, takes its regLocation as the shared
            // address and its isTyc as outIsTyc, and blanks every row's contact, because contacts
            // are searched by unit. The rows' addresses are blanked too, but the rebind shows the
            // shared address again.
            RxUtil.click(holder.itemView).subscribe(o -> {
                unitDialog.dismiss();
                mAdapter.getItem(layoutPosition).purchaseUnit = item.unitName;
                mAdapter.getItem(layoutPosition).unitTycId = item.unitTycId;
                purchaseUnitAddr = item.regLocation;
                outIsTyc = item.isTyc;
                purchaseUnit = item.unitName;
                unitTycId = item.unitTycId;
                staff = "";
                for (GroupKeymanEntity entity : mAdapter.getData()) {
                    entity.keyManFullName = "";
                    entity.keyManMobile = "";
                    entity.purchaseUnitAddr = "";
                }
                mAdapter.notifyDataSetChanged();
            });
        });
        // With no results the empty view invites the user to type a unit by hand, which the
        // confirm button accepts.
        adapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), recyclerView, "未获取到团购单位信息，可手动输入添加单位"));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        recyclerView.setAdapter(adapter);
        unitDialog = new BottomSheetDialog(getContext());
        // Not cancelable, so back and outside taps do not close it; only cancel, confirm or an
        // item pick do.
        unitDialog.setCancelable(false);
        unitDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Sixty percent of the screen height; for example, a 1920 px tall screen gives a 1152 px
        // sheet.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        view.setLayoutParams(layoutParams);
        RxUtil.click(tvCancel).subscribe(o -> unitDialog.dismiss());
        // Confirm looks for an exact name match among the current results and copies that unit
        // into the row. Otherwise the typed text becomes a hand-entered unit with empty id,
        // address and isTyc, and every row's contact is cleared.
        RxUtil.click(tvConfirm).subscribe(o -> {
            boolean isContain = false;
            for (UnitInfo info : adapter.getData()) {
                if (TextUtils.equals(info.unitName,
                        etUnit.getText().toString())) {
                    mAdapter.getItem(layoutPosition).purchaseUnit = info.unitName;
                    mAdapter.getItem(layoutPosition).unitTycId = info.unitTycId;
                    mAdapter.getItem(layoutPosition).purchaseUnitAddr = info.regLocation;
                    outIsTyc = info.isTyc;
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                mAdapter.getItem(layoutPosition).purchaseUnit = etUnit.getText().toString();
                mAdapter.getItem(layoutPosition).unitTycId = "";
                mAdapter.getItem(layoutPosition).purchaseUnitAddr = "";
                outIsTyc = "";
                purchaseUnit = etUnit.getText().toString();
                purchaseUnitAddr = "";
                unitTycId = "";
                for (GroupKeymanEntity entity : mAdapter.getData()) {
                    entity.keyManFullName = "";
                    entity.keyManMobile = "";
                    entity.purchaseUnitAddr = "";
                    purchaseUnitAddr = "";
                }
            }
            unitDialog.dismiss();
            mAdapter.notifyDataSetChanged();
        });
        // Live search: each change after the first result makes the typed text the new
        // purchaseUnit and reruns findCompanyPage. While isFirst is true, changes are ignored.
        RxUtil.textChanges(etUnit).subscribe(s -> {
            if (!isFirst) {
                purchaseUnit = s;
                Map<String, Object> params = Maps.newHashMap();
                Map<String, Object> mParams = Maps.newHashMap();
                params.put("dealerCode", franchiserCode);
                params.put("unitNameOrCode", purchaseUnit);
                mParams.put("queryCondition", params);
                mParams.put("rows", 1000);
                mParams.put("page", 1);
                setProgressVisible(true);
                mViewModel.findCompanyPage(mParams);
            }
        });
        RxUtil.click(tvIsTyc).subscribe(aVoid -> Toast.makeText(getContext(), R.string.text_istyc, Toast.LENGTH_LONG).show());
    }

    /**
     * 单位联系人弹窗
     */
    private void initStaffDialog() {
        // Contact search sheet, built once on the same layout as the unit sheet. The getStaffPage
        // observer refills it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_input_list_layout, null, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        etStaff = view.findViewById(R.id.editText);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvIsTyc = view.findViewById(R.id.tvIsTyc);
        TextView tvConfirm = view.findViewById(R.id.textView1);
        TextView tvCancel = view.findViewById(R.id.textView2);
        etStaff.setHint("请输入单位联系人姓名");
        Utils.editSelection(etStaff, staff);
        mStaffAdapter = new CommonAdapter<>(R.layout.item_bottom_select_layout, (holder, item) -> {
            // Contacts with isTyc "1" are shown in red and all others in the dark default color.
            // Both show the name and phone number.
            if (TextUtils.equals(item.isTyc, "1")) {
                holder.setText(R.id.title1, "联系人姓名：")
                        .setText(R.id.title2, "联系人电话：")
                        .setText(R.id.content1, item.name)
                        .setText(R.id.content2, item.phoneNum)
                        .setTextColor(R.id.content1, getColor(R.color.red_light))
                        .setTextColor(R.id.content2, getColor(R.color.red_light));
            } else {
                holder.setText(R.id.title1, "联系人姓名：")
                        .setText(R.id.title2, "联系人电话：")
                        .setText(R.id.content1, item.name)
                        .setText(R.id.content2, item.phoneNum)
                        .setTextColor(R.id.content1, getColor(R.color.color_333333))
                        .setTextColor(R.id.content2, getColor(R.color.color_333333));
            }
            // A picked contact fills name, mobile, tycId and isTyc on the row at layoutPosition.
            // On rebind, isTyc decides whether the phone field stays locked.
            RxUtil.click(holder.itemView).subscribe(o -> {
                staffDialog.dismiss();
                mAdapter.getItem(layoutPosition).keyManFullName = item.name;
                mAdapter.getItem(layoutPosition).keyManMobile = item.phoneNum;
                mAdapter.getItem(layoutPosition).tycId = item.tycId;
                mAdapter.getItem(layoutPosition).isTyc = item.isTyc;
                keyManFullName = item.name;
                mAdapter.notifyDataSetChanged();
            });
        });
        mStaffAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), recyclerView, "未获取到联系人信息，可手动输入添加联系人"));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        recyclerView.setAdapter(mStaffAdapter);
        staffDialog = new BottomSheetDialog(getContext());
        // Not cancelable for the same reason as the unit sheet: only cancel, confirm or a pick
        // closes it.
        staffDialog.setCancelable(false);
        staffDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Same sixty percent height rule as the unit sheet.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        view.setLayoutParams(layoutParams);
        RxUtil.click(tvCancel).subscribe(o -> staffDialog.dismiss());
        // An exact name match copies the listed contact. Otherwise the typed name is kept with
        // empty mobile, tycId and isTyc, which leaves the phone field editable for manual entry.
        RxUtil.click(tvConfirm).subscribe(o -> {
            boolean isContain = false;
            for (StaffInfo info : mStaffAdapter.getData()) {
                if (TextUtils.equals(info.name,
                        etStaff.getText().toString())) {
                    mAdapter.getItem(layoutPosition).keyManFullName = info.name;
                    mAdapter.getItem(layoutPosition).keyManMobile = info.phoneNum;
                    mAdapter.getItem(layoutPosition).tycId = info.tycId;
                    mAdapter.getItem(layoutPosition).isTyc = info.isTyc;
                    keyManFullName = info.name;
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                mAdapter.getItem(layoutPosition).keyManFullName = etStaff.getText().toString();
                mAdapter.getItem(layoutPosition).keyManMobile = "";
                mAdapter.getItem(layoutPosition).tycId = "";
                mAdapter.getItem(layoutPosition).isTyc = "";
                keyManFullName = etStaff.getText().toString();
            }
            mAdapter.notifyDataSetChanged();
            staffDialog.dismiss();
        });
        RxUtil.click(tvIsTyc).subscribe(aVoid -> Toast.makeText(getContext(), R.string.text_istyc, Toast.LENGTH_LONG).show());
        // Each change after the first result stores the typed name and reruns findStaffPage for
        // the current unit. Changes made while isStaff is true are ignored.
        RxUtil.textChanges(etStaff).subscribe(s -> {
            if (!isStaff) {
                staff = s;
                setProgressVisible(true);
                mViewModel.findStaffPage(purchaseUnit, staff);
            }
        });
    }

}
