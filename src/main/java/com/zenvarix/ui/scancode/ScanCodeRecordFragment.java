/*
 * Shows a month's scan records as a paged list under summary counts, with a right-side drawer of
 * filters that narrow the query. Drawer controls and pickers write plain filter fields, search()
 * copies those fields and the page number into one shared map for the view model, and the
 * getScanTotalDetails observer fills the totals, refreshes the picker option lists and either
 * replaces or appends list rows. Paging works in rows of 20, and load-more stays enabled only
 * while a full page comes back. initScreen must run before the first result is delivered, because
 * the observer writes tags into the holder that initScreen creates.
 */
package com.zenvarix.ui.scancode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.transformerstip.TransformersTip;

import com.bigkoo.pickerview.TimePickerView;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.base.BaseLiveDataFragment;
import com.zenvarix.ui.group.viewholder.ScreenViewHolder;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.protocol.bottomsheet.BottomSheetBuilder;
import com.zenvarix.ui.scancode.model.InputScanCodeViewModel;
import com.zenvarix.ui.scancode.model.ScanCodeTotalEntity;
import com.zenvarix.ui.scancode.viewholder.TagOperatorViewHolder;
import com.zenvarix.ui.scancode.viewholder.TagScanInfoViewHolder;
import com.zenvarix.ui.util.StringUtils;
import com.zenvarix.ui.widget.EmptyViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps every filter in its own field, and those fields are only sent to the server when search()
 * runs; editing a drawer row alone does not change the list.
 */
public class ScanCodeRecordFragment extends BaseLiveDataFragment<InputScanCodeViewModel> {

    private DrawerLayout mDrawer;
    private LinearLayout content;
    private TextView tvScreen;
    /**
     * Starts at the current month and is updated on each picker selection, so reopening the picker
     * starts on the last chosen month.
     */
    Calendar selectedDate = Calendar.getInstance();
    private CheckBox cbTime;
    private TimePickerView pvTime;
    private Button btnRight, btnLift;
    private TextView tvTotalNum,tvLegalNum, tvRightsNum, tvExp, tvGroupName, tvCountInteg, tvLinkDream, tvLeaderDream,tvFoundation;
    private ScreenViewHolder groupCodeHolder, boxCodeHolder, scanInfoHolder, keyNameHolder, keyPhoneHolder, productCodeHolder,dealerCodeHolder,
            leaderHolder, leaderPhoneHolder;
    private TagScanInfoViewHolder scanHolder;
    private TagOperatorViewHolder operaterHolder;
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<ScanCodeTotalEntity.DetailVosBean> mAdapter;

    /**
     * Field initializers run in textual order, so selectedDate already exists here and the first
     * query defaults to the current month, for example "2024-05".
     */
    private String startTime = TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM");
    /**
     * These filters start as null and only become strings after the drawer is confirmed or reset;
     * search() sends whatever they hold at that moment.
     */
    private String groupCode;
    private String boxCode;
    /**
     * "0" matches the default passed to the scan tag holder and the value resetData restores.
     */
    private String scanInfo = "0";
    private String keyManFullName;
    private String keyManMobile;
    private String productCode;
    private String dealerCode;
    private String viewLeader;
    private String viewLeaderMobile;

