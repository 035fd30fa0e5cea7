/*
 * Displays one order's details as a column of read-only rows and offers follow-up actions from
 * there. On attach it creates the view model and registers on the default EventBus. Once the view
 * exists, initView builds every row and the remark box, then getData asks the view model for the
 * order detail. That callback fills the rows from mViewModel.familyFeastOrder and only then builds
 * the toolbar menu. Toolbar items, the rights row and the opening-record row open a role sheet, a
 * rights dialog or other screens, passing order fields as intent extras; any RefreshEvent closes
 * the screen.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.MaterialEditText;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.activity.familyfeast.adapter.RightAdapter;
import com.zenvarix.ui.activity.familyfeast.adapter.RoleAdapter;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastRight;
import com.zenvarix.ui.activity.familyfeast.view.DesksViewHolder;
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastOrderDetailViewModel;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.MyMathUtil;
import com.zenvarix.ui.util.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家宴订单详情
 */
public class FamilyFeastOrderDetailFragment extends BaseFragment {

    /**
     * Created in onAttach, so it exists before any view callback runs; it holds the fetched
     * familyFeastOrder, the state flag and the role list that later steps read.
     */
    private FamilyFeastOrderDetailViewModel mViewModel;
    /**
     * Input widgets inside the rows built by initView; each is made non-focusable in touch mode,
     * so they serve as display fields that fetchData writes into.
     */
    private EditText edActivityName,edOrderNo,edDealerName,edOrderType,edTerminal,edRecTerminal,edCustomization,edRight,edOpenBottle,edCreatePersonName,edCreatePersonPhone
            ,edProductName,edProductPrice,edBuyNum,edTotalPrice,edGiftWine1,edGiftWine1Num,edGiftWine2,edGiftWine2Num,edOtherRight,edActualAmount,edCompayScale,edCompanyAmount,
    edPartyPersonName,edPartyPersonPhone,edOperatorName,edOperatorPhone,edRelationship;
    /**
     * Whole row views, kept separately from their inputs because fetchData shows or hides the
     * entire row depending on order type and the customization flag.
     */
    private View vRecTerminal,vTerminal,vCustomization,vRight;
    private LinearLayout mLayout;
    private DesksViewHolder desksViewHolder;
    /**
     * Multi-line remark row built by addInput; remarkEt is its text field and must exist before
     * fetchData runs, since fetchData writes the remark into it.
     */
    private InputView remarkInput;
    private EditText remarkEt;

    /**
     * Registering here pairs with the unregister in onDestroy, so the fragment receives
     * RefreshEvent for that whole span, even while its view is gone.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new FamilyFeastOrderDetailViewModel(this);
        initViewModel(mViewModel);
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_family_feast_order_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("家宴订单详情");
        // initView must run before getData, because the detail callback writes into the views and
        // remarkEt that initView creates.
        initView();

        getData();
    }

    /**
     * Builds the menu only after the detail has loaded, because the choice depends on
     * mViewModel.state and the order's payTypeCode. It does nothing when there is no toolbar, and
     * it adds items on every call.
     */
    private void addToolbar(){
        if(mToolbar == null){
            return;
        }

        // State "1" takes priority: it shows two actions, and the payTypeCode branch is then never
        // reached. Any other state, including null or empty, falls through to the pay-type check.
        if(!TextUtils.isEmpty(mViewModel.state) && TextUtils.equals(mViewModel.state,"1")){//可分配
            mToolbar.getMenu().add(0,1,0,"已分配").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.getMenu().add(0,0,0,"分配").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener((item) -> {
                // Item id 0 opens the role sheet and id 1 opens the allocated-person screen,
                // passing the order number under KEY1.
                switch (item.getItemId()){
                    case 0:
                        showAllocatRoleSheet();
                        break;
                    case 1:
                        IntentBuilder.Builder().putExtra("KEY1",mViewModel.familyFeastOrder.orderNo)
                                .startParentActivity(getActivity(), AllocatedPersonFragment.class);
                        break;
                }
                return true;
            });
        }
        else if(!TextUtils.isEmpty(mViewModel.familyFeastOrder.payTypeCode) && TextUtils.equals(mViewModel.familyFeastOrder.payTypeCode,"0")){
            mToolbar.getMenu().add(0,0,0,"查看订单码").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener((item) -> {
                switch (item.getItemId()){
                    case 0:
                        IntentBuilder.Builder().putExtra("KEY_ID",mViewModel.familyFeastOrder.saleOrderNo)
                                .startParentActivity(getActivity(), FamilyFeastOrderCodeFragment.class);
                        break;
                }
                return true;
            });
        }
    }

