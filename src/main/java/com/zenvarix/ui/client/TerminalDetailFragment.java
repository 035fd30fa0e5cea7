/*
 * Builds a read-only detail page for one terminal from a single JSON answer fetched by
 * TerminalDetailViewModel. The terminal code comes from the hosting activity's intent. The code is
 * set on the view model before the fetch starts. The page is built only inside the fetch callback:
 * initView adds labelled rows and dividers to mRootLinearLayout in the order they should appear,
 * and addMenu then adds a navigation action that uses the same JSON. Two helpers map coded fields
 * to labels through string-array resources.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.ason.Ason;
import com.biz.util.Lists;
import com.quavivia.app.R;
import com.zenvarix.ui.BaseNativeFragment;
import com.zenvarix.ui.client.viewmodel.TerminalDetailViewModel;
import com.zenvarix.ui.util.BaiduActionUtil;
import com.zenvarix.ui.util.HorizontalViewHolder;

public class TerminalDetailFragment extends BaseNativeFragment {
  private TerminalDetailViewModel mViewModel;
  private boolean isFromNearBy;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mViewModel = new TerminalDetailViewModel(getBaseActivity());
    initViewModel(mViewModel);

    // The flag comes from the host activity's intent and defaults to false when the extra is
    // absent.
    isFromNearBy = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle(R.string.text_terminal_detail);
    // The code must be set before getTerminalInfo is called, since the fetch is made for it.
    mViewModel.setTerminalCode(getActivity().getIntent().getStringExtra("KEY_VALUE"));
    setProgressVisible(true);
    // The callback hides the spinner and then builds the whole page. Building the rows before
    // adding the menu means the navigation action only appears once the data has arrived.
    mViewModel.getTerminalInfo(ason -> {
      setProgressVisible(false);
      initView(ason);
      addMenu(ason);
    });
  }

  private void addMenu(Ason ason) {
    // The item is added with id 0 and order 0, and always shows in the toolbar.
    MenuItem nav = mToolbar.getMenu().add(0, 0, 0, getString(R.string.action_nav));
    nav.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    // The listener keeps the fetched JSON so it can pass its latitude and longitude to
    // BaiduActionUtil.invokingBD. Missing values are sent as empty strings. It reacts to any
    // toolbar item, not just this one, and returns false.
    mToolbar.setOnMenuItemClickListener(item -> {
          BaiduActionUtil.invokingBD(getActivity(),
              ason.getString("latitude", ""),
              ason.getString("longitude", ""));
          return false;
        }
    );
  }

  /**
   * Every call appends a view to mRootLinearLayout, so the order of the calls below is the order
   * on screen. Fields read with a default fall back to an empty string.
   */
  private void initView(Ason ason) {
    //基本信息
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_terminal_name), ason.get("terminalName"), mRootLinearLayout);
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_channel_type_), ason.get("channelTypeName", ""), mRootLinearLayout);
    // The franchiser and extChar24 rows are added only when they are non-empty, so these two rows
    // can be missing. All other rows are always present.
    if (!TextUtils.isEmpty(ason.get("franchiserName", ""))) {
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_franchiser_name), ason.get("franchiserName", ""), mRootLinearLayout);
    }
    if (!TextUtils.isEmpty(ason.get("extChar24", ""))) {
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_supermarket_name), ason.getString("extChar24", ""), mRootLinearLayout);
    }
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_dot_type), getTerminalType(ason), mRootLinearLayout);

    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_is_vipshop), getIsVipShop(ason), mRootLinearLayout);
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_undefined_status), getIsUndefinedStatus(ason), mRootLinearLayout);
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_terminal_app_account), ason.get("extChar19"), mRootLinearLayout);
    // After this divider, the next row joins extChar15, extChar16 and extChar17 with single
    // spaces. A missing part becomes empty, so only 15 and 17 give "A  C".
    HorizontalViewHolder.addBigDividerView(getActivity(), mRootLinearLayout);//分割符

    /******************************地址信息******************************/
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_address), ason.getString("extChar15", "") + " "
            + ason.getString("extChar16", "") + " "
            + ason.getString("extChar17", "")
        , mRootLinearLayout);
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_detailed_address), ason.get("extChar18"), mRootLinearLayout);//详细地址
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_receive_address), ason.get("address"), mRootLinearLayout);

    HorizontalViewHolder.addBigDividerView(getActivity(), mRootLinearLayout);//分割符

    /******************************财务信息******************************/
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_bank_name), ason.get("extChar7"), mRootLinearLayout);
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_bank_user_name), ason.get("extChar8"), mRootLinearLayout);
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_id_card), ason.get("extChar10"), mRootLinearLayout);
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_bank_number), ason.get("extChar9"), mRootLinearLayout);

    HorizontalViewHolder.addBigDividerView(getActivity(), mRootLinearLayout);//分割符

    /******************************联系人信息******************************/
    //一般联系人信息
    if (ason.getJsonArray("terminalLinkManVos") != null && ason.getJsonArray("terminalLinkManVos").size() > 0) {
      // The contact section reads entries 0, 1 and 2 of terminalLinkManVos as three fixed blocks,
      // one per index. Any entry past index 2 is not shown.
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_main_link_man),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(0).getString("linkman", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_main_link_man_mobile),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(0).getString("linkmanMobile", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_link_man_phone),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(0).getString("linkmanPhone", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_position_desc),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(0).getString("positionDesc", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_qq),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(0).getString("qqNum", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_wechat),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(0).getString("wechat", ""), mRootLinearLayout);
    } else {
      // With a null or empty array, the same six labels are still added with blank values, so the
      // page layout does not change with the data.
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_main_link_man), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_main_link_man_mobile), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_link_man_phone), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_position_desc), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_qq), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_wechat), "", mRootLinearLayout);

    }

    HorizontalViewHolder.addBigDividerView(getActivity(), mRootLinearLayout);//分割符

    //二级联系人信息
    if (ason.getJsonArray("terminalLinkManVos") != null && ason.getJsonArray("terminalLinkManVos").size() > 1) {
      // This block needs at least two entries. For example, with size 2 the first two blocks are
      // filled and the third is blank.
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_secondary_link_man_1),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(1).getString("linkman", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_secondary_link_man_mobile),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(1).getString("linkmanMobile", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_link_man_phone),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(1).getString("linkmanPhone", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_position_desc),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(1).getString("positionDesc", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_qq),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(1).getString("qqNum", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_wechat),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(1).getString("wechat", ""), mRootLinearLayout);
    } else {
      // A missing second entry gives blank rows under the same labels, which keeps the block count
      // fixed at three.
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_secondary_link_man_1), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_secondary_link_man_mobile), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_link_man_phone), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_position_desc), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_qq), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_wechat), "", mRootLinearLayout);
    }

    HorizontalViewHolder.addBigDividerView(getActivity(), mRootLinearLayout);//分割符

    //三级联系人信息
    if (ason.getJsonArray("terminalLinkManVos") != null && ason.getJsonArray("terminalLinkManVos").size() > 2) {
      // The third block is filled only when the array holds three or more entries.
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_secondary_link_man_2),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(2).getString("linkman", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_secondary_link_man_mobile),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(2).getString("linkmanMobile", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_link_man_phone),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(2).getString("linkmanPhone", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_position_desc),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(2).getString("positionDesc", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_qq),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(2).getString("qqNum", ""), mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_wechat),
          ason.getJsonArray("terminalLinkManVos").getJsonObject(2).getString("wechat", ""), mRootLinearLayout);

    } else {
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_secondary_link_man_2), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_secondary_link_man_mobile), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_link_man_phone), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_position_desc), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_qq), "", mRootLinearLayout);
      HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_wechat), "", mRootLinearLayout);

    }
    // The note and extChar1 rows follow the last contact block, without a divider between them.
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_note), ason.get("extChar13"), mRootLinearLayout);
    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_business_code), ason.get("extChar1"), mRootLinearLayout);


    HorizontalViewHolder.addBigDividerView(getActivity(), mRootLinearLayout);

    //营业执照
    if (!TextUtils.isEmpty(ason.getString("extChar2"))) {
      // extChar2 holds a comma-separated list that is split into one grid item per part. For
      // example, "a.jpg,b.jpg" gives two images.
      HorizontalViewHolder.addGridImageView(getActivity(), getString(R.string.text_business_license),
          mRootLinearLayout, Lists.newArrayList(ason.getString("extChar2", "").split(",")));
    } else {
      // An empty or missing value still adds the grid header, with a null list.
      HorizontalViewHolder.addGridImageView(getActivity(), getString(R.string.text_business_license),
          mRootLinearLayout, null);
    }
    //门店照片
    if (!TextUtils.isEmpty(ason.getString("extChar3"))) {
      // extChar3 follows the same rule as extChar2: split on commas, or a null list when empty.
      HorizontalViewHolder.addGridImageView(getActivity(), getString(R.string.text_shop_photo),
          mRootLinearLayout, Lists.newArrayList(ason.getString("extChar3", "").split(",")));
    } else {
      HorizontalViewHolder.addGridImageView(getActivity(), getString(R.string.text_shop_photo),
          mRootLinearLayout, null);
    }

  }

  private String getTerminalType(Ason ason) {
    return ason.getString("terminalTypeName", "");
  }

  /**
   * Each array entry is split on a comma, and the part after the first comma is the label. With no
   * extNumber1 key the label of entry 0 is used.
   */
  private String getIsVipShop(Ason ason) {
    String[] isVipshopArray = getResources().getStringArray(R.array.is_vipshop_array);
    if (ason.has("extNumber1")) {
      for (String s : isVipshopArray) {
        // Matching uses contains, not equality. The first entry whose whole text contains the
        // number's decimal form wins, so the order of entries in the array matters.
        if (s.contains(String.valueOf(ason.getInt("extNumber1", 0)))) {
          return s.split(",")[1];
        }
      }
      // The key is present but no entry contains its value, so an empty label is shown.
      return "";
    } else {
      return isVipshopArray[0].split(",")[1];
    }
  }

  /**
   * Works the same way as getIsVipShop, but matches on the undefinedStatus string, with "0" as the
   * fallback value.
   */
  private String getIsUndefinedStatus(Ason ason) {
    String[] undefinedStatusArray = getResources().getStringArray(R.array.is_undefined_status_array);
    if (ason.has("undefinedStatus")) {
      for (String s : undefinedStatusArray) {
        // The first entry whose text contains the status string wins, and its part after the first
        // comma is returned.
        if (s.contains(ason.getString("undefinedStatus", "0"))) {
          return s.split(",")[1];
        }
      }
      return "";
    } else {
      // A missing undefinedStatus key shows the label of the first array entry.
      return undefinedStatusArray[0].split(",")[1];
    }
  }
}
