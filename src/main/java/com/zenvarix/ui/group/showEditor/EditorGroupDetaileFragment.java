/*
 * Shows the edit screen for one group-purchase unit: a header of unit fields above a two-tab
 * ViewPager holding a contacts page and an agreement page. The page chosen depends on purchase
 * unit type. onAttach reads the status code and unit info from the intent before the views are
 * built. The toolbar's right button validates the contacts and products pulled from the child
 * pages, then addReason confirms and submits them through GroupViewModel. The address field is
 * filled from a map picker, whose result returns through onActivityResult under request code 1988.
 */
package com.zenvarix.ui.group.showEditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.ui.group.entity.GroupProductEntity;
import com.zenvarix.ui.group.entity.GroupUnitInfo;
import com.zenvarix.ui.group.event.GroupAddEvent;
import com.zenvarix.ui.group.map.SelectAddressMapFragment;
import com.zenvarix.ui.group.model.GroupViewModel;
import com.zenvarix.ui.group.viewholder.EditTextTwoViewHolder;
import com.zenvarix.ui.group.viewholder.TextTwoViewHolder;
import com.zenvarix.ui.util.VerifyChar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditorGroupDetaileFragment extends BaseFragment implements FragmentBackHelper {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private FragmentAdapter mFragmentAdapter;
    private List<String> titles;
    private LinearLayout mLinearLayout;
    private EditTextTwoViewHolder unitHolder, unitAddrHolder;
    private TextTwoViewHolder unitCodeHolder;
    private GroupViewModel mViewModel;
    /**
     * Stays -1 until onAttach reads KEY_TAG; getStatusStr turns it into the header's status label.
     */
    private int applyStatus = -1;
    private GroupUnitInfo mGroupUnitInfo;


    List<GroupKeymanEntity> keymanList;

    List<GroupProductEntity> productVos;
    private EditorProtocolInfoFragment mProtocolFragment;

    /**
     * Starts as "0" and is set to "1" during validation when any product has isSignProduct "1";
     * nothing in this class sets it back, so the value is sent as-is on each submit attempt.
     */
    private String isSignProduct = "0";
    private EditorGroupPurchaseInfoFragment mGroupFragment;
    private EditorBankProtocolInfoFragment mBankProtocolFragment;
    private final String bankSignProduct = "1";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new GroupViewModel(getActivity());
        applyStatus = getIntent().getIntExtra("KEY_TAG", -1);
        mGroupUnitInfo = getIntent().getParcelableExtra("KEY_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tab_layout, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        if (!TextUtils.isEmpty(mGroupUnitInfo.getPurchaseUnitType()) && !TextUtils.equals("0", mGroupUnitInfo.getPurchaseUnitType())) {
            productVos = mBankProtocolFragment.getProtoList();
        } else {
            keymanList = mGroupFragment.getKeymanList();
            productVos = mProtocolFragment.getProtoList();
            for (GroupKeymanEntity entity : keymanList) {
                if (!VerifyChar
                        .getInstance(getActivity())
                        .with(entity.keyManFullName)
                        .required(R.string.text_key_user_name)
                        .with(entity.keyManMobile)
                        .phoneNumberValid(R.string.text_phone_num_hint)
                        .isValid()
                        ) {
                    return;
                }
            }
        }

        // Each product needs a dealer, and signed products also need a product name. For type "0"
        // or an empty type, the product's contact must differ from the placeholder 请选择. For
        // example, a type "0" product whose keyManFullName is still 请选择 fails the condition check
        // and stops the submit.
        for (GroupProductEntity entity : productVos) {
            VerifyChar verifyChar = VerifyChar
                    .getInstance(getActivity())
                    .with(entity.dealerName)
                    .required("请选择经销商");
            if (TextUtils.equals("1", entity.isSignProduct)) {
                isSignProduct = "1";
                verifyChar = verifyChar
                        .with(entity.productName)
                        .required("请选择产品协议");
            }
            if (TextUtils.equals("0", mGroupUnitInfo.getPurchaseUnitType()) || TextUtils.isEmpty(mGroupUnitInfo.getPurchaseUnitType()))
                verifyChar = verifyChar.with(entity.keyManFullName)
                        .condition(!TextUtils.equals(entity.keyManFullName, "请选择"), "请选择单位联系人");

            if (!verifyChar.isValid()) {
                return;
            }
        }
        addReason();
    }

    private void addReason() {
        // Submission happens only after the user confirms. The first call passes 0 as its first
        // argument, plus the unit name and address from the two editable holders. Success posts
        // GroupAddEvent on the default EventBus, shows a toast and finishes. Code 5555 opens a
        // second dialog with the server message and, if confirmed, resends the same request with
        // first argument 1. Any other failure goes to error().
        DialogUtil.createDialogView(getContext(), "是否提交修改？", (di, i) -> {
            di.dismiss();
        }, R.string.text_cancel, (di, i) -> {
            // The progress indicator is shown here and hidden at the start of each result
            // callback, whatever the outcome.
            setProgressVisible(true);
            mViewModel.agentGroupEdit(0,
                    mGroupUnitInfo.getIsTyc(),
                    mGroupUnitInfo.getUnitTycId(),
                    UserModel.getInstance().getUserId(), null,
                    unitHolder.getEditText(),
                    mGroupUnitInfo.getPurchaseUnitType(),
                    1,
                    isSignProduct,
                    unitAddrHolder.getEditText(),
                    UserModel.getInstance().getFullName(), mGroupUnitInfo.getPurchaseUnitCode(), keymanList, productVos, json -> {
                        setProgressVisible(false);
                        if (json.isOk()) {
                            EventBus.getDefault().post(new GroupAddEvent());
                            ToastUtils.showLong(getActivity(), "修改成功");
                            finish();
                        } else if (json.code == 5555) {
                            // The confirm dialog is dismissed before the server-message dialog
                            // opens, so only that dialog remains on screen.
                            di.dismiss();
                            DialogUtil.createDialogView(getContext(), json.msg, (di1, i1) -> {
                                di1.dismiss();
                            }, R.string.text_cancel, (di1, i1) -> {
                                di1.dismiss();
                                setProgressVisible(true);
                                mViewModel.agentGroupEdit(1,
                                        mGroupUnitInfo.getIsTyc(),
                                        mGroupUnitInfo.getUnitTycId(),
                                        UserModel.getInstance().getUserId(), null,
                                        unitHolder.getEditText(),
                                        mGroupUnitInfo.getPurchaseUnitType(),
                                        1,
                                        isSignProduct,
                                        unitAddrHolder.getEditText(),
                                        UserModel.getInstance().getFullName(), mGroupUnitInfo.getPurchaseUnitCode(), keymanList, productVos, json1 -> {
                                            setProgressVisible(false);
                                            if (json1.isOk()) {
                                                EventBus.getDefault().post(new GroupAddEvent());
                                                ToastUtils.showLong(getActivity(), "修改成功");
                                                finish();
                                            } else {
                                                error(json1.msg);
                                            }
                                        });

                            }, R.string.text_commit);

                        } else {
                            error(json.msg);
                        }
                    });
        }, R.string.text_commit);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mToolbar.setTitle("团购单位信息");

        setToolbarRightText("提交审核");
        // initView must run first because initTabLayout and setTabListener use the mTabLayout and
        // mViewPager it looks up.
        initView();

        initTabLayout();
        setTabListener();
    }

    private void setTabListener() {
        // All three callbacks are empty, so selecting a tab triggers nothing beyond the ViewPager
        // link set in initTabLayout.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Builds exactly two pages: contacts, then either the bank agreement page (type "1") or the
     * standard agreement page. The fragment references stored here are the ones
     * onToolbarRightClicked reads its lists from.
     */
    private void initTabLayout() {
        titles = Lists.newArrayList();
        titles.add("单位联系人");
        titles.add("供货关系");
        mFragments = Lists.newArrayList();
        mFragments.add(mGroupFragment = EditorGroupPurchaseInfoFragment.newInstance(mGroupUnitInfo));
        if (TextUtils.equals("1", mGroupUnitInfo.getPurchaseUnitType())) {
            mFragments.add(mBankProtocolFragment = EditorBankProtocolInfoFragment.newInstance(mGroupUnitInfo));
        } else {
            mFragments.add(mProtocolFragment = EditorProtocolInfoFragment.newInstance(mGroupUnitInfo));
        }
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(mFragmentAdapter);
        // Setting the offscreen limit to the page count keeps every child fragment alive while off
        // screen, so the lists read on submit come from pages the user has edited.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setCurrentItem(0);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Fills the header in order: editable unit name, read-only status, read-only unit code, then
     * the editable address with a button that opens the map picker.
     */
    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        mLinearLayout.setPadding(Utils.dip2px(10), Utils.dip2px(10), Utils.dip2px(10), Utils.dip2px(10));
        mLinearLayout.setBackgroundColor(getResources().getColor(R.color.color_F2FBFF));
        unitHolder = EditTextTwoViewHolder.createView(mLinearLayout, "单位名称：").seteditlection(mGroupUnitInfo.getPurchaseUnit()).setMarginsWithDP(0, 0, 0, 10).setAdrsVisibi(View.GONE).setLineVisibi(View.GONE);
        // The unit name cannot be edited when IsTyc is "1" or the purchase unit type is "1".
        if (TextUtils.equals(mGroupUnitInfo.getIsTyc(), "1") || TextUtils.equals("1", mGroupUnitInfo.getPurchaseUnitType()))
            unitHolder.setEnab(false);
        TextTwoViewHolder.createView(mLinearLayout, "审批状态：", getStatusStr()).setMarginsWithDP(0, 0, 0, 10);
        unitCodeHolder = TextTwoViewHolder.createView(mLinearLayout, "单位编码：", mGroupUnitInfo.getPurchaseUnitCode()).setMarginsWithDP(0, 0, 0, 10);
        unitAddrHolder = EditTextTwoViewHolder.createView(mLinearLayout, "单位地址：").seteditlection(mGroupUnitInfo.getPurchaseUnitAddr()).setAdrsVisibi(View.VISIBLE).addAddress(h -> {
                    // Request code 1988 must match the check in onActivityResult, or the picked
                    // address is ignored.
                    IntentBuilder.Builder().startParentActivity(getActivity(), SelectAddressMapFragment.class, 1988);
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1988 replaces the address field; a cancelled picker
        // leaves the current address untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1988) {
                String address = data.getStringExtra("KEY_ADDRESS");
                unitAddrHolder.seteditlection(address);
            }
        }
    }

    /**
     * Maps applyStatus to an HTML font-tagged, colored label. Any code other than 0, 1, 2, 3, 10,
     * 15 or 45, including the default -1, yields an empty string.
     */
    private String getStatusStr() {
        if (applyStatus == 0) {
            return "<font color=\"#FF6600\">已停用</font>";
        }
        if (applyStatus == 1) {
            return "<font color=\"#349FEF\">审批中</font>";
        }
        if (applyStatus == 2) {
            return "<font color=\"#009933\">审批完成</font>";
        }
        if (applyStatus == 3) {
            return "<font color=\"#03CEA1\">审批通过</font>";
        }
        if (applyStatus == 10) {
            return "<font color=\"#349FEF\">审核中</font>";
        }

        if (applyStatus == 15) {
            return "<font color=\"#009933\">已通过</font>";
        }
        if (applyStatus == 45) {
            return "<font color=\"#FF6600\">已驳回</font>";
        }
        return "";
    }

    @Override
    public boolean onBackPressed() {
        DialogUtil.createDialogView(getContext(), "返回上一页之后将清除本页面您所编辑的信息", (di, i) -> {
            di.dismiss();
        }, R.string.btn_cancel, (di, i) -> {
            finish();
            di.dismiss();
        }, R.string.text_confirm);

        return true;
    }


}
