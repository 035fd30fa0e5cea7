/*
 * Shows the boxes scanned in this session, grouped by product, and lets the user add codes by
 * typing them, delete them, and submit them with the current location. The list of entries,
 * scanInfos, starts from the launching intent, and every change rebuilds the list adapter from it
 * through initData and generateData. A typed code goes to the view model's validateCode. Its
 * result, seen on getValidateCode, either adds the box at once or first opens a dialog to pick a
 * contact and a dealer, which uses queryGroupDealer and getGroupDealer. Submitting calls saveCode
 * only once a location address is known, and the getSaveCode result opens the submit screen and
 * closes this one.
 */
package com.zenvarix.ui.scancode;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.FragmentBackHelper;
import com.biz.map.LocationHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavivia.app.R;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.base.BaseLiveDataFragment;
import com.zenvarix.ui.group.entity.GroupUnitEntity;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.protocol.bottomsheet.BottomSheetBuilder;
import com.zenvarix.ui.scancode.event.RefreshEvent;
import com.zenvarix.ui.scancode.event.ScandCodeEvent;
import com.zenvarix.ui.scancode.model.CodeInfo;
import com.zenvarix.ui.scancode.model.CodeItem;
import com.zenvarix.ui.scancode.model.GroupEntity;
import com.zenvarix.ui.scancode.model.InputScanCodeViewModel;
import com.zenvarix.ui.scancode.model.ProductItem;
import com.zenvarix.ui.util.DialogUtils;
import com.zenvarix.ui.widget.EmptyViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 本次扫码条码详情
 */