    /**
     * These lists are replaced by each result, and the picker dialogs read them when clicked, so
     * they offer the options from the latest response.
     */
    List<ScanCodeTotalEntity.ScanInfoBean> listScan = Lists.newArrayList();
    List<ScanCodeTotalEntity.GroupSearchBean> listGroup = Lists.newArrayList();
    List<ScanCodeTotalEntity.ProductSearchBean> listProduct = Lists.newArrayList();
    List<ScanCodeTotalEntity.DealerSearchBean> listDealer = Lists.newArrayList();
    /**
     * Reused for every request; search() overwrites every key each time, so no value survives from
     * an earlier query.
     */
    private Map<String, Object> map = Maps.newHashMap();
    /**
     * 1-based page number: set back to 1 by refresh, drawer confirm and month selection, and
     * incremented by load-more.
     */
    private int page = 1;
    /**
     * Shared by the product, dealer and small group pickers; each open replaces it, so an item
     * click dismisses the sheet opened most recently.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Lets the scan tag list be filled from the first result only, so later results do not rebuild
     * the tags the user may have selected.
     */
    private boolean isFist = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keyed by this class name so the view model is looked up under one fixed key for this
        // screen.
        initViewModel(InputScanCodeViewModel.class, this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scancode_record, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(getActivity(), HelperFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("团购扫码记录");
        setToolbarRightImageRes(R.drawable.ic_question_white);
        mDrawer = findViewById(R.id.drawer);
        content = findViewById(R.id.content);

        // This text view opens the filter drawer (see setClick).
        tvScreen = findViewById(R.id.textView5);

        cbTime = findViewById(R.id.cb_time);
        btnRight = findViewById(R.id.btn_right);
        btnLift = findViewById(R.id.btn_lift);

        tvTotalNum = findViewById(R.id.textView1);
        tvLegalNum = findViewById(R.id.textView2);
        tvRightsNum = findViewById(R.id.textView3);
        tvExp = findViewById(R.id.textView4);

        tvGroupName = findViewById(R.id.textView6);
        tvCountInteg = findViewById(R.id.tv_count_integ);
        tvLinkDream = findViewById(R.id.tv_link_dream);
        tvLeaderDream = findViewById(R.id.tv_leader_dream);
        tvFoundation=findViewById(R.id.tv_foundation);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        // Enabled at first; each result then turns it on or off based on the page size.
        mSuperRefreshManager.setEnableLoadMore(true);

        // The label shows the queried month, and the first search runs with default filters before
        // the drawer rows exist.
        cbTime.setText(TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM"));
        search();
        initScreen();

        // Contact fields left empty show "无". The dealer number text joins the integral (only when
        // getStorageBle() is true) with the foundation text. For example, with the flag false it
        // becomes "" plus the foundation value. Amount and integral show only when the flag is set
        // and the matching contact name is present.
        mAdapter = new CommonAdapter<>(R.layout.item_scan_record_list, (holder, bean) -> {
            holder.setGone(R.id.constraintLayout, false)
                    .setText(R.id.tv_product_name, bean.getProductName())
                    .setText(R.id.tv_product_num, bean.getProductNum())
                    .setText(R.id.tv_date, bean.getScanDateStr())
                    .setText(R.id.tv_code, bean.getBoxCode())
                    .setText(R.id.tvDealerName,bean.getProductDealerName())
                    .setText(R.id.tv_DealerNum,(bean.getStorageBle() ? bean.getIntegral() :"")+StringUtils.getValue(bean.getFoundation()))
                    .setText(R.id.tv_name, bean.getFullName())
                    .setText(R.id.tv_key_full_name, TextUtils.isEmpty(bean.getKeyManFullName()) ? "无" : bean.getKeyManFullName())
                    .setText(R.id.tv_key_full_phone, TextUtils.isEmpty(bean.getKeyManMobile()) ? "无" : bean.getKeyManMobile())
                    .setText(R.id.tv_leader_name, TextUtils.isEmpty(bean.getViewLeader()) ? "无" : bean.getViewLeader())
                    .setText(R.id.tv_leader_phone, TextUtils.isEmpty(bean.getViewLeaderMobile()) ? "无" : bean.getViewLeaderMobile())
                    .setText(R.id.tv_storage_type, Html.fromHtml(bean.getInpuType()))
                    .setText(R.id.tv_amount, bean.getStorageBle() && !TextUtils.isEmpty(bean.getKeyManFullName()) ? bean.getLinkDreamValue() : "")
                    .setText(R.id.tv_integral, bean.getStorageBle() && !TextUtils.isEmpty(bean.getViewLeader()) ? bean.getLeaderDreamValue() : "");
        });
        // The empty view is shown while the adapter has no rows, such as after a page-1 result
        // with no details.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无扫码记录"));

        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperRefreshManager.setAdapter(mAdapter);

        // Runs for every query result. The progress indicator turned on in search() is hidden
        // here.
        mViewModel.getScanTotalDetails.observe(this, scanCodeTotalEntity -> {
            setProgressVisible(false);
            // Box counts are shown as an integer followed by the unit "箱".
            tvTotalNum.setText(String.format("%d 箱", scanCodeTotalEntity.getScanNum()));
            tvLegalNum.setText(String.format("%d 箱", scanCodeTotalEntity.getLegalNum()));
            tvRightsNum.setText(String.format("%d 箱", scanCodeTotalEntity.getRightsNum()));
            tvExp.setText(String.format("%d 箱", scanCodeTotalEntity.getExceptionNum()));

            tvCountInteg.setText(scanCodeTotalEntity.getCountIntegral());
            tvLinkDream.setText(scanCodeTotalEntity.getCountLinkDreamValue());
            tvLeaderDream.setText(scanCodeTotalEntity.getCountLeaderDreamValue());
            tvGroupName.setText(scanCodeTotalEntity.getDefaultGroupName());
            tvFoundation.setText(StringUtils.getValue(scanCodeTotalEntity.getCountFoundationValue()));

            listScan = scanCodeTotalEntity.getScanInfo();
            listGroup = scanCodeTotalEntity.getGroupSearch();
            listProduct = scanCodeTotalEntity.getProductSearch();
            listDealer=scanCodeTotalEntity.getDealerSearch();
            // Page 1 replaces the rows, as on a refresh, a new filter or a new month; later pages
            // append to what is already shown.
            if (page == 1) {
                mAdapter.setNewData(scanCodeTotalEntity.getDetailVos());
            } else {
                mAdapter.addData(scanCodeTotalEntity.getDetailVos());
            }
            // 20 matches the "rows" value sent in search(). A full page of 20 keeps load-more on,
            // while 13 rows or a null list turns it off. When the last page happens to hold
            // exactly 20, load-more turns off only after the next request returns fewer.
            mSuperRefreshManager.setEnableLoadMore(scanCodeTotalEntity.getDetailVos() == null || scanCodeTotalEntity.getDetailVos().size() != 20 ? false : true);
            // Fills the scan-status tags once from the first result; later results still refresh
            // listScan but not the tags.
            if (isFist) {
                scanHolder.setTagList(listScan);
                isFist = false;
            }

        });
        // Registered last, once the adapter, drawer rows and observer all exist, since the
        // listeners use all of them.
        setClick();
    }

    /**
     * Adds the filter rows to the drawer content in the order they appear on screen. Picker rows
     * are not editable and set a code field on selection, while text rows are read only when the
     * drawer is confirmed.
     */
    private void initScreen() {
        groupCodeHolder = ScreenViewHolder.createView(content).setHint("团购单位").setDownVisb(true).setEditAble(false)
                .setEditClick(o -> {
                    // A list of more than five groups opens the searchable dialog; five or fewer
                    // opens a simple bottom sheet. For example, 6 groups give the searchable
                    // dialog and 5 give the sheet.
                    if(Lists.isNotEmpty(listGroup) && listGroup.size() >5) {
                        // The adapter is created without data; showGroupUnitDialog gives it the
                        // list and later swaps in filtered lists.
                        showGroupUnitDialog(listGroup, new CommonAdapter<ScanCodeTotalEntity.GroupSearchBean>(R.layout.item_single_text_layout, (holder, bean) -> {
                            holder.setText(R.id.text, bean.getName() + "\n" + bean.getCode());
                            RxUtil.click(holder.itemView).subscribe(o1 -> {
                                // The row shows the name while the code is what search() sends.
                                groupCodeHolder.setContent(bean.getName());
                                groupCode = bean.getCode();
                                // Uses the field set by showGroupUnitDialog, which is assigned
                                // before any item can be clicked.
                                mBottomGroupUnitDialog.dismiss();
                            });
                        }));
                    }else {
                        bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择团购单位", new CommonAdapter<>(R.layout.item_single_text_layout, listGroup, (holder, bean) -> {
                            holder.setText(R.id.text, bean.getName() + "\n" + bean.getCode());
                            RxUtil.click(holder.itemView).subscribe(o1 -> {
                                groupCodeHolder.setContent(bean.getName());
                                groupCode = bean.getCode();
                                bottomSheetDialog.dismiss();
                            });
                        }));
                    }
                });

