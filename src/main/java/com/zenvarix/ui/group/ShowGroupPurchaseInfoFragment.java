/*
 * Loads one group-purchase record by id and lays it out as stacked white cards inside the base
 * fragment's linear layout. On attach, a GroupViewModel is created and registered with the base
 * class. Once the view exists, a progress indicator is shown and the ids are read from the host
 * activity's intent. The view model's callback then hides the progress and builds the cards. The
 * first card holds the unit's fields followed by each key contact, and each product protocol then
 * gets a card of its own.
 */
package com.zenvarix.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.biz.util.Lists;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.zenvarix.ui.group.entity.GroupEntity;
import com.zenvarix.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.ui.group.entity.GroupProductEntity;
import com.zenvarix.ui.group.model.GroupViewModel;
import com.zenvarix.ui.group.viewholder.ContainerViewHolder;
import com.zenvarix.ui.group.viewholder.TextTwoViewHolder;
import com.zenvarix.ui.protocol.BaseConfigFragment;

import java.util.List;

public class ShowGroupPurchaseInfoFragment extends BaseConfigFragment {

    /**
     * Created in onAttach so that it exists before onViewCreated starts the request.
     */
    GroupViewModel mViewModel;
    private LinearLayout mContainerLayout1;//单位部分

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new GroupViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("查看团购信息");

        // Cards set their own margins and paddings, so the base divider is removed. A 12dp bottom
        // padding leaves room under the last card.
        mLinearLayout.setDividerDrawable(null);
        mLinearLayout.setPadding(0, 0, 0, Utils.dip2px(12f));

        setProgressVisible(true);
        // Both ids come from the activity's intent extras. A missing extra gives null, which is
        // passed straight to the request.
        String groupId = getIntent().getStringExtra("KEY_ID");
        String userId = getIntent().getStringExtra("KEY_KEY");
        mViewModel.findAgentGroupDetail(groupId, userId, result -> {
            // Progress is hidden before the null check in initViewHolder, so a null result leaves
            // an empty page with no spinner.
            setProgressVisible(false);
            initViewHolder(result);
        });
    }

    private void initViewHolder(GroupEntity result) {
        if (result == null) return;

        //单位信息
        mContainerLayout1 = ContainerViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(12, 12, 12, 0)
                .getLinearLayout();
        // The unit card sits 12dp in from the left, top and right with no bottom margin, and the
        // next card's 12dp top margin supplies the gap. The card has 10dp of padding on each side.
        mContainerLayout1.setPadding(Utils.dip2px(10), 0, Utils.dip2px(10), 0);
        mContainerLayout1.setBackgroundResource(R.drawable.shape_corner_8_white_background);
        // Each row sits 15dp below the one before it. The address row also takes a 15dp bottom
        // margin to close the unit section.
        TextTwoViewHolder.createView(mContainerLayout1, "单位名称：", result.purchaseUnit)
                .setMarginsWithDP(0, 15, 0, 0);

        // The status text is coloured with the resource passed to setTextRedColor, which is
        // green_light here.
        TextTwoViewHolder.createView(mContainerLayout1, "审核状态：", result.getStatusStr())
                .setTextRedColor(R.color.green_light)
                .setMarginsWithDP(0, 15, 0, 0);
        TextTwoViewHolder.createView(mContainerLayout1, "单位编码：", result.purchaseUnitCode)
                .setMarginsWithDP(0, 15, 0, 0);
        TextTwoViewHolder.createView(mContainerLayout1, "单位地址：", result.purchaseUnitAddr)
                .setMarginsWithDP(0, 15, 0, 15);

        List<GroupKeymanEntity> keyMenList = result.keyManVos;
        // Key contacts are added to the same unit card in list order, with four rows for each
        // contact.
        if (Lists.isNotEmpty(keyMenList)) {
            for (GroupKeymanEntity keyman : keyMenList) {
                // The first contact's department row gets a 0 top margin because the address row
                // above already ends with 15dp. Later contacts use 15dp, which follows the
                // previous phone row's 15dp bottom margin. With two contacts, the department rows
                // get 0 and then 15.
                TextTwoViewHolder.createView(mContainerLayout1, "部门：", TextUtils.isEmpty(keyman.department) ? "无" : keyman.department)
                        .setMarginsWithDP(0, keyMenList.indexOf(keyman) == 0 ? 0 : 15, 0, 0);
                TextTwoViewHolder.createView(mContainerLayout1, "职位：", TextUtils.isEmpty(keyman.station) ? "无" : keyman.station)
                        .setMarginsWithDP(0, 15, 0, 0);
                TextTwoViewHolder.createView(mContainerLayout1, "单位联系人姓名：", keyman.keyManFullName)
                        .setMarginsWithDP(0, 15, 0, 0);
                TextTwoViewHolder.createView(mContainerLayout1, "手机号：", keyman.keyManMobile)
                        .setTextRedColor(R.color.blue_light)
                        .setMarginsWithDP(0, 15, 0, 15);
            }
        }

        //一个产品协议
        List<GroupProductEntity> productVos = result.productVos;
        // Each product gets a new card appended after the unit card, with the same 12dp margins
        // and 10dp side padding.
        if (Lists.isNotEmpty(productVos)) {
            for (GroupProductEntity productVo : productVos) {
                LinearLayout layout = ContainerViewHolder.createView(mLinearLayout)
                        .setMarginsWithDP(12, 12, 12, 0)
                        .getLinearLayout();
                layout.setBackgroundResource(R.drawable.shape_corner_8_white_background);
                layout.setPadding(Utils.dip2px(10), 0, Utils.dip2px(10), 0);

                TextTwoViewHolder.createView(layout, "产品协议：", productVo.protocolName)
                        .setMarginsWithDP(0, 15, 0, 0);
                TextTwoViewHolder.createView(layout, "产品名称：", productVo.productName)
                        .setMarginsWithDP(0, 15, 0, 0);
                TextTwoViewHolder.createView(layout, "供货经销商编码：", productVo.dealerCode)
                        .setMarginsWithDP(0, 15, 0, 0);
                TextTwoViewHolder.createView(layout, "供货经销商名称：", productVo.dealerName)
                        .setMarginsWithDP(0, 15, 0, 0);
                // An empty scan quota is shown as "无上限", and any other value is shown as text. An
                // empty opinion-leader name or phone is shown as "无".
                TextTwoViewHolder.createView(layout, "扫码配额：", TextUtils.isEmpty(productVo.scanNumber) ? "无上限" : "" + productVo.scanNumber)
                        .setMarginsWithDP(0, 15, 0, 0);
                TextTwoViewHolder.createView(layout, "意见领袖姓名：", TextUtils.isEmpty(productVo.ideaLeader) ? "无" : productVo.ideaLeader)
                        .setMarginsWithDP(0, 15, 0, 0);
                TextTwoViewHolder.createView(layout, "意见领袖手机号：", TextUtils.isEmpty(productVo.phone) ? "无" : productVo.phone)
                        .setMarginsWithDP(0, 15, 0, 0);
                // The contact name row closes the card with a 15dp bottom margin.
                TextTwoViewHolder.createView(layout, "联系人姓名：", productVo.keyManFullName)
                        .setMarginsWithDP(0, 15, 0, 15);
            }

        }
    }
}