    private void initView(){
        // Each HorizontalViewHolder call below is passed mLayout and returns a row view; the
        // editable part of the row is fetched by R.id.widget.
        mLayout = findViewById(R.id.sldv_ll);

        edActivityName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动名称", "", mLayout, true,false).findViewById(R.id.widget);
        edActivityName.setFocusableInTouchMode(false);
        edOrderNo = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单编号", "", mLayout, true,false).findViewById(R.id.widget);
        edOrderNo.setFocusableInTouchMode(false);
        edDealerName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经销商名称", "", mLayout, true,false).findViewById(R.id.widget);
        edDealerName.setFocusableInTouchMode(false);
        edOrderType = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "订单类型", "", mLayout, true,false).findViewById(R.id.widget);
        edOrderType.setFocusableInTouchMode(false);

        // Both terminal rows start hidden; fetchData reveals at most one of them, based on
        // orderType.
        vRecTerminal = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "推荐终端", "", mLayout, true,false);
        edRecTerminal = vRecTerminal.findViewById(R.id.widget);
        edRecTerminal.setFocusableInTouchMode(false);
        vRecTerminal.setVisibility(View.GONE);

        vTerminal = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "终端", "", mLayout, true,false);
        edTerminal = vTerminal.findViewById(R.id.widget);
        edTerminal.setFocusableInTouchMode(false);
        vTerminal.setVisibility(View.GONE);

        vCustomization = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "是否个性化活动", "请选择（必填）", mLayout, true,false);
        edCustomization = vCustomization.findViewById(R.id.widget);
        edCustomization.setFocusableInTouchMode(false);
        // The rights and opening-record rows are passed true as their last flag, unlike the plain
        // rows, and setListener makes their inputs clickable.
        vRight = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "权益", "点击查看权益", mLayout, true,true);
        edRight = vRight.findViewById(R.id.widget);
        edRight.setFocusableInTouchMode(false);

        edOpenBottle = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "开瓶记录", "点击查看开瓶记录", mLayout, true,true).findViewById(R.id.widget);
        edOpenBottle.setFocusableInTouchMode(false);

        edCreatePersonName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "创建人", "", mLayout, true,false).findViewById(R.id.widget);
        edCreatePersonName.setFocusableInTouchMode(false);
        edCreatePersonPhone = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "创建人电话", "", mLayout, true,false).findViewById(R.id.widget);
        edCreatePersonPhone.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        edProductName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动产品", "", mLayout, true,false).findViewById(R.id.widget);
        edProductName.setFocusableInTouchMode(false);
        edProductPrice = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "活动售价", "", mLayout, true,false).findViewById(R.id.widget);
        edProductPrice.setFocusableInTouchMode(false);
        edBuyNum = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "购买数量", "", mLayout, true,false).findViewById(R.id.widget);
        edBuyNum.setFocusableInTouchMode(false);
        edTotalPrice = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "总价", "", mLayout, true,false).findViewById(R.id.widget);
        edTotalPrice.setFocusableInTouchMode(false);
        // Only the input type changes here; the field still cannot take focus by touch, and
        // fetchData writes a formatted amount with a unit suffix into it.
        edTotalPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        edGiftWine1 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "赠酒产品1", "", mLayout, true,false).findViewById(R.id.widget);
        edGiftWine1.setFocusableInTouchMode(false);
        edGiftWine1Num = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "赠酒数量1/瓶", "", mLayout, true,false).findViewById(R.id.widget);
        edGiftWine1Num.setFocusableInTouchMode(false);
        edGiftWine2 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "赠酒产品2", "", mLayout, true,false).findViewById(R.id.widget);
        edGiftWine2.setFocusableInTouchMode(false);
        edGiftWine2Num = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "赠酒数量2/瓶", "", mLayout, true,false).findViewById(R.id.widget);
        edGiftWine2Num.setFocusableInTouchMode(false);
        edOtherRight = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "搭赠产品", "", mLayout, true,false).findViewById(R.id.widget);
        edOtherRight.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        edActualAmount = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "实际金额（元）", "", mLayout, true,false).findViewById(R.id.widget);
        edActualAmount.setFocusableInTouchMode(false);
        edCompayScale = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "厂方承担比例", "厂方承担比例（%）", mLayout, true,false).findViewById(R.id.widget);
        edCompayScale.setFocusableInTouchMode(false);
        edCompanyAmount = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "厂方承担金额", "厂方承担金额（元）", mLayout, true,false).findViewById(R.id.widget);
        edCompanyAmount.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        // The table section is a custom holder rather than a single input row; fetchData fills it
        // by calling setData and then refresh.
        desksViewHolder = DesksViewHolder.createView(mLayout).setMarginsWithDP(0, 0, 0, 0);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        edPartyPersonName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人", "", mLayout, true,false).findViewById(R.id.widget);
        edPartyPersonName.setFocusableInTouchMode(false);
        edPartyPersonPhone = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人电话", "", mLayout, true,false).findViewById(R.id.widget);
        edPartyPersonPhone.setFocusableInTouchMode(false);
        edOperatorName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经办人", "", mLayout, true,false).findViewById(R.id.widget);
        edOperatorName.setFocusableInTouchMode(false);
        edOperatorPhone = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "经办人电话", "", mLayout, true,false).findViewById(R.id.widget);
        edOperatorPhone.setFocusableInTouchMode(false);
        edOperatorPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        edRelationship = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "当事人与经办人关系", "", mLayout, true,false).findViewById(R.id.widget);
        edRelationship.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        // false makes the remark box read-only, which matches the display-only rows above it.
        addInput(false);
        HorizontalViewHolder.addBigDividerView(getActivity(),mLayout);

        setListener();
    }

    /**
     * RxUtil.click turns taps into a stream and bindUi handles it, so tapping the rights row loads
     * rights and tapping the opening row opens the record screen.
     */
    private void setListener(){
        bindUi(RxUtil.click(edRight),(v)->{
            getRight();
        });

        bindUi(RxUtil.click(edOpenBottle),(v)->{
            toOpenBottleRecord();
        });
    }

    /**
     * Shows the progress indicator until the detail callback runs. On failure, error() hides it
     * instead.
     */
    private void getData(){
        setProgressVisible(true);
        mViewModel.requestOrderDetail((data)->{
            setProgressVisible(false);
            fetchData();
            addToolbar();
        });

        // This starts at the same time as the detail request, not inside its callback, so it only
        // sends a request if familyFeastOrder already has a non-empty orderType at this moment.
        getAllocatRole();
    }

    /**
     * Copies every displayed field from mViewModel.familyFeastOrder into its row. It runs only
     * from the detail callback, so familyFeastOrder is expected to be set here.
     */
    private void fetchData(){
        edActivityName.setText(mViewModel.familyFeastOrder.activityName);
        edOrderNo.setText(mViewModel.familyFeastOrder.orderNo);
        edDealerName.setText(mViewModel.familyFeastOrder.dealerName);
        edOrderType.setText(getOrderType(mViewModel.familyFeastOrder.orderType));
        // orderType "1" shows the recommending-terminal row and "2" shows the terminal row; for
        // any other value both rows keep their current visibility.
        if(!TextUtils.isEmpty(mViewModel.familyFeastOrder.orderType) && TextUtils.equals(mViewModel.familyFeastOrder.orderType,"1")){//经销商订单
            vRecTerminal.setVisibility(View.VISIBLE);
            vTerminal.setVisibility(View.GONE);
            edRecTerminal.setText(mViewModel.familyFeastOrder.recTerminalName);
        }
        else if(!TextUtils.isEmpty(mViewModel.familyFeastOrder.orderType) && TextUtils.equals(mViewModel.familyFeastOrder.orderType,"2")){//终端订单
            vTerminal.setVisibility(View.VISIBLE);
            vRecTerminal.setVisibility(View.GONE);
            edTerminal.setText(mViewModel.familyFeastOrder.terminalName);
        }

        edCreatePersonName.setText(mViewModel.familyFeastOrder.creatorName);
        edCreatePersonPhone.setText(mViewModel.familyFeastOrder.creatorPhone);
        // isFeastGxh "1" shows "是" and hides the rights row; any other value, including null,
        // shows "否" and makes the rights row visible.
        if(TextUtils.equals(mViewModel.familyFeastOrder.isFeastGxh,"1")){
            edCustomization.setText("是");
            vRight.setVisibility(View.GONE);
        }
        else{
            edCustomization.setText("否");
            vRight.setVisibility(View.VISIBLE);
        }
        edOtherRight.setText(StringUtils.getValue(mViewModel.familyFeastOrder.otherInterests));
        edProductName.setText(mViewModel.familyFeastOrder.productName);
        // Money fields are formatted by MyMathUtil.getFormatDouble2 and given a unit suffix, so a
        // price shows as the formatted number followed by "元/箱".
        edProductPrice.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrder.productPrice) + "元/箱");
        edBuyNum.setText(mViewModel.familyFeastOrder.buyNum + "箱");
        edGiftWine1.setText(mViewModel.familyFeastOrder.giftProductName1);
        // A gift quantity of 0 is shown as an empty field rather than "0"; a quantity of 6 shows
        // as "6".
        edGiftWine1Num.setText((mViewModel.familyFeastOrder.giftProductNum1 == 0) ? "" : mViewModel.familyFeastOrder.giftProductNum1 + "");
        edGiftWine2.setText(mViewModel.familyFeastOrder.giftProductName2);
        edGiftWine2Num.setText((mViewModel.familyFeastOrder.giftProductNum2 == 0) ? "" : mViewModel.familyFeastOrder.giftProductNum2 + "");
        edActualAmount.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrder.actualAmount) + "元");
        // The scale is written as stored, with only a "%" appended and no number formatting.
        edCompayScale.setText(mViewModel.familyFeastOrder.compayScale + "%");
        edCompanyAmount.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrder.companyAmount) + "元");

        desksViewHolder.setData(this, mViewModel.familyFeastOrder, null, 0L, 0L);
        desksViewHolder.refresh();
        edPartyPersonName.setText(mViewModel.familyFeastOrder.mainPersonName);
        edPartyPersonPhone.setText(mViewModel.familyFeastOrder.mainPersonPhone);
        edOperatorName.setText( mViewModel.familyFeastOrder.operatorName);
        edOperatorPhone.setText(mViewModel.familyFeastOrder.operatorPhone);
        edRelationship.setText(mViewModel.familyFeastOrder.relationship);

        remarkEt.setText(mViewModel.familyFeastOrder.remark);
        edTotalPrice.setText(MyMathUtil.getFormatDouble2(mViewModel.familyFeastOrder.totalAmount) + "元");
    }

    /**
     * Builds the remark row and clears its text. With isEdit false the field cannot take focus, so
     * fetchData is the only thing that fills it.
     */
    private void addInput(boolean isEdit){
        remarkInput = HorizontalViewHolder.addInputViewMore(getActivity(), getString(R.string.text_innote), mLayout);
        // The field is looked up by R.id.sfa_widget, not R.id.widget like the other rows, and is
        // cast to MaterialEditText before being stored as an EditText.
        remarkEt = (MaterialEditText) remarkInput.findViewById(R.id.sfa_widget);
        TextView remarkTv = remarkInput.findViewById(R.id.sfa_title);
        remarkTv.setText(getString(R.string.text_innote));
        remarkEt.setText("");
        if(!isEdit){
            remarkEt.setFocusable(false);
        }
    }

    /**
     * Turns the order-type code into a label: empty or null gives "", "1" gives the dealer-order
     * label, and every other non-empty value gives the terminal-order label.
     */
    private String getOrderType(String orderType) {
        if(TextUtils.isEmpty(orderType)){
            return "";
        }
        else if(TextUtils.equals(orderType,"1")){
            return "经销商订单";
        }
        else{
            return "终端订单";
        }
    }

    /**
     * Rights are requested with the order's applyNo and orderType, and only when orderType is
     * non-empty; otherwise the user is asked to choose an order type first.
     */
    private void getRight(){
        if(!TextUtils.isEmpty(mViewModel.familyFeastOrder.orderType)) {
            mViewModel.requestRight(mViewModel.familyFeastOrder.applyNo, mViewModel.familyFeastOrder.orderType, rights -> {
                // A null or empty rights list shows a toast instead of an empty dialog.
                if (rights != null && rights.size() > 0) {
                    showRightDialog(rights);
                } else {
                    ToastUtils.showShort(getActivity(),"无活动权益");
                }
            });
        }
        else{
            ToastUtils.showShort(getActivity(),"请先选择订单类型");
        }
    }

    /**
     * The dialog takes 85% of the screen width and 60% of its height. Tapping outside does not
     * close it, so tv_close is the only listener-driven way to dismiss it.
     */
    private void showRightDialog(List<FamilyFeastRight> rights){
        TDialog rightDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_family_feast_right_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(),0.85f)
                .setScreenHeightAspect(getBaseActivity(),0.6f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close)
                .setOnBindViewListener(viewHolder -> {
                    // The list is wired up when the dialog's view is bound, each time with a new
                    // adapter filled from the rights passed in.
                    RecyclerView rcvRight = viewHolder.getView(R.id.rcv_right);
                    rcvRight.setLayoutManager(new LinearLayoutManager(getActivity()));
                    RightAdapter rightAdapter = new RightAdapter();
                    rcvRight.setAdapter(rightAdapter);
                    rightAdapter.setNewData(rights);
                })
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    if (view.getId() == R.id.tv_close) {
                        tDialog.dismiss();
                    }
                })
                .create();

        rightDialog.show();
    }

    /**
     * The callback is empty because the view model keeps the result; showAllocatRoleSheet later
     * reads mViewModel.allocatRoleList.
     */
    private void getAllocatRole(){
        if(!TextUtils.isEmpty(mViewModel.familyFeastOrder.orderType)){
            mViewModel.requestAllocatRoleList(mViewModel.familyFeastOrder.orderType,(data)->{

            });
        }
    }

    private void showAllocatRoleSheet(){
        // If the role list was never loaded, for example because orderType was empty when
        // getAllocatRole ran, the list is null or empty and only a toast appears.
        if(mViewModel.allocatRoleList != null && mViewModel.allocatRoleList.size() > 0){
            BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
            // The layout is inflated against the window's decor view so its layout params resolve,
            // but with attachToRoot false, so it is attached only through setContentView.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
            dialog.setContentView(view);

            XRecyclerView xrcvOrg = view.findViewById(R.id.list);
            xrcvOrg.setLayoutManager(new LinearLayoutManager(getActivity()));
            RoleAdapter adapter = new RoleAdapter(mViewModel.allocatRoleList);
            xrcvOrg.setAdapter(adapter);
            // The sheet closes before navigation starts. The tapped position p indexes
            // allocatRoleList directly, and the role code is turned into a String by appending "".
            adapter.setOnItemClickListener((a,v,p)->{
                dialog.dismiss();
                // Passes the role code, order number, dealer code, terminal code and
                // recommending-terminal code as KEY1 to KEY5, in that order.
                IntentBuilder.Builder().putExtra("KEY1",  mViewModel.allocatRoleList.get(p).code + "")
                        .putExtra("KEY2",mViewModel.familyFeastOrder.orderNo)
                        .putExtra("KEY3",mViewModel.familyFeastOrder.dealerCode)
                        .putExtra("KEY4",mViewModel.familyFeastOrder.terminalCode)
                        .putExtra("KEY5",mViewModel.familyFeastOrder.recTerminalCode)
                        .startParentActivity(getActivity(), AllocatRolePersonSelectFragment.class);
            });

            dialog.show();
        }
        else {
            ToastUtils.showShort(getActivity(),"未获取到可分配角色");
        }
    }

    private void toOpenBottleRecord(){
        // Passes the order number under KEY_ID; this row is shown whatever the order type.
        IntentBuilder.Builder().putExtra("KEY_ID", mViewModel.familyFeastOrder.orderNo)
                .startParentActivity(getActivity(), FamilyFeastOrderOpenBottleRecordFragment.class);
    }

    /**
     * Hides the progress indicator that getData showed, so a failed request does not leave the
     * spinner running.
     */
    @Override
    public void error(int event, String message) {
        super.error(event, message);
        setProgressVisible(false);
    }

    /**
     * Runs on the main thread, and any RefreshEvent posted to the default bus closes this screen,
     * whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onAttach; without it the bus would keep a reference to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only delegates to the superclass; no result is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