        // Built while listScan is still the empty initial list; the real tags arrive through
        // setTagList on the first result.
        scanHolder = TagScanInfoViewHolder.createTagViewHolder(content, "扫码情况", "0", listScan).setMarginsWithDP(0, 10, 0,0).setOnTagClickListener();
        // The scan button opens InputScanCodeFragment for a result with request code 1977, and
        // onActivityResult writes the returned code into this row.
        boxCodeHolder = ScreenViewHolder.createView(content).setHint("箱码").setSearchVisb(true).setScanVisb(false).setDownVisb(false)
                .setEditAble(true).setScanClick(o -> IntentBuilder.Builder().putExtra("KEY", 1977).startParentActivity(getActivity(), InputScanCodeFragment.class, 1977));

        keyNameHolder = ScreenViewHolder.createView(content).setHint("单位联系人姓名");
        keyPhoneHolder = ScreenViewHolder.createView(content).setHint("联系人电话");
        // Options come from listProduct as it is at click time; a selection stores the code in
        // productCode.
        productCodeHolder = ScreenViewHolder.createView(content).setHint("产品").setDownVisb(true).setEditAble(false)
                .setEditClick(o -> {
                    bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择产品", new CommonAdapter<>(R.layout.item_single_text_layout, listProduct, (holder, bean) -> {
                        holder.setText(R.id.text, bean.getName() + "\n" + bean.getCode());
                        RxUtil.click(holder.itemView).subscribe(o1 -> {
                            productCodeHolder.setContent(bean.getName());
                            productCode = bean.getCode();
                            bottomSheetDialog.dismiss();
                        });
                    }));
                });
        // Same pattern as the product picker, using listDealer and storing the choice in
        // dealerCode.
        dealerCodeHolder=ScreenViewHolder.createView(content).setHint("供货经销商").setDownVisb(true).setEditAble(false)
                .setEditClick(o -> bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择供货经销商", new CommonAdapter<>(R.layout.item_single_text_layout, listDealer, (holder, bean) -> {
                    holder.setText(R.id.text, bean.getName() + "\n" + bean.getCode());
                    RxUtil.click(holder.itemView).subscribe(o1 -> {
                        dealerCodeHolder.setContent(bean.getName());
                        dealerCode = bean.getCode();
                        bottomSheetDialog.dismiss();
                    });
                })));
        leaderHolder = ScreenViewHolder.createView(content).setHint("意见领袖姓名");
        // The bottom margin spaces the last row from the drawer buttons.
        leaderPhoneHolder = ScreenViewHolder.createView(content).setHint("意见领袖手机号").setMarginsWithDP(0, 0, 0, 10);

    }

    private void setClick() {
        // Reloads page 1 with the current filters. finishRefresh is called right after the request
        // is issued, not when its result arrives.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            search();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // Requests the next page; the observer appends the result because page is no longer 1.
            page++;
            search();
            refreshlayout.finishLoadmore();
        });
        bindUi(RxUtil.click(tvScreen), o -> {
            mDrawer.openDrawer(Gravity.RIGHT);
        });
        // Confirm copies the typed inputs and the selected tags into the filter fields, starts
        // again from page 1 and closes the drawer. The group, product and dealer codes are not
        // read here because their pickers already set them.
        bindUi(RxUtil.click(btnRight), o -> {
            page = 1;
            scanInfo = scanHolder.getTagString();
            boxCode = boxCodeHolder.getInputText();
            keyManFullName = keyNameHolder.getInputText();
            keyManMobile = keyPhoneHolder.getInputText();
            viewLeader = leaderHolder.getInputText();
            viewLeaderMobile = leaderPhoneHolder.getInputText();
            search();
            mDrawer.closeDrawers();
        });
        // Reset clears the fields and the rows but does not search; the cleared filters apply on
        // the next confirm, refresh or month change.
        bindUi(RxUtil.click(btnLift), o -> resetData());
        // Only a change to checked opens the picker. The picker unchecks the box on selection and
        // on dismiss, so the next tap checks it again.
        bindUi(RxUtil.checkBox(cbTime), (state) -> {
            if (state) {
                showTimeDialog();
            }
        });

    }

    /**
     * Sets text filters to "" rather than null, and scanInfo back to "0", matching the defaults
     * used when the tag holder was built.
     */
    private void resetData() {
        groupCode = "";
        groupCodeHolder.setContent("");
        scanInfo = "0";
        scanHolder.reset();
        boxCode = "";
        boxCodeHolder.setContent("");
        keyManFullName = "";
        keyNameHolder.setContent("");
        keyManMobile = "";
        keyPhoneHolder.setContent("");
        productCode = "";
        productCodeHolder.setContent("");
        dealerCode="";
        dealerCodeHolder.setContent("");
        viewLeader = "";
        leaderHolder.setContent("");
        viewLeaderMobile = "";
        leaderPhoneHolder.setContent("");
    }

    /**
     * Allows months from January 2010 up to now; Calendar months are 0-based, so 0 is January.
     * endDate is the current instant, so future months cannot be chosen.
     */
    private void showTimeDialog() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        //时间选择器
        startDate.set(2010, 0, 1);
        // A selection updates both selectedDate and the query month, refreshes the label and
        // reloads from page 1.
        pvTime = new TimePickerView.Builder(getActivity(), (date, v) -> {//选中事件回调
            cbTime.setChecked(false);
            selectedDate.setTimeInMillis(date.getTime());
            startTime = TimeUtil.format(date.getTime(), "yyyy-MM");
            cbTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));
            page = 1;
            search();
        })
                .setType(TimePickerView.Type.YEAR_MONTH)//只显示年月
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(false)//点击屏幕,点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                .setBgColor(0xFFFFFFFF)//滚轮背景颜色
                .setDate(selectedDate)//当前选中的年月
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("", "", "", "", "", "")
                .isDialog(false)//是否显示为对话框样式
                .build();
        // Clears the check when the picker closes without a selection as well.
        pvTime.setOnDismissListener(dialogInterface -> {
            cbTime.setChecked(false);
        });
        pvTime.show();
    }

    /**
     * Keeps the existing filters and sends them with the current page. Unset filters go in as null
     * values, which a HashMap accepts.
     */
    private void search() {
        setProgressVisible(true);
        map.put("page", page);
        // Page size 20, the same number the observer checks to decide whether more pages remain.
        map.put("rows", 20);
        map.put("userName", UserModel.getInstance().getUsername());
        map.put("queryDateStr", startTime);
        map.put("groupCode", groupCode);
        map.put("boxCode", boxCode);
        map.put("scanInfo", scanInfo);
        map.put("productCode", productCode);
        map.put("dealerCode",dealerCode);
        map.put("keyManFullName", keyManFullName);
        map.put("keyManMobile", keyManMobile);
        map.put("viewLeaderMobile", viewLeaderMobile);
        map.put("viewLeader", viewLeader);
        // The result comes back through the getScanTotalDetails observer set up in onViewCreated.
        mViewModel.queryTotalScanDetails(map);
    }

    /**
     * Inflates the header with no parent and adds it above the adapter's rows.
     */
    private void initHeader() {
        View head = LayoutInflater.from(getContext()).inflate(R.layout.header_submit_detaile, null);
        mAdapter.addHeaderView(head);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1977 is handled. The code is shown in the row, and confirm
        // later reads it back from the row into boxCode.
        if (resultCode == Activity.RESULT_OK && requestCode == 1977) {
            boxCode = data.getStringExtra("KEY_DATA");
            boxCodeHolder.setContent(boxCode);
        }
    }


    /**
     * Shows a tip anchored to v with three options, and each option closes the tip when tapped.
     */
    private void showPopupWindows(View v) {
        TransformersTip transformersTip = new TransformersTip(v, R.layout.dialog_terminal_layout) {
            @Override
            protected void initView(View contentView) {
                // 设置点中功能项后弹框立马消失
                contentView.findViewById(R.id.textView1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                    }
                });
                contentView.findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                    }
                });
                contentView.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                    }
                });
            }
        };
        transformersTip.setArrowGravity(144)  // 三角符号的方向与位置
                .setBgColor(Color.WHITE) // 弹框的背景颜色，文字颜色在布局文件中设置
                .setShadowColor(Color.parseColor("#33000000"))  // 阴影的颜色
                .setArrowHeightDp(8) // 三角符号的高度（dp）
                .setRadiusDp(4)  // 弹框的圆角弧度（dp）
                .setArrowOffsetXDp(0) // 显示时微调：三角符号的x轴偏移量（dp）
                .setArrowOffsetYDp(0) // 显示时微调：三角符号的y轴偏移量（dp）
                .setShadowSizeDp(6) // 阴影大小（dp）
                .setTipGravity(65) // 弹框相对于目标控件的位置
                .setTipOffsetXDp(0) // 弹框相对于目标控件的位置微调：x轴方向（dp）
                .setTipOffsetYDp(0) // 弹框相对于目标控件的位置微调：y轴方向（dp）
                .setBackgroundDimEnabled(false)  // 不改变下方区域的背景
                .setDismissOnTouchOutside(true) // 点击外部区域，弹框消失
                .show();  // 显示弹框
    }

    /**
     * Kept as a field so the item click listeners created in initScreen can dismiss the dialog
     * this method shows.
     */
    private Dialog mBottomGroupUnitDialog = null;
    /**
     * Shows the searchable group dialog and filters list on each keyword. The full list comes back
     * when the keyword is empty.
     */
    private void showGroupUnitDialog(List<ScanCodeTotalEntity.GroupSearchBean> list, CommonAdapter adapter) {
        mBottomGroupUnitDialog = showBottomDialog(getContext(), R.layout.item_dialog_bottom_with_search_list_layout, "请选择团购单位", "请输入团购单位关键字", adapter, (keyword) -> {

            // A new list for each keystroke, so matches from an earlier keyword are not mixed in.
            List<ScanCodeTotalEntity.GroupSearchBean> newList = Lists.newArrayList();
            if(TextUtils.isEmpty(keyword))
            {
                adapter.setNewData(list);
                adapter.notifyDataSetChanged();
            }
            // Matches by case-sensitive substring of the name; the code is not searched.
            Observable.from(list).filter(new Func1<ScanCodeTotalEntity.GroupSearchBean, Boolean>() {
                @Override
                public Boolean call(ScanCodeTotalEntity.GroupSearchBean item) {
                    return item.getName().contains(keyword);
                }
            })
                    .map(new Func1<ScanCodeTotalEntity.GroupSearchBean, List<ScanCodeTotalEntity.GroupSearchBean>>() {
                @Override
                public List<ScanCodeTotalEntity.GroupSearchBean> call(ScanCodeTotalEntity.GroupSearchBean bean) {
                    // Each match is added to the same list, and that growing list is emitted. For
                    // names "A1", "B", "A2" and keyword "A", onNext gets [A1] and then [A1, A2].
                    newList.add(bean);
                    return newList;
                }
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ScanCodeTotalEntity.GroupSearchBean>>() {
                @Override
                public void onCompleted() {
                    // With no match onNext never runs, so the empty list is set here to bring up
                    // the adapter's empty view.
                    if (Lists.isEmpty(newList)) {
                        adapter.setNewData(newList);
                    }
                }
                @Override
                public void onError(Throwable e) {
                }
                @Override
                public void onNext(List<ScanCodeTotalEntity.GroupSearchBean> groupSearchBeans) {
                    adapter.setNewData(groupSearchBeans);
                    adapter.notifyDataSetChanged();
                }
                });

        });
        // The dialog opens with the full list before any keyword is typed.
        adapter.setNewData(list);
        // Fewer than five entries shrink the height to fit the content, replacing the half-screen
        // height set by showBottomDialog.
        if(list.size() < 5) {
            Window window = mBottomGroupUnitDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        mBottomGroupUnitDialog.show();
    }

    /**
     * Builds but does not show a bottom dialog with a title, search box, list and cancel button,
     * and sends each search-box value to action. The context must be an Activity because the empty
     * view takes an Activity cast.
     */
    public Dialog showBottomDialog(Context context, int layoutId, String titile, String editHint, BaseQuickAdapter adapter, Action1<String> action) {
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        EditText editText = (EditText) content.findViewById(R.id.edit_search);
        RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.recyclerView);
        TextView tvTitle = (TextView) content.findViewById(R.id.textView1);
        TextView tvCancel = (TextView) content.findViewById(R.id.tv_cancel);
        tvCancel.setVisibility(View.VISIBLE);

        tvTitle.setText(titile);
        if (!TextUtils.isEmpty(editHint)) editText.setHint(editHint);

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.color_divider)
                .size(1)
                .build());

        recyclerView.setAdapter(adapter);
        // The cast to Activity fails if context is not an Activity.
        adapter.setEmptyView(EmptyViewHolder.createEmptyView((Activity) context, recyclerView));
        final Dialog mBottomDialog = new Dialog(context, R.style.BottomDialog);
        mBottomDialog.setTitle(titile);

        final Window window = mBottomDialog.getWindow();
        //设置布局
        mBottomDialog.setContentView(content);
        //弹框出现的位置
        window.setGravity(Gravity.BOTTOM);
        //动画
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Shifting right by one halves the screen height, so a 1920-pixel screen gives a 960-pixel
        // dialog.
        layoutParams.height = Utils.getDisplayMetrics(context).heightPixels >> 1;
        mBottomDialog.getWindow().setAttributes(layoutParams);
        //点击外围不解散
        mBottomDialog.setCanceledOnTouchOutside(false);
        // 搜索框内容变化时回调关键字
        bindData(RxUtil.textChangePrice(editText), (keyword) ->{
            action.call(keyword);

        });
        bindUi(RxUtil.click(tvCancel), var -> {
            mBottomDialog.dismiss();
        });
        // The caller still sets the adapter data and calls show().
        return mBottomDialog;
    }


}
