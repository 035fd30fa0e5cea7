/*
 * Shows one activity registration form as a read-only list of title/value rows, with toolbar
 * actions to perform the task or open details. onAttach reads the form number from the host
 * activity's "KEY_CONFIG_PARA" JSON extra into the view model. onViewCreated then asks the view
 * model for the activity info. Its callback stores the item title, adds menu items, builds the
 * rows and wires the menu listener, all from that one JSON result. The sub-type code, form type,
 * zcmId and idAuditWithhold in the result pick which TableInfo field list is used. Each field's
 * value is read from the top level, the "manageInfo" object or the first "areaMarketing" entry.
 */
package com.zenvarix.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.PriceUtil;
import com.biz.util.TimeUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.viewmodel.ActivityRegistrationByTitleViewModel;
import com.zenvarix.ui.model.entity.ActivityFieldInfo;
import com.zenvarix.ui.model.entity.TableInfo;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.List;

public class ActivityRegistrationByTitleFragment extends BaseFragment{
    private LinearLayout mLayout;
    private ActivityRegistrationByTitleViewModel viewModel;
    /**
     * Built in initViewType; initView consults its manageinfo and areaMarketing sets and its
     * isDate/isPrice checks, so it must be set before initView runs.
     */
    private TableInfo info;
    private List<ActivityFieldInfo> fieldList;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must exist before onViewCreated, which calls getActivityInfo on this view model; the
        // form number set below comes from the same intent extra.
        viewModel = new ActivityRegistrationByTitleViewModel(getActivity());
        initViewModel(viewModel);
        Ason ason =  new Ason(getActivity().getIntent().getStringExtra("KEY_CONFIG_PARA"));
        viewModel.setFormNo(ason.getString("formNo"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linearlayout_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_activity_registration_bt_titlte);
        mLayout = findViewById(R.id.linearlayout);
        setProgressVisible(true);
        // Progress stays visible until this callback runs. Each helper returns early on a null
        // result, yet the progress is still hidden. The "perform" action sends viewModel.title as
        // "itemTitle", and setTitle fills that title here before any click can happen.
        viewModel.getActivityInfo(ason -> {
            setTitle(ason);
            addMenuButton(ason);
            initViewType(ason);
            setToolbarListener(ason);
            setProgressVisible(false);
        });

    }