public class InputScanDetailFragment extends BaseLiveDataFragment<InputScanCodeViewModel> implements FragmentBackHelper {
    private TextView tvGroupAddr;
    private TextView tvRefresh;
    private TextView tvAddress;
    private SuperRefreshManager mSuperRefreshManager;
    private InputScanDetaileAdapter mAdapter;
    private LocationHelper mLocationHelper;
    /**
     * Stays empty until the location callback fills it, and the submit button refuses to proceed
     * while it is empty.
     */
    private String address = "";
    private double latitude;
    private double longitude;
    /**
     * Contact chosen for the code now being validated. Each validation resets it to a fresh
     * GroupEntity, so addScanCode sees an empty keyManFullName when no contact applies.
     */
    private GroupEntity groupEntity;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Candidate contacts returned when validation yields more than one group; the contact bottom
     * sheet lists them.
     */
    private List<GroupEntity> mGroups = Lists.newArrayList();
    /**
     * Holds the code map of the most recently validated code. The entry added to scanInfos wraps
     * this same map rather than a copy.
     */
    private CodeInfo mCodeInfo = new CodeInfo();
    /**
     * Source of truth for the list. onAttach replaces it with the intent extra, and every add or
     * delete edits it before the adapter is rebuilt.
     */
    private ArrayList<CodeInfo> scanInfos = Lists.newArrayList();
    private String roleId;
    /**
     * Dealer chosen in the selection dialog. It is cleared on each validation and whenever a
     * different contact is picked.
     */
    private String supplyDealerCode;
    private String supplyDealerName;
    private GroupUnitEntity.VosBean vosBean;
    /**
     * Dealer text view inside the selection dialog, set when the dialog binds its views. The
     * dealer bottom sheet writes the chosen name into it.
     */
    private TextView dialogeTv;
    private GroupUnitEntity.OutBean outBean;
    /**
     * Per-product summary rebuilt by generateData and shown in the submit confirmation dialog.
     */
    private List<ProductItem> dialogList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(InputScanCodeViewModel.class, getClass().getName());
        // Intent.getParcelableArrayListExtra returns null when the extra is absent.
        scanInfos = getIntent().getParcelableArrayListExtra("KEY_DATA");
        roleId = getIntent().getStringExtra("KEY_ID");
        vosBean = getIntent().getParcelableExtra("KEY1");
        outBean = getIntent().getParcelableExtra("KEY2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inpt_scan_detaile_layout, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        showInputDialog();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("本次扫码详情");
        tvGroupAddr = findViewById(R.id.tv_group_address);
        tvRefresh = findViewById(R.id.tv_refresh);
        tvAddress = findViewById(R.id.tv_present_address);
        initLocation();
        // The refresh manager must be initialised before initData, because initData asks it for
        // the recycler view that hosts the empty view.
        mSuperRefreshManager = new SuperRefreshManager(false);
        mSuperRefreshManager.init(view);
        initData();
        setClick();
        // On save success this posts RefreshEvent so listeners can reload, opens the submit detail
        // screen with the returned message and the purchase unit, then closes this screen.
        mViewModel.getSaveCode.observe(this, msg -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new RefreshEvent());
            IntentBuilder.Builder()
                    .putExtra("KEY", msg)
                    .putExtra("KEY1", vosBean)
                    .startParentActivity(getActivity(), SubmitScanDetailFragment.class);
            finish();
        });
        mViewModel.getValidateCode.observe(this, responseJson -> {
            setProgressVisible(false);
            // A failed validation shows the server message and adds nothing.
            if (!responseJson.isOk()) {
                error(responseJson.msg);
                return;
            }
            if (responseJson.isOk()) {
                mCodeInfo.codeInfo = responseJson.data.codeInfo;
                // Resetting the contact and dealer keeps the previous code's choices from carrying
                // over to this one.
                groupEntity = new GroupEntity();
                supplyDealerCode = "";
                supplyDealerName = "";
                // The number of groups decides the path. Zero adds the box with no contact;
                // exactly one uses that group as the contact with no dealer. Two or more open the
                // selection dialog, and the box is only added after that dialog is confirmed.
                if (responseJson.data.groups.size() == 0) {
                    addScanCode();
                } else if (responseJson.data.groups.size() > 1) {
                    mGroups = responseJson.data.groups;
                    showDialoge();
                } else {
                    groupEntity = responseJson.data.groups.get(0);
                    addScanCode();
                }

            } else {
                if (isContains(responseJson.data.codeInfo)) {
                    error("请勿重复录入");
                    return;
                }
                ToastUtils.showLong(getActivity(), "已成功录入一箱" + responseJson.data.codeInfo.get("productName"));

                mCodeInfo.codeInfo = responseJson.data.codeInfo;
                CodeInfo codeInfo = new CodeInfo();
                codeInfo.codeInfo = mCodeInfo.codeInfo;
                scanInfos.add(codeInfo);
                initData();
            }
        });
        // Builds a bottom sheet from the dealer list. Tapping a dealer stores its code and name
        // and shows the name in the selection dialog.
        mViewModel.getGroupDealer.observe(this, productDealerBeans -> {
            setProgressVisible(false);
            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择经销商", new CommonAdapter<>(R.layout.item_single_text_layout, productDealerBeans, (holder, item) -> {
                holder.setText(R.id.text, item.name);
                RxUtil.click(holder.itemView).subscribe(o -> {
                    bottomSheetDialog.dismiss();
                    dialogeTv.setText(item.name);
                    supplyDealerCode = item.code;
                    supplyDealerName = item.name;

                });
            }));
        });

    }

    /**
     * Rejects a box whose boxCode is already listed. Otherwise it wraps the shared mCodeInfo map,
     * so the contact and dealer keys put here also appear in mCodeInfo. Contact fields are added
     * only when a contact name exists, and the dealer code only when one was chosen. The list is
     * then rebuilt.
     */
    private void addScanCode() {
        if (isContains(mCodeInfo.codeInfo)) {
            error(getString(R.string.text_no_repeat));
        } else {
            ToastUtils.showLong(getContext(), "已成功扫码一箱" + mCodeInfo.codeInfo.get("productName"));
            CodeInfo codeInfo = new CodeInfo();
            codeInfo.codeInfo = mCodeInfo.codeInfo;
            if (!TextUtils.isEmpty(groupEntity.keyManFullName)) {
                codeInfo.codeInfo.put("keyManFullName", groupEntity.keyManFullName);
                codeInfo.codeInfo.put("keyManMobile", groupEntity.keyManMobile);
            }
            if (!TextUtils.isEmpty(supplyDealerCode)) {
                codeInfo.codeInfo.put("supplyDealerCode", supplyDealerCode);
            }
            scanInfos.add(codeInfo);
            initData();
        }
    }

    /**
     * The first callback is a no-op. The entered code goes to validateCode with the role, the
     * purchase unit code and null for the remaining arguments; the progress shown here is hidden
     * by the getValidateCode observer.
     */
    private void showInputDialog() {
        DialogUtils.showInputDialog(
                getBaseActivity(),
                "",
                title -> {
                },
                code -> {
                    setProgressVisible(true);
                    mViewModel.validateCode(roleId, code, vosBean.purchaseUnitCode, null, null, null);
                }
        );
    }

    /**
     * Compares boxCode values as strings through Objects.toString, so a missing key compares as
     * "null". It checks every entry without stopping early and returns true if any entry matches.
     */
    private Boolean isContains(Map map) {
        boolean isContain = false;
        for (CodeInfo codeInfo: scanInfos) {
            if (TextUtils.equals(Objects.toString(codeInfo.codeInfo.get("boxCode")), Objects.toString(map.get("boxCode")))) {
                isContain = true;
            }

        }
        return isContain;
    }

    private void setClick() {
        // Returns the current list to listeners through the same event used on back press, then
        // closes.
        bindUi(RxUtil.click(findViewById(R.id.btn_1)), aVoid -> {
            EventBus.getDefault().post(new ScandCodeEvent(scanInfos));
            finish();
        });
        bindUi(RxUtil.click(findViewById(R.id.btn_2)), aVoid -> {
            // Submitting needs at least one scanned box and a resolved address.
            if (scanInfos.size() <= 0) {
                error("暂无扫码数据，请前去扫码");
                return;
            }
            if (TextUtils.isEmpty(address)) {
                error("请定位当前地址");
                return;
            }
            DialogUtils.showListDialog(getBaseActivity(), "确认入库以下产品？", new CommonAdapter<ProductItem>(R.layout.dialog_two_text_layout, dialogList, (holder, item) -> {
                holder.setText(R.id.textView1, item.getProductName());
                holder.setText(R.id.textView2, item.getCodeNum() + " 箱");
            }), aVoid2 -> {
                setProgressVisible(true);
                // Collects the raw code maps of all entries and sends them with the device
                // location and the purchase unit's stored coordinates and address.
                ArrayList<HashMap> codes = Lists.newArrayList();
                for (CodeInfo codeInfo : scanInfos) {
                    codes.add(codeInfo.codeInfo);
                }
                mViewModel.saveCode(roleId, outBean.key, address, vosBean.purchaseUnitCode, latitude, longitude, codes, vosBean.latitude, vosBean.longitude, vosBean.purchaseUnitAddr);
            });

        });
        // Restarts location; the location callback hides the progress again.
        bindUi(RxUtil.click(tvRefresh), aVoid -> {
            setProgressVisible(true);
            mLocationHelper.start();

        });

    }

    /**
     * Builds a new adapter from scanInfos on every call and installs it. Expanding all groups
     * keeps box rows visible under their products. It runs after each add and delete, so the list
     * always reflects scanInfos.
     */
    private void initData() {
        tvGroupAddr.setText(vosBean.purchaseUnitAddr);
        mAdapter = new InputScanDetaileAdapter(generateData(), (holder, item) -> {
            // A product row shows the product name and box count, and its delete action removes
            // every box of that product.
            if (holder.getItemViewType() == InputScanDetaileAdapter.TYPE_LEVEL_0) {
                ProductItem productItem = (ProductItem) item;
                holder.setText(R.id.textView1, productItem.getProductName())
                        .setText(R.id.textView2, productItem.getCodeNum() + "箱");
                holder.getView(R.id.textView3).setOnClickListener(v -> {
                    DialogUtil.createDialogView(getActivity(), "确认删除全部箱码吗？", (dialog, which) -> {
                        dialog.dismiss();
                    }, R.string.text_cancel, (dialog, which) -> {
                                // Removes from scanInfos each entry whose boxCode matches a child
                                // row and whose productName matches this product. Because initData
                                // then rebuilds from scanInfos, this removal decides what remains,
                                // whatever the adapter edits do.
                                int pos = holder.getAdapterPosition();
                                int parentPosition = mAdapter.getParentPositionInAll(pos);
                                IExpandable basebean = (IExpandable) mAdapter.getData().get(pos);
                                List<MultiItemEntity> subitem = basebean.getSubItems();
                                LogUtil.print("全删除前，" + scanInfos.size() + ",0=" + subitem.size());
                                List<CodeInfo> subList = Lists.newArrayList();
                                for (MultiItemEntity CodeItem : subitem) {
                                    for (CodeInfo codeInfo : scanInfos) {
                                        if (TextUtils.equals(Objects.toString(codeInfo.codeInfo.get("boxCode"), ""), ((CodeItem) CodeItem).getBoxCode())
                                                && TextUtils.equals(Objects.toString(codeInfo.codeInfo.get("productName"), ""), productItem.getProductName())) {
                                            subList.add(codeInfo);
                                        }
                                    }
                                }
                                scanInfos.removeAll(subList);
                                LogUtil.print("全删除后，" + scanInfos.size());
                                mAdapter.remove(pos);
                                if (parentPosition != -1) {
                                    IExpandable parent = (IExpandable) mAdapter.getData().get(parentPosition);
                                    if (!mAdapter.hasSubItems(parent)) {
                                        mAdapter.remove(parentPosition);
                                    }
                                }
                                initData();
                            }
                            ,R.string.text_confirm);
                    });
                } else if (holder.getItemViewType() == InputScanDetaileAdapter.TYPE_LEVEL_1) {
                    // A box row shows the box code, dealer, contact and mobile, with "—" standing
                    // in for empty values. Its delete action removes that single box.
                    CodeItem codeItem = (CodeItem) item;
                    holder.setText(R.id.textView1, codeItem.getBoxCode())
                            .setText(R.id.textView3, TextUtils.isEmpty(codeItem.getProductDealerName()) ? "—" : codeItem.getProductDealerName())
                            .setText(R.id.textView4, TextUtils.isEmpty(codeItem.getKeyManFullName()) ? "—" : codeItem.getKeyManFullName())
                            .setText(R.id.textView5, TextUtils.isEmpty(codeItem.getKeyManMobile()) ? "—" : codeItem.getKeyManMobile());
                    holder.getView(R.id.textView2)
                    .setOnClickListener(v -> {
                        DialogUtil.createDialogView(getContext(), "确认删除箱码" + codeItem.getBoxCode() + "吗？",
                                (dialog, which) -> {
                                    dialog.dismiss();
                                }, R.string.text_cancel, (dialog, which) -> {
                                    int position = holder.getAdapterPosition();
                                    int parentPosition = mAdapter.getParentPositionInAll(position);
                                    List<CodeInfo> subList = Lists.newArrayList();
                                    // A single delete matches on both boxCode and productCode, so
                                    // only that product's box with this code is removed.
                                    for (CodeInfo codeInfo : scanInfos) {
                                        if (TextUtils.equals(Objects.toString(codeInfo.codeInfo.get("boxCode"), ""), codeItem.getBoxCode())
                                            && TextUtils.equals(Objects.toString(codeInfo.codeInfo.get("productCode"), ""), codeItem.getProductCode())) {
                                            subList.add(codeInfo);
                                        }
                                    }
                                    scanInfos.removeAll(subList);
                                    LogUtil.print("单个删除，" + scanInfos.size());
                                    mAdapter.remove(position);
                                    if (parentPosition != -1) {
                                        IExpandable parent = (IExpandable) mAdapter.getData().get(parentPosition);
                                        if (!mAdapter.hasSubItems(parent)) {
                                            mAdapter.remove(parentPosition);
                                        }
                                    }
                                    initData();
                                }, R.string.text_confirm);


                    });

                    }
        });
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "请继续扫码"));
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.expandAll();
    }

    /**
     * Groups entries by productName into one product row each, with a string box count and one
     * child row per box, and also refills dialogList. Because a HashMap is used, product order
     * does not follow scan order. For example, boxes A, A, B give two product rows counted "2" and
     * "1".
     */
    private ArrayList<MultiItemEntity> generateData() {

        Map<String, List<CodeInfo>> codeInfosByProduct = Maps.newHashMap();
        for (CodeInfo codeInfo : scanInfos) {
            List<CodeInfo> codeBeanList = codeInfosByProduct.get(codeInfo.codeInfo.get("productName"));
            if (codeBeanList == null) {
                codeBeanList = new ArrayList<>();
                codeBeanList.add(codeInfo);
                codeInfosByProduct.put(Objects.toString(codeInfo.codeInfo.get("productName")), codeBeanList);
            } else {
                codeBeanList.add(codeInfo);
            }
        }
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        dialogList = Lists.newArrayList();
        for (Map.Entry<String, List<CodeInfo>> codeInfoEntry : codeInfosByProduct.entrySet()) {
            ProductItem productItem = new ProductItem();
            productItem.setProductName(codeInfoEntry.getKey());
            productItem.setCodeNum(codeInfoEntry.getValue().size() + "");
            for (CodeInfo codeInfo : codeInfoEntry.getValue()) {

                CodeItem codeItem = new CodeItem();
                codeItem.setBoxCode(Objects.toString(codeInfo.codeInfo.get("boxCode")));
                codeItem.setKeyManFullName(Objects.toString(codeInfo.codeInfo.get("keyManFullName"), ""));
                codeItem.setKeyManMobile(Objects.toString(codeInfo.codeInfo.get("keyManMobile"), ""));
                // The dealer name is shown only when supplyDealerCode equals dealerCode. When both
                // keys are missing, both become "" and are equal, so dealerName is shown.
                if (TextUtils.equals(
                        Objects.toString(codeInfo.codeInfo.get("supplyDealerCode"), "")
                        , Objects.toString(codeInfo.codeInfo.get("dealerCode"), ""))
                ) {
                    codeItem.setProductDealerName(Objects.toString(codeInfo.codeInfo.get("dealerName"), ""));
                } else {
                    codeItem.setProductDealerName("");
                }
                codeItem.setProductName(Objects.toString(codeInfo.codeInfo.get("productName")));
                codeItem.setProductCode(Objects.toString(codeInfo.codeInfo.get("productCode")));
                productItem.addSubItem(codeItem);
            }
            res.add(productItem);
            dialogList.add(productItem);
        }
        return res;
    }

    /**
     * Stops location updates so the callback no longer fires after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    /**
     * Each location fix stores the address and coordinates, passes the coordinates to the view
     * model, shows the address and hides the progress. Updates start as soon as the helper is
     * created.
     */
    private void initLocation() {
        mLocationHelper = new LocationHelper(getActivity(), info -> {
            address = info.getAddrStr();
            latitude = info.getLatitude();
            longitude = info.getLongitude();
            mViewModel.setLatitude(latitude);
            mViewModel.setLongitude(longitude);
            tvAddress.setText(address);
            setProgressVisible(false);

        });
        mLocationHelper.start();
    }

    /**
     * Posts the current list so the previous screen gets any additions or deletions. Returning
     * false leaves normal back handling to the caller.
     */
    @Override
    public boolean onBackPressed() {
        EventBus.getDefault().post(new ScandCodeEvent(scanInfos));
        return false;
    }

    /**
     * Dialog that cannot be dismissed by tapping outside, shown when a code maps to several
     * contacts. textView2 picks the contact, textView4 picks the dealer, and btn_2 confirms only
     * when both are set, then adds the box.
     */
    private void showDialoge() {
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_select_unit_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.btn_1, R.id.btn_2, R.id.textView2, R.id.textView3, R.id.textView4)
                .setOnBindViewListener(holder -> {
                    holder.setText(R.id.textView1, Objects.toString(mCodeInfo.codeInfo.get("productName"), ""))
                            .setText(R.id.textView22, "联系人：")
                            .setText(R.id.textView33, "手机号：")
                            .setText(R.id.btn_1, "取消")
                            .setText(R.id.btn_2, "确认")
                            .setText(R.id.tvTitle, "此产品对应多个联系人，请选择单位受益联系人");
                    // Removes the compound drawables from the product name and mobile views.
                    TextView txtMatchName = holder.getView(R.id.textView1);
                    TextView txtMobile = holder.getView(R.id.textView3);
                    dialogeTv = holder.getView(R.id.textView4);
                    txtMatchName.setCompoundDrawables(null,null,null,null);
                    txtMobile.setCompoundDrawables(null,null,null,null);
                })
                .setOnViewClickListener((holder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.btn_1:
                            tDialog.dismiss();
                            break;
                        case R.id.btn_2:
                            if (TextUtils.isEmpty(groupEntity.keyManFullName) ) {
                                error("请选择联系人");
                                return;
                            }
                            if (TextUtils.isEmpty(supplyDealerCode) ) {
                                error("请选择经销商");
                                return;
                            }
                            tDialog.dismiss();
                            addScanCode();
                            break;
                        case R.id.textView2:
                            // Choosing a contact clears any chosen dealer, because the dealer list
                            // is queried with the contact's mobile.
                            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择联系人", new CommonAdapter<GroupEntity>(R.layout.item_single_text_layout, mGroups, (holder1, item) -> {
                                holder1.setText(R.id.text, item.keyManFullName);
                                RxUtil.click(holder1.itemView).subscribe(o -> {
                                    bottomSheetDialog.dismiss();
                                    groupEntity = item;
                                    holder.setText(R.id.textView2, item.keyManFullName);
                                    holder.setText(R.id.textView3,item.keyManMobile);
                                    supplyDealerCode = "";
                                    supplyDealerName = "";
                                    dialogeTv.setText("");
                                });
                            }));
                            break;
                        case R.id.textView4:
                            setProgressVisible(true);
                            // Loads dealers for the purchase unit, the chosen contact's mobile and
                            // the product code. The getGroupDealer observer then shows the list.
                            mViewModel.queryGroupDealer(vosBean.purchaseUnitCode, groupEntity.keyManMobile, Objects.toString(mCodeInfo.codeInfo.get("productCode")));

                            break;
                        default:
                            break;
                    }

                })
                .create()
                .show();
    }
}