    private void addMenuButton(Ason ason) {
        if (ason == null) {
            return;
        }
        // Sub-type "212501" gets a "detail" item with id 1 as well as the "perform" item with id
        // 0; these ids are what setToolbarListener switches on.
        if (equalsCode(ason, "212501")){
            mToolbar.getMenu().add(0, 1, 0, R.string.text_detail).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.getMenu().add(0, 0, 0, R.string.text_perform).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }else {
            mToolbar.getMenu().add(0, 0, 0, R.string.text_perform).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

    }
    private void setToolbarListener(Ason ason){
        if (ason == null) {
            return;
        }
        // Id 0 opens the task item screen with the raw info JSON, the form number, the form type
        // and several values picked from the info. Id 1 opens the visitor detail screen with only
        // the form number and a false flag. Returning false leaves the click unconsumed by this
        // listener.
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()){
                case 0:
                    IntentBuilder.Builder()
                            .putExtra("KEY_INFO", ason.toString())
                            .putExtra("KEY_VALUE", viewModel.formNo)
                            .putExtra("KEY_TYPE", viewModel.formType)
                            .putExtra("activityTypeCodeSub",ason.getString("activityTypeCodeSub"))
                            .putExtra("idAuditWithhold",ason.getInt("idAuditWithhold"))
                            .putExtra("zcmId",ason.getString("zcmId"))
                            .putExtra("costType",viewModel.costType)
                            .putExtra("itemTitle",viewModel.title)
                            .startParentActivity(getActivity(), ActivityTaskItemFragment.class);
                    break;
                case 1:
                    IntentBuilder.Builder()
                            .putExtra("KEY_VALUE",viewModel.formNo)
                            .putExtra("KEY_BOOLEAN",false)
                            .startParentActivity(getActivity(), VisitorDetailFragment.class);
                    break;
            }
            return false;
        });
    }
    private void initViewType(Ason ason) {
        if (ason == null) {
            return;
        }
        // Branches are tested in order and the first match wins. Codes that need a form type,
        // zcmId or audit flag fall through to initCommonTable when none of their qualifiers match.
        // Example: "210701" with formType "regist" and idAuditWithhold 1 fails the "reported"
        // branch and the non-withhold branch, then selects initChannelTastingBanquet. "210201"
        // with any form type other than "reported" or "regist" matches neither of its branches and
        // ends at the common table.
        info = new TableInfo();
        if (equalsCode(ason,"211001")){
            fieldList = info.initTaskInfo(true,false);
        }else if (equalsCode(ason,"211701")){
            fieldList = info.initBuyGifts(true,false);
        }else if (equalsCode(ason,"210801")){
            fieldList = info.initDoorplateMakeRegister(true,false);
        }else if (equalsCode(ason,"210103")){
            fieldList = info.initAreaAdRegister(true,false);
        }else if (equalsCode(ason,"210301")){
            fieldList = info.initareaPointEventRegister(true,false);
        }else if (equalsCode(ason,"210201") &&(isReport(ason))){
            fieldList = info.initAreaPointSponsorRegisterTemporary(true,false);
        }else if (equalsCode(ason,"210201") &&(isRegist(ason))){
            fieldList = info.initAreaPointSponsorRegister(true,false);
        }else if (equalsCode(ason,"210102")){
            fieldList = info.initAreaAdRegister210102(true,false);
        }else if (equalsCode(ason,"210302")){
            fieldList = info.initAreaPlaneEventRegister(true,false);
        }else if (equalsCode(ason,"210702") &&(isReport(ason))){
            fieldList = info.initChannelCustomerRelRegistVoMeetingTemporaryReport(true,false);
        }else if (equalsCode(ason,"210702") &&(isRegist(ason))){
            fieldList = info.initChannelCustomerRelRegistVoMeetingRegister(true,false);
        }else if (equalsCode(ason,"210701") &&(isReport(ason))){
            fieldList = info.initChannelCustomerRelRegistVoTastingTemporaryReport(true,false);
        }else if (equalsCode(ason,"210701") &&(isRegist(ason)) && !isAuditWithhold(ason)){
            fieldList = info.initChannelTastingRegist(true,false);
        }else if (equalsCode(ason,"210701") &&(isRegist(ason)) &&  (isAuditWithhold(ason))){
            fieldList = info.initChannelTastingBanquet(true,false);
        }else if (equalsCode(ason,"210704")){
            fieldList = info.initChannelCustomerRelRegistOther(true,false);
        }else if (equalsCode(ason,"210401")){
            fieldList = info.initChannelLaborRegist(true,false);
        }else if (equalsCode(ason,"210101")){
            fieldList = info.initCountryPlaneAdRegist(true,false);
        }else if (equalsCode(ason,"211401")){
            fieldList = info.initLogoBarcodeRegister(true,false);
        }else if (equalsCode(ason,"211801") &&(isReport(ason))){
            fieldList = info.initCustomerFeastRegistVoTemporaryReport(true,false);
        }else if (equalsCode(ason,"211801") &&(isRegist(ason))){
            fieldList = info.initCustomerFeastRegistVoRegister(true,false);
        }else if (equalsCode(ason,"211101")){
            fieldList = info.initWelldoneRewardRegistVo(true,false);
        }else if (equalsCode(ason,"211201")){
            fieldList = info.initTerminalAccess(true,false);
        }else if (equalsCode(ason,"211501") &&(isPerson(ason))){
            fieldList = info.initExclusiveStoreRegistPerson(true,false);
        }else if (equalsCode(ason,"211501") && (isDecorate(ason))){
            fieldList = info.initExclusiveStoreRegistRenovation(true,false);
        }else if (equalsCode(ason,"211501") && (isRent(ason))){
            fieldList = info.initExclusiveStoreRegistRent(true,false);
        }else if (equalsCode(ason,"210901") && (isReport(ason))){
            // These three sub-types use three-argument init methods, each passed null as the last
            // argument.
            fieldList = info.initmarketChannelReport(true,false,null);
        }else if (equalsCode(ason,"210901") &&(isRegist(ason))){
            fieldList = info.initmarketChannelRegistTemp(true,false,null);
        }else if (equalsCode(ason,"210902")){
            fieldList = info.initDisplay(true,false,null);
        }else if (equalsCode(ason,"211003")){
            fieldList = info.initTroopCareRegist(true,false);
        }else if (equalsCode(ason,"211002")){
            fieldList = info.initCompanyGiftWineApply(true,false);
        }else if (equalsCode(ason,"212501")){
            fieldList = info.initVisitorReception(true,false);
        }else if (equalsCode(ason,"211601")){
            fieldList = info.initRegularPromotions(true,false);
        }else if (equalsCode(ason,"220401")){
            fieldList = info.initCoordinatingCustomerServiceFees(true,false);
        }else if (equalsCode(ason,"211502")){
            fieldList = info.initExperienceShopSupportTable(true,false);
        }else {
            fieldList = info.initCommonTable(true,false);
        }
        initView(fieldList,ason);
    }


    /**
     * Parameter info is the Ason result, while this.info is the TableInfo field. Each field
     * becomes one row, and its value is looked up by checking the manageinfo set first, then
     * areaMarketing, then the top level.
     */
    private void initView(List<ActivityFieldInfo> fieldInfos, Ason info) {
        if (fieldInfos == null) {
            return;
        }
        try{
            for (ActivityFieldInfo fieldInfo : fieldInfos) {
                if(this.info.manageinfo.contains(fieldInfo.field) ){
                    // A manageinfo field adds no row at all when the "manageInfo" object is
                    // absent.
                    if (info.getJsonObject("manageInfo") != null) {
                        if (this.info.isDate(fieldInfo.field)) {
                            // Date fields hold a long passed to TimeUtil.format with the
                            // "yyyy-MM-dd" pattern. Price fields are read as int, formatted by
                            // PriceUtil and given a fixed currency suffix.
                            createItem(fieldInfo.title, TimeUtil.format(info.getJsonObject("manageInfo").getLong(fieldInfo.field), "yyyy-MM-dd"));
                        }else if(this.info.isPrice(fieldInfo.field)){
                            createItem(fieldInfo.title,PriceUtil.format(info.getJsonObject("manageInfo").getInt(fieldInfo.field))+"\u5143");
                        } else {
                            createItem(fieldInfo.title, info.getJsonObject("manageInfo").get(fieldInfo.field, ""));
                        }
                    }
                }else if(this.info.areaMarketing.contains(fieldInfo.field)) {
                    AsonArray array = info.getJsonArray("areaMarketing");
                    // Only the first array element is read; an absent or empty array adds no row
                    // for this field.
                    if (array != null && info.getJsonArray("areaMarketing").size() > 0) {
                        createItem(fieldInfo.title, info.getJsonArray("areaMarketing").getJsonObject(0).getString(fieldInfo.field, ""));
                    }
                }else  if (this.info.isDate(fieldInfo.field)) {
                    createItem(fieldInfo.title, TimeUtil.format(info.getLong(fieldInfo.field), "yyyy-MM-dd"));
                }else if(this.info.isPrice(fieldInfo.field)){
                    createItem(fieldInfo.title,PriceUtil.format(info.getInt(fieldInfo.field))+ "\u5143");
                }else {
                    createItem(fieldInfo.title, info.get(fieldInfo.field, ""));
                }
            }
        }catch (Exception e){
            Log.i("eawei","initView: "+e.getMessage());
        }


    }


    private void createItem(String title, Object value) {
        // Concatenating with "" turns a null value into the text "null" rather than throwing.
        HorizontalViewHolder.addTextViewItem(getActivity(),title, value + "",mLayout);
    }

    /*************
     * 判断类型
     *************/
    private void setTitle(Ason ason){
        // Only stores viewModel.title, which is sent later as the "itemTitle" extra; the toolbar
        // title set from the string resource in onViewCreated is left as is. Falls back to
        // manageInfo's title when the top-level title is empty.
        if (ason == null) {
            return;
        }
        viewModel.title = ason.getString("title");
        if (ason.getJsonObject("manageInfo") != null && TextUtils.isEmpty(viewModel.title)) {
            viewModel.title = ason.getJsonObject("manageInfo").getString("title");
        }
    }
    private boolean equalsCode(Ason ason, String code){
        // The emptiness check makes a null or empty sub-type code match no code, so initViewType
        // then takes the common table.
        return !TextUtils.isEmpty(ason.getString("activityTypeCodeSub")) && ason.getString("activityTypeCodeSub").equals(code);
    }
    private boolean isReport(Ason ason){
        // "reported" and "regist" are the only form types these two checks accept; any other value
        // makes both false.
        return !TextUtils.isEmpty(ason.getString("formType")) && ason.getString("formType").equals("reported");
    }
    private boolean isRegist(Ason ason){
        return !TextUtils.isEmpty(ason.getString("formType")) && ason.getString("formType").equals("regist");
    }
    private boolean isPerson(Ason ason){
        // zcmId "30", "20" and "10" select the person, renovation and rent tables for sub-type
        // "211501" in initViewType; any other zcmId gives the common table.
        return !TextUtils.isEmpty(ason.getString("zcmId")) && ason.getString("zcmId").equals("30");
    }
    private boolean isDecorate(Ason ason){
        return !TextUtils.isEmpty(ason.getString("zcmId")) && ason.getString("zcmId").equals("20");
    }
    private boolean isRent(Ason ason){
        return !TextUtils.isEmpty(ason.getString("zcmId")) && ason.getString("zcmId").equals("10");
    }
    private boolean isAuditWithhold(Ason ason){
        // Only exactly 1 counts; it splits registered "210701" forms between the tasting and
        // banquet tables.
        return ason.getLong("idAuditWithhold") == 1;
    }
}
