/*
 * Shows a read-only detail page for one supervision task. When the view is ready it asks
 * SuperviseViewModel for the task's detail record. It then chooses a row layout from the task's
 * sub-type code and form type, and adds one label/value row per field to a single LinearLayout.
 * Field values go through getValue: for pay forms it reads from a nested registVo or applyVo
 * object, and it formats dates, prices and percentages. The shared mViewModel.inspect object
 * decides the layout and is also rewritten by resetFormInfo and getNeedScanTotal; the bottom
 * buttons and the reward row later pass those rewritten values on to other fragments. A toolbar
 * action starts navigation to the coordinates of the terminal or of the scene photo, and any
 * SuperviseEvent on EventBus closes the page.
 */
package com.zenvarix.ui.supervise;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.PriceUtil;
import com.biz.util.TimeUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.event.SuperviseEvent;
import com.zenvarix.ui.model.entity.TableInfo;
import com.zenvarix.ui.supervise.viewmodel.SuperviseViewModel;
import com.zenvarix.ui.util.BaiduActionUtil;
import com.zenvarix.ui.util.HorizontalViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lifecycle order matters: onAttach builds the view model before onViewCreated uses it. The
 * EventBus registration made in onViewCreated is undone in onDestroyView, so the subscriber is
 * active only while the view exists.
 */
public class TitleCheckForensicsInfoFragment extends BaseFragment {
    /**
     * Created in onAttach. Its inspect object holds the task's codes, form type and form numbers.
     * Almost every method here reads it, and resetFormInfo and getNeedScanTotal write to it.
     */
    private SuperviseViewModel mViewModel;
    /**
     * The container inflated from linearlayout_layout. Every row, divider and button bar is added
     * to it in call order, so rows appear in the order the render methods call createItem.
     */
    private LinearLayout mLayout;
    /**
     * Created again on each view creation, before the detail request whose callback uses it.
     * getValue only asks it whether a key name is a date, price or percent field.
     */
    private TableInfo info;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach, which runs before onCreateView and onViewCreated, so both view
        // callbacks can rely on it being set.
        mViewModel = new SuperviseViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.linearlayout_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.text_supervise_task_perform));
        // Paired with the unregister call in onDestroyView, so onMoonEvent is delivered only while
        // this view exists.
        EventBus.getDefault().register(this);
        mLayout = (LinearLayout) findViewById(R.id.linearlayout);
        info = new TableInfo();
        // The success callback builds the whole page. Any exception while building it is caught
        // and only logged. One example is a label array shorter than an index a render method
        // reads. In that case the rows added before the failure stay on screen, while the pay
        // amount row, resetFormInfo and the button bar are skipped. The error callback does
        // nothing, so the layout stays empty.
        mViewModel.getSuperviseDetailInfo((result) -> {
            try {
                initViewType(result);
            } catch (Exception e) {
                Log.i("eawei", "exception: " + e.getMessage());
            }
        }, (error) -> {
        });

        // Does not depend on the detail request; when clicked, the menu item only reads
        // inspect.terminalCode.
        addMenu();
    }

    /**
     * Adds one always-visible toolbar item and routes its clicks to a source of coordinates. Does
     * nothing when the base class provides no toolbar.
     */
    private void addMenu() {
        if (mToolbar != null) {
            // Group, id and order are all 0. The listener below never checks which item was
            // clicked, so any item in this toolbar's menu starts navigation.
            MenuItem menu = mToolbar.getMenu().add(0, 0, 0, getString(R.string.action_nav));
            menu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(item -> {
                // A non-empty terminal code means the terminal record is asked for coordinates
                // first. Otherwise the scene-photo location is used directly.
                if (!TextUtils.isEmpty(mViewModel.inspect.terminalCode)) {
                    startActionByTerminalLocation();
                } else {
                    startActionBySceneLocation();
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            });
        }
    }

    /**
     * Fetches the terminal's detail and navigates to its latitude and longitude. Falls back to the
     * scene-photo location when the terminal gives no usable coordinates.
     */
    private void startActionByTerminalLocation() {
        setProgressVisible(true);
        mViewModel.getTerminalDetail(ason -> {
            // Hidden before the branch, because the fallback path shows the progress indicator
            // again on its own.
            setProgressVisible(false);
            // Both coordinates are read as strings with "" as the default. A null record or either
            // empty string sends control to the fallback; for example, latitude "31.2" with
            // longitude "" falls back.
            if (ason == null || TextUtils.isEmpty(ason.getString("latitude", ""))
                    || TextUtils.isEmpty(ason.getString("longitude", ""))) {
                startActionBySceneLocation();
            } else {
                BaiduActionUtil.invokingBD(getActivity(), ason.getString("latitude", ""), ason.getString("longitude", ""));
            }
        });
    }

    /**
     * Requests the photo location and navigates to it. The callback's result is untyped, so its
     * type is checked before use.
     */
    private void startActionBySceneLocation() {
        setProgressVisible(true);
        mViewModel.requestPhotoLocation(result -> {
            // Hidden first so the indicator is cleared on every outcome. That includes a non-null
            // result that is not an Ason, which otherwise leads to no action.
            setProgressVisible(false);
            if (result == null) {
                // A null result shows a long toast instead of navigating.
                Toast.makeText(getActivity(), getString(R.string.text_no_address), Toast.LENGTH_LONG).show();
            } else if (result instanceof Ason) {
                Ason data = (Ason) result;
                BaiduActionUtil.invokingBD(getActivity(), data.getString("latitude", ""),
                        data.getString("longitude", ""));
            }
        });
    }

    /**
     * Picks one render method through a first-match chain on the sub-type code, then adds the rows
     * shared by all types: pay amount, reward link and button bar. Codes that share a render
     * method differ only by form type. For example, code 210201 with form type reported reaches
     * initAreaPointHelpReport, and the same code with regist or pay reaches
     * initAreaPointHelpRegist. A combination that matches no branch adds no field rows but still
     * gets the shared rows below.
     */
    private void initViewType(Ason result) {
        if (equalsCode("211001")) {
            initSelfView(R.array.self_tasting_detail_array, result);
        } else if (equalsCode("211701")) {
            initBuyGiving(R.array.buy_giving_detail_array, result);
        } else if (equalsCode("210801")) {
            initShopMaking(R.array.shop_making_detail_array, result);
        } else if (equalsCode("210103")) {
            initAreaPointAdv(R.array.area_advertising_detail_array, result);
        } else if (equalsCode("210301")) {
            initAreaPointEvent(R.array.area_point_event_detail_array, result);
        } else if (equalsCode("210201") && isReport()) {
            initAreaPointHelpReport(R.array.area_point_help_report_detail_array, result);
        } else if (equalsCode("210201") && (isRegist(result) || isPay())) {
            initAreaPointHelpRegist(R.array.area_point_help_regist_detail_array, result);
        } else if (equalsCode("210102")) {
            initAreaAdv(R.array.area_surface_adv_detail_array, result);
        } else if (equalsCode("210302")) {
            initAreaSurfaceEvent(R.array.area_surface_event_detail_array, result);
        } else if (equalsCode("210702") && isReport()) {
            initChannelMeetingReport(R.array.channel_meeting_report_detail_array, result);
        } else if (equalsCode("210702") && (isRegist(result) || isPay())) {
            initChannelMeetingRegist(R.array.channel_meeting_regist_detail_array, result);
        } else if (equalsCode("210701") && isReport()) {
            initChannelTastingReport(R.array.channel_tasting_temp_report_detail_array, result);
        } else if (equalsCode("210701") && (isRegist(result) || isPay()) && !isAuditWithhold(result)) {
            initChannelTastingRegist(R.array.channel_tasting_regist_detail_array, result);
        } else if (equalsCode("210701") && (isRegist(result) || isPay()) && isAuditWithhold(result)) {
            initChannelTastingBanquet(R.array.channel_banquet_detail_array, result);
        } else if (equalsCode("210704")) {
            initChannelOther(R.array.channel_other_detail_array, result);
        } else if (equalsCode("210401")) {
            initChannelSpending(R.array.channel_spending_detail_array, result);
        } else if (equalsCode("210101")) {
            initNationalAdv(R.array.national_adv_detail_array, result);
        } else if (equalsCode("211401")) {
            initShopBarcode(R.array.shop_barcode_detail_array, result);
        } else if (equalsCode("211801") && isReport()) {
            initConsumerBanquet(R.array.banquet_promotion_detail_array, result);
            getNeedScanTotal(result);
        } else if (equalsCode("211801") && (isRegist(result) || isPay())) {
            initConsumerBanquet(R.array.banquet_promotion_detail_array, result);
            getNeedScanTotal(result);
        } else if (equalsCode("211801") && isFeastOrder()) {
            initConsumerBanquet(R.array.banquet_promotion_detail_array, result);
            getNeedScanTotal(result);
        } else if (equalsCode("211101")) {
            initTerminalReward(R.array.terminal_reward_detail_array, result);
        } else if (equalsCode("211201")) {
            initTerminalCome(R.array.terminal_come_in_detail_array, result);
        } else if (equalsCode("211501") && isPerson(result)) {
            initSupportPerson(R.array.store_support_man_detail_array, result);
        } else if (equalsCode("211501") && isDecorate(result)) {
            initSupportDecorate(R.array.store_support_decorate_detail_array, result);
        } else if (equalsCode("211501") && isRent(result)) {
            initSupportRent(R.array.store_support_rent_detail_array, result);
        } else if (equalsCode("210901") && isReport()) {
            initChannelDetail(R.array.channel_propaganda_detail_array, result);
        } else if (equalsCode("210901") && (isRegist(result) || isPay())) {
            initChannelDetail(R.array.channel_propaganda_detail_array, result);
        } else if (equalsCode("211003")) {
            initTroopCareView(R.array.troop_care_detail_array, result);
        } else if (equalsCode("211002")) {
            initCompanyGift(R.array.company_gift_detail_array, result);
        } else if (equalsCode("212501")) {
            initVisitorReception(R.array.visitor_reception_detail_array, result);
        } else if (equalsCode("211302")) {
            initConsumersRedeemReward(R.array.consumers_redeem_reward_item, result);
        } else if (equalsCode("211301")) {
            initHotelProductReward(R.array.hotel_product_rewards_item, result);
        }
        // Pay forms get one extra row after the type-specific rows. It reads payAmount from the
        // top-level record, not from registVo or applyVo.
        if (isPay()) {
            // Zero, or a missing key (which defaults to 0), shows the label with an empty value.
            // Otherwise, for example, payAmount 12345 shows PriceUtil.format(12345) followed by
            // the 元 suffix.
            if (result.getInt("payAmount", 0) == 0) {
                createItem(getString(R.string.text_pay_amount), "");
            } else {
                createItem(getString(R.string.text_pay_amount), PriceUtil.format(result.getInt("payAmount")) + "元");
            }
        }

        // Must run before any click handler below fires. Those handlers pass inspect.formNo and
        // inspect.itemNo, which this call replaces with numbers from the fetched record.
        resetFormInfo(result);

        // An optional section, added only when the view model allows it: a large divider, then an
        // input row that acts as a button.
        if (mViewModel.isShowReword()) {
            HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
            View rewordLayout = HorizontalViewHolder.addInputWithVerticalLine(getActivity(),
                    "奖卡信息", "点击查看奖卡信息", mLayout, true, true);
            EditText etRewordReason = (EditText) rewordLayout.findViewById(R.id.widget);
            // Not focusable in touch mode, so a tap reaches the click listener instead of opening
            // the keyboard.
            etRewordReason.setFocusableInTouchMode(false);
            // Reads formNo and activityTypeCodeSub when clicked, so it sees the values left by
            // resetFormInfo.
            etRewordReason.setOnClickListener(v -> {
                IntentBuilder.Builder()
                        .putExtra("KEY_VALUE", mViewModel.inspect.formNo)
                        .putExtra("KEY_TYPE", mViewModel.inspect.activityTypeCodeSub)
                        .startParentActivity(getActivity(), RewardListFragment.class);
            });
        }
        // The bottom bar has two handlers. The first opens CheckForensicsInfoFragment with the
        // form number, form type, item id and terminal code. The second passes the whole inspect
        // object to PerformTaskFragment. Only the tv_right text view is kept, so it can be
        // relabelled.
        TextView menuView = (TextView) HorizontalViewHolder.addHorizontalButtonView(getActivity(), mLayout, v -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", mViewModel.inspect.formNo)
                    .putExtra("formType", mViewModel.inspect.formType)
                    .putExtra("KEY_ID", mViewModel.inspect.itemNo)
                    .putExtra("terminalCode", mViewModel.inspect.terminalCode)
                    .startParentActivity(getActivity(), CheckForensicsInfoFragment.class);
        }, v -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_DATA", mViewModel.inspect)
                    .startParentActivity(getActivity(), PerformTaskFragment.class);

        }).findViewById(R.id.tv_right);
        // The button reads as perform-task only when inspectStatus is not "1" and status is
        // non-zero; if either condition fails it shows the check label. inspectStatus is
        // dereferenced directly, so it must be non-null at this point.
        if (!mViewModel.inspect.inspectStatus.equals("1") && mViewModel.inspect.status != 0) {
            menuView.setText(getString(R.string.text_perform_task));
        } else {
            menuView.setText(getString(R.string.text_check_supervise));
        }
    }

    /**
     * Rewrites inspect.formNo and inspect.itemNo from the fetched record according to the form
     * type, so later screens receive the record's own numbers. Form types other than the four
     * listed, feastOrder for example, leave both fields unchanged.
     */
    private void resetFormInfo(Ason result) {
        switch (mViewModel.inspect.formType) {
            case "regist":
            case "reported":
                // A regist or reported record carries either registNo or reportedNo, and the first
                // non-empty one is used. itemNo becomes the record id as a string; for example, id
                // 57 gives "57".
                if (!TextUtils.isEmpty(result.getString("registNo"))) {
                    mViewModel.inspect.formNo = result.getString("registNo");
                } else {
                    mViewModel.inspect.formNo = result.getString("reportedNo");
                }
                mViewModel.inspect.itemNo = result.getInt("id") + "";
                break;
            case "pay":
                // For pay forms the numbers come from the nested registVo. For sub-type codes
                // 211001, 211002 and 212501 its applyNo is used; for every other code its registNo
                // is used, falling back to reportedNo.
                if (!mViewModel.inspect.activityTypeCodeSub.equals("211001")
                        && !mViewModel.inspect.activityTypeCodeSub.equals("211002")
                        && !mViewModel.inspect.activityTypeCodeSub.equals("212501")) {
                    // Without a registVo object, both fields keep their previous values.
                    if (result.getJsonObject("registVo") != null) {
                        if (!TextUtils.isEmpty(result.getJsonObject("registVo").getString("registNo"))) {
                            mViewModel.inspect.formNo = result.getJsonObject("registVo").getString("registNo");
                        } else {
                            mViewModel.inspect.formNo = result.getJsonObject("registVo").getString("reportedNo");
                        }
                        mViewModel.inspect.itemNo = result.getJsonObject("registVo").getInt("id") + "";
                    }
                } else {
                    if (result.getJsonObject("registVo") != null) {
                        mViewModel.inspect.formNo = result.getJsonObject("registVo").getString("applyNo");
                        mViewModel.inspect.itemNo = result.getJsonObject("registVo").getInt("id") + "";
                    }
                }
                break;
            case "apply":
                // Apply records keep their number directly under applyNo at the top level.
                mViewModel.inspect.formNo = result.getString("applyNo");
                mViewModel.inspect.itemNo = result.getInt("id") + "";
                break;
        }
    }


    /**
     * Each render method below follows the same pattern: load the label array named by the caller,
     * pair label i with a record key through getValue, and add a row. The label order in the array
     * resource must match the key order here, and the array must be longer than the largest index
     * read. This method renders sixteen rows: the date range, company and contact details, region
     * names, product, quantity and two amounts.
     */
    private void initSelfView(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "sDate"));
        createItem(text[1], getValue(result, "eDate"));

        createItem(text[2], getValue(result, "companyAddress"));
        createItem(text[3], getValue(result, "personName"));
        createItem(text[4], getValue(result, "positionLevel"));
        createItem(text[5], getValue(result, "post"));
        createItem(text[6], getValue(result, "contactNumber"));

        createItem(text[7], getValue(result, "provinceName"));
        createItem(text[8], getValue(result, "cityName"));
        createItem(text[9], getValue(result, "countyName"));

        createItem(text[10], getValue(result, "addressDetail"));
        createItem(text[11], getValue(result, "productName"));
        createItem(text[12], getValue(result, "buyNum"));
        createItem(text[13], getValue(result, "companyScale"));
        createItem(text[14], getValue(result, "companyAmount"));
        createItem(text[15], getValue(result, "auditAmount"));
    }

    /**
     * Seventeen rows: the date range, cost type, terminal and contact details, the bought product
     * and quantity, two gift products with their counts, gift notes and totalAmount.
     */
    private void initBuyGiving(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "sDate"));
        createItem(text[1], getValue(result, "eDate"));
        createItem(text[2], getValue(result, "costTypeName"));
        createItem(text[3], getValue(result, "terminalName"));
        createItem(text[4], getValue(result, "addressDetail"));
        createItem(text[5], getValue(result, "companyContact"));
        createItem(text[6], getValue(result, "contactPosition"));
        createItem(text[7], getValue(result, "tel"));
        createItem(text[8], getValue(result, "mobilePhone"));
        createItem(text[9], getValue(result, "productName"));
        createItem(text[10], getValue(result, "buyNum"));
        createItem(text[11], getValue(result, "giftProduct1Name"));
        createItem(text[12], getValue(result, "giftProduct1Num"));
        createItem(text[13], getValue(result, "giftProduct2Name"));
        createItem(text[14], getValue(result, "giftProduct2Num"));
        createItem(text[15], getValue(result, "giftNotes"));
        createItem(text[16], getValue(result, "totalAmount"));
    }

    /**
     * Twelve rows. Unlike initSelfView, the cost type comes before the date range, so the label
     * array must follow that order.
     */
    private void initShopMaking(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "terminalName"));
        createItem(text[4], getValue(result, "addressDetail"));
        createItem(text[5], getValue(result, "brandName"));
        createItem(text[6], getValue(result, "contact"));
        createItem(text[7], getValue(result, "tel"));
        createItem(text[8], getValue(result, "mobilePhone"));
        createItem(text[9], getValue(result, "doorSize"));
        createItem(text[10], getValue(result, "num"));
        createItem(text[11], getValue(result, "relAmount"));
    }

    /**
     * Seven rows: date range, cost type, brand, activity and media descriptions, and realAmount.
     */
    private void initAreaPointAdv(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "sDate"));
        createItem(text[1], getValue(result, "eDate"));
        createItem(text[2], getValue(result, "costTypeName"));
        createItem(text[3], getValue(result, "brandName"));
        createItem(text[4], getValue(result, "activityDesc"));
        createItem(text[5], getValue(result, "mediaContentDesc"));
        createItem(text[6], getValue(result, "realAmount"));
    }

    /**
     * Twelve rows covering the date range, place, brand, activity forms, quantity, theme, rewards,
     * players, guests and relAmount.
     */
    private void initAreaPointEvent(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "sDate"));
        createItem(text[1], getValue(result, "eDate"));
        createItem(text[2], getValue(result, "costTypeName"));
        createItem(text[3], getValue(result, "addressDetail"));
        createItem(text[4], getValue(result, "brandName"));
        createItem(text[5], getValue(result, "activityForms"));
        createItem(text[6], getValue(result, "buyNum"));
        createItem(text[7], getValue(result, "theme"));
        createItem(text[8], getValue(result, "propagandaRewards"));
        createItem(text[9], getValue(result, "players"));
        createItem(text[10], getValue(result, "guests"));
        createItem(text[11], getValue(result, "relAmount"));
    }

    /**
     * Seventeen rows for the reported form. The regist variant below reads the same named keys
     * from a sixteen-label array, so from giftWineNotes onward the indices of the two differ by
     * one.
     */
    private void initAreaPointHelpReport(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "companyName"));
        createItem(text[4], getValue(result, "companyTel"));
        createItem(text[5], getValue(result, ""));
        createItem(text[6], getValue(result, "giftWineNotes"));
        createItem(text[7], getValue(result, "terminalName"));

        createItem(text[8], getValue(result, "provinceName"));
        createItem(text[9], getValue(result, "cityName"));
        createItem(text[10], getValue(result, "countyName"));
        createItem(text[11], getValue(result, "addressDetail"));

        createItem(text[12], getValue(result, "contact"));
        createItem(text[13], getValue(result, "contactPosition"));
        createItem(text[14], getValue(result, "tel"));
        createItem(text[15], getValue(result, "mobilePhone"));
        createItem(text[16], getValue(result, "relAmount"));
    }

    /**
     * Sixteen rows for the regist and pay forms of the same sub-type. The array passed in must
     * list its labels in this key order.
     */
    private void initAreaPointHelpRegist(int array, Ason result) {
        String[] text = getResources().getStringArray(array);

        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "companyName"));
        createItem(text[4], getValue(result, "companyTel"));
        createItem(text[5], getValue(result, "giftWineNotes"));

        createItem(text[6], getValue(result, "terminalName"));
        createItem(text[7], getValue(result, "provinceName"));
        createItem(text[8], getValue(result, "cityName"));
        createItem(text[9], getValue(result, "countyName"));
        createItem(text[10], getValue(result, "addressDetail"));

        createItem(text[11], getValue(result, "contact"));
        createItem(text[12], getValue(result, "contactPosition"));
        createItem(text[13], getValue(result, "tel"));
        createItem(text[14], getValue(result, "mobilePhone"));
        createItem(text[15], getValue(result, "relAmount"));
    }

    /**
     * Eight rows: the initAreaPointAdv fields plus the implementing company between brand and
     * activity description.
     */
    private void initAreaAdv(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "sDate"));
        createItem(text[1], getValue(result, "eDate"));
        createItem(text[2], getValue(result, "costTypeName"));
        createItem(text[3], getValue(result, "brandName"));
        createItem(text[4], getValue(result, "implementComany"));
        createItem(text[5], getValue(result, "activityDesc"));
        createItem(text[6], getValue(result, "mediaContentDesc"));
        createItem(text[7], getValue(result, "realAmount"));
    }

    /**
     * Seventeen rows, including the region names, activity form, quantity, theme, advertising
     * amount, performers, guests and realAmount.
     */
    private void initAreaSurfaceEvent(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "sDate"));
        createItem(text[1], getValue(result, "eDate"));
        createItem(text[2], getValue(result, "costTypeName"));
        createItem(text[3], getValue(result, "brandName"));

        createItem(text[4], getValue(result, "provinceName"));
        createItem(text[5], getValue(result, "cityName"));
        createItem(text[6], getValue(result, "countyName"));

        createItem(text[7], getValue(result, "addressDetail"));
        createItem(text[8], getValue(result, "activityForm"));
        createItem(text[9], getValue(result, "buyNum"));
        createItem(text[10], getValue(result, ""));
        createItem(text[11], getValue(result, "theme"));
        createItem(text[12], getValue(result, ""));

        createItem(text[13], getValue(result, "advertiseAmount"));
        createItem(text[14], getValue(result, "showActor"));
        createItem(text[15], getValue(result, "guests"));
        createItem(text[16], getValue(result, "realAmount"));
    }

    /**
     * Seventeen rows for a reported meeting. initChannelMeetingRegist reads the same keys in the
     * same order and differs only in the label array it receives.
     */
    private void initChannelMeetingReport(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "meetingName"));
        createItem(text[4], getValue(result, "terminalName"));
        createItem(text[5], getValue(result, "addressDetail"));
        createItem(text[6], getValue(result, "rangeDate"));
        createItem(text[7], getValue(result, "hotelBox"));
        createItem(text[8], getValue(result, "fieldTel"));
        createItem(text[9], getValue(result, "contactsName"));
        createItem(text[10], getValue(result, "contactsTel"));
        createItem(text[11], getValue(result, "planAttendance"));
        createItem(text[12], getValue(result, "planMeals"));
        createItem(text[13], getValue(result, "productName"));
        createItem(text[14], getValue(result, "planWineNum"));
        createItem(text[15], getValue(result, "giftNameNum"));
        createItem(text[16], getValue(result, "planAmount"));
    }

    /**
     * Same key sequence as initChannelMeetingReport; the caller passes the regist label array.
     */
    private void initChannelMeetingRegist(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "meetingName"));
        createItem(text[4], getValue(result, "terminalName"));
        createItem(text[5], getValue(result, "addressDetail"));
        createItem(text[6], getValue(result, "rangeDate"));
        createItem(text[7], getValue(result, "hotelBox"));
        createItem(text[8], getValue(result, "fieldTel"));
        createItem(text[9], getValue(result, "contactsName"));
        createItem(text[10], getValue(result, "contactsTel"));
        createItem(text[11], getValue(result, "planAttendance"));
        createItem(text[12], getValue(result, "planMeals"));
        createItem(text[13], getValue(result, "productName"));
        createItem(text[14], getValue(result, "planWineNum"));
        createItem(text[15], getValue(result, "giftNameNum"));
        createItem(text[16], getValue(result, "planAmount"));
    }

    /**
     * Fifteen rows. Label 8 is the hotel-room history, which goes through getListValue instead of
     * getValue, so it is read from the top-level record even for pay forms.
     */
    private void initChannelTastingReport(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "gmtDate"));
        createItem(text[4], getValue(result, "rangeDate"));
        createItem(text[5], getValue(result, "terminalName"));
        createItem(text[6], getValue(result, "addressDetail"));
        createItem(text[7], getValue(result, "hotelBox"));
        createItem(text[8], getListValue(result, "hotelRoomHistory"));
        createItem(text[9], getValue(result, "fieldTel"));
        createItem(text[10], getValue(result, "planAttendance"));
        createItem(text[11], getValue(result, "planMeals"));
        createItem(text[12], getValue(result, "productName"));
        createItem(text[13], getValue(result, "planWineNum"));
        createItem(text[14], getValue(result, "planAmount"));
    }

    /**
     * Fourteen rows: the tasting report layout without the hotel-room history row, so every later
     * index is one lower.
     */
    private void initChannelTastingRegist(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "gmtDate"));
        createItem(text[4], getValue(result, "rangeDate"));
        createItem(text[5], getValue(result, "terminalName"));

        createItem(text[6], getValue(result, "addressDetail"));
        createItem(text[7], getValue(result, "hotelBox"));
        createItem(text[8], getValue(result, "fieldTel"));
        createItem(text[9], getValue(result, "planAttendance"));
        createItem(text[10], getValue(result, "planMeals"));
        createItem(text[11], getValue(result, "productName"));
        createItem(text[12], getValue(result, "planWineNum"));
        createItem(text[13], getValue(result, "planAmount"));
    }

    /**
     * Fifteen rows: like initChannelTastingRegist, with the feast form number added right after
     * the date range.
     */
    private void initChannelTastingBanquet(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "feastFormNo"));
        createItem(text[4], getValue(result, "gmtDate"));

        createItem(text[5], getValue(result, "rangeDate"));
        createItem(text[6], getValue(result, "terminalName"));

        createItem(text[7], getValue(result, "addressDetail"));
        createItem(text[8], getValue(result, "hotelBox"));
        createItem(text[9], getValue(result, "fieldTel"));
        createItem(text[10], getValue(result, "planAttendance"));
        createItem(text[11], getValue(result, "planMeals"));
        createItem(text[12], getValue(result, "productName"));
        createItem(text[13], getValue(result, "planWineNum"));
        createItem(text[14], getValue(result, "planAmount"));
    }

    /**
     * Twelve rows of venue, company, contact and gift details, ending with planAmount.
     */
    private void initChannelOther(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "sDate"));
        createItem(text[1], getValue(result, "eDate"));
        createItem(text[2], getValue(result, "costTypeName"));
        createItem(text[3], getValue(result, "fieldName"));
        createItem(text[4], getValue(result, "companyName"));
        createItem(text[5], getValue(result, "addressDetail"));
        createItem(text[6], getValue(result, "contactsName"));
        createItem(text[7], getValue(result, "companyAddress"));
        createItem(text[8], getValue(result, "fieldTel"));
        createItem(text[9], getValue(result, "contactsTel"));
        createItem(text[10], getValue(result, "giftNameNum"));
        createItem(text[11], getValue(result, "planAmount"));
    }

    /**
     * Ten rows describing the promoter, followed by the terminal and its address and phone. This
     * layout adds no amount row.
     */
    private void initChannelSpending(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "promotionUser"));
        createItem(text[4], getValue(result, "sex"));
        createItem(text[5], getValue(result, "phone"));
        createItem(text[6], getValue(result, "promotionUserType"));
        createItem(text[7], getValue(result, "terminalName"));
        createItem(text[8], getValue(result, "detailAddress"));
        createItem(text[9], getValue(result, "tel"));
    }

    /**
     * Ten rows: the date range and cost type, then brand, media content, implementing party,
     * contact way, activity forms and count.
     */
    private void initNationalAdv(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "sDate"));
        createItem(text[1], getValue(result, "eDate"));
        createItem(text[2], getValue(result, "costTypeName"));
        createItem(text[3], getValue(result, "brandName"));
        createItem(text[4], getValue(result, "mediaContent"));
        createItem(text[5], getValue(result, "implementingParty"));
        createItem(text[6], getValue(result, "contactWay"));
        createItem(text[7], getValue(result, "activityForms"));
        createItem(text[8], getValue(result, "count"));
        createItem(text[9], getValue(result, ""));
    }

    /**
     * Eleven rows: a terminal and its contacts, the product, barcodeCost and realAmount.
     */
    private void initShopBarcode(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "terminalName"));
        createItem(text[4], getValue(result, "addressDetail"));
        createItem(text[5], getValue(result, "contact"));
        createItem(text[6], getValue(result, "tel"));
        createItem(text[7], getValue(result, "mobilePhone"));
        createItem(text[8], getValue(result, "productName"));
        createItem(text[9], getValue(result, "barcodeCost"));
        createItem(text[10], getValue(result, "realAmount"));
    }

    /**
     * Twenty-two rows, the longest layout here. It covers the feast date, time and type, the venue
     * and table count, the product and two gift products with quantities, notes, two people with
     * phone numbers, and actualAmount.
     */
    private void initConsumerBanquet(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "sDate"));
        createItem(text[1], getValue(result, "eDate"));
        createItem(text[2], getValue(result, "costTypeName"));
        createItem(text[3], getValue(result, "feastDate"));

        createItem(text[4], getValue(result, "feastTime"));
        createItem(text[5], getValue(result, "feastTypeName"));
        createItem(text[6], getValue(result, "terminalName"));
        createItem(text[7], getValue(result, "addressDetail"));
        createItem(text[8], getValue(result, "tel"));
        createItem(text[9], getValue(result, "tableNum"));

        createItem(text[10], getValue(result, "productName"));
        createItem(text[11], getValue(result, "buyNum"));
        createItem(text[12], getValue(result, "giftProduct1Name"));
        createItem(text[13], getValue(result, "giftProduct1Num"));
        createItem(text[14], getValue(result, "giftProduct2Name"));
        createItem(text[15], getValue(result, "giftProduct2Num"));

        createItem(text[16], getValue(result, "giftNotes"));
        createItem(text[17], getValue(result, "person"));
        createItem(text[18], getValue(result, "personTel"));
        createItem(text[19], getValue(result, "handlePerson"));
        createItem(text[20], getValue(result, "handlePersonTel"));
        createItem(text[21], getValue(result, "actualAmount"));
    }


    /**
     * Fourteen rows, ending with product price, rebate limit, company amount and quantity scale.
     */
    private void initTerminalReward(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "terminalName"));
        createItem(text[4], getValue(result, "addressDetail"));

        createItem(text[5], getValue(result, "terminalContact"));
        createItem(text[6], getValue(result, "tel"));
        createItem(text[7], getValue(result, "mobilePhone"));
        createItem(text[8], getValue(result, "productName"));
        createItem(text[9], getValue(result, "buyNum"));

        createItem(text[10], getValue(result, "productPrice"));
        createItem(text[11], getValue(result, "limitCompanyRebate"));
        createItem(text[12], getValue(result, "companyAmount"));
        createItem(text[13], getValue(result, "dpLimitQuantityScale"));
    }

    /**
     * Ten rows: date range, cost type, terminal and contact details, product and actualAmount.
     */
    private void initTerminalCome(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "sDate"));
        createItem(text[1], getValue(result, "eDate"));
        createItem(text[2], getValue(result, "costTypeName"));
        createItem(text[3], getValue(result, "terminalName"));
        createItem(text[4], getValue(result, "addressDetail"));
        createItem(text[5], getValue(result, "terminalContact"));
        createItem(text[6], getValue(result, "tel"));
        createItem(text[7], getValue(result, "mobilePhone"));
        createItem(text[8], getValue(result, "productName"));
        createItem(text[9], getValue(result, "actualAmount"));
    }

    /**
     * Eleven rows, used when zcmId is "30". The person's details come before the terminal fields.
     */
    private void initSupportPerson(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "contact"));
        createItem(text[4], getValue(result, "sex"));
        createItem(text[5], getValue(result, "contactPosition"));
        createItem(text[6], getValue(result, "mobilePhone"));
        createItem(text[7], getValue(result, "companyAmount"));
        createItem(text[8], getValue(result, "terminalName"));
        createItem(text[9], getValue(result, "addressDetail"));
        createItem(text[10], getValue(result, "functionaryTel"));
    }

    /**
     * Nine rows, used when zcmId is "20".
     */
    private void initSupportDecorate(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "extensionProductName"));
        createItem(text[4], getValue(result, "addressDetail"));
        createItem(text[5], getValue(result, "terminalName"));
        createItem(text[6], getValue(result, "functionary"));
        createItem(text[7], getValue(result, "functionaryTel"));
        createItem(text[8], getValue(result, "realAmount"));
    }

    /**
     * Ten rows, used when zcmId is "10".
     */
    private void initSupportRent(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "terminalName"));
        createItem(text[4], getValue(result, "addressDetail"));
        createItem(text[5], getValue(result, "functionary"));
        createItem(text[6], getValue(result, "functionaryTel"));
        createItem(text[7], getValue(result, "functionaryPhone"));
        createItem(text[8], getValue(result, "extensionProductName"));
        createItem(text[9], getValue(result, "realAmount"));
    }

    /**
     * Used by both 210901 branches: reported, and regist or pay. The array has sixteen labels, but
     * up to three rows are left out depending on the record.
     */
    private void initChannelDetail(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "sDate"));
        createItem(text[2], getValue(result, "eDate"));
        createItem(text[3], getValue(result, "terminalName"));

        createItem(text[4], getValue(result, "provinceName"));
        createItem(text[5], getValue(result, "cityName"));
        // County takes precedence over region. When the record has neither key, no row is added
        // for label 6.
        if (result.has("countyName")) {
            createItem(text[6], getValue(result, "countyName"));
        } else if (result.has("regionName")) {
            createItem(text[6], getValue(result, "regionName"));
        }

        createItem(text[7], getValue(result, "addressDetail"));
        createItem(text[8], getValue(result, "companyContact"));
        createItem(text[9], getValue(result, "contactPosition"));
        createItem(text[10], getValue(result, "mobilePhone"));
        createItem(text[11], getValue(result, "tel"));
        createItem(text[12], getValue(result, "brandName"));

        // Labels 13 and 14 depend on costTypeId: "1029" shows both, "1103" shows only 14, and any
        // other id shows neither. costTypeId is read from the top-level record even for pay forms.
        if ("1029".equals(result.getString("costTypeId"))) {
            createItem(text[13], getValue(result, "dayPrice"));
            createItem(text[14], getValue(result, "displayNum"));
        } else if ("1103".equals(result.getString("costTypeId"))) {
            createItem(text[14], getValue(result, "displayNum"));
        }
        createItem(text[15], getValue(result, "actualAmount"));
    }

    /**
     * Thirteen rows. The label array is named str here, but the index-to-key pattern is the same.
     */
    private void initTroopCareView(int array, Ason result) {
        String[] str = getResources().getStringArray(array);
        createItem(str[0], getValue(result, "costTypeName"));
        createItem(str[1], getValue(result, "sDate"));
        createItem(str[2], getValue(result, "eDate"));

        createItem(str[3], getValue(result, "provinceName"));
        createItem(str[4], getValue(result, "cityName"));
        createItem(str[5], getValue(result, "countyName"));

        createItem(str[6], getValue(result, "addressDetail"));
        createItem(str[7], getValue(result, "contactsName"));
        createItem(str[8], getValue(result, "fixedTel"));
        createItem(str[9], getValue(result, "contactsTel"));
        createItem(str[10], getValue(result, "productName"));
        createItem(str[11], getValue(result, "buyNum"));
        createItem(str[12], getValue(result, "compayAmount"));
    }


    /**
     * Fourteen rows. The product and quantity come before the terminal and region fields.
     */
    private void initCompanyGift(int array, Ason result) {
        String[] str = getResources().getStringArray(array);
        createItem(str[0], getValue(result, "costTypeName"));
        createItem(str[1], getValue(result, "sDate"));
        createItem(str[2], getValue(result, "eDate"));
        createItem(str[3], getValue(result, "productName"));
        createItem(str[4], getValue(result, "buyNum"));

        createItem(str[5], getValue(result, "terminalName"));
        createItem(str[6], getValue(result, "provinceName"));
        createItem(str[7], getValue(result, "cityName"));
        createItem(str[8], getValue(result, "countyName"));

        createItem(str[9], getValue(result, "detailAddress"));
        createItem(str[10], getValue(result, "contactName"));
        createItem(str[11], getValue(result, "contactTel"));
        createItem(str[12], getValue(result, "contactPosition"));
        createItem(str[13], getValue(result, "companyAmount"));
    }

    /**
     * Twelve rows. The region keys here are province, city and country, not the ...Name keys used
     * elsewhere, so the record must use these names for the rows to be filled.
     */
    private void initVisitorReception(int array, Ason result) {
        String[] str = getResources().getStringArray(array);
        createItem(str[0], getValue(result, "costTypeName"));
        createItem(str[1], getValue(result, "sDate"));
        createItem(str[2], getValue(result, "eDate"));

        createItem(str[3], getValue(result, "company"));
        createItem(str[4], getValue(result, "peopleName"));
        createItem(str[5], getValue(result, "positionLevel"));
        createItem(str[6], getValue(result, "post"));
        createItem(str[7], getValue(result, "tel"));

        createItem(str[8], getValue(result, "province"));
        createItem(str[9], getValue(result, "city"));
        createItem(str[10], getValue(result, "country"));
        createItem(str[11], getValue(result, "addressDetail"));
    }

    /**
     * Nine rows, taken from label indices 0 to 3 and 6 to 10, so the array needs at least eleven
     * entries.
     */
    private void initConsumersRedeemReward(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "awardTypeName"));
        createItem(text[2], getValue(result, "productName"));
        createItem(text[3], getValue(result, "buyNum"));

        createItem(text[6], getValue(result, "companyScale"));
        createItem(text[7], getValue(result, "companyAmount"));

        createItem(text[8], getValue(result, "createName"));
        createItem(text[9], getValue(result, "specialDesignation"));
        createItem(text[10], getValue(result, "remark"));
    }

    /**
     * Same keys at the same indices as initConsumersRedeemReward; only the label array passed by
     * the caller differs.
     */
    private void initHotelProductReward(int array, Ason result) {
        String[] text = getResources().getStringArray(array);
        createItem(text[0], getValue(result, "costTypeName"));
        createItem(text[1], getValue(result, "awardTypeName"));
        createItem(text[2], getValue(result, "productName"));
        createItem(text[3], getValue(result, "buyNum"));

        createItem(text[6], getValue(result, "companyScale"));
        createItem(text[7], getValue(result, "companyAmount"));

        createItem(text[8], getValue(result, "createName"));
        createItem(text[9], getValue(result, "specialDesignation"));
        createItem(text[10], getValue(result, "remark"));
    }

    /**
     * Every field row goes through here. The value becomes text by string concatenation, so a null
     * value shows as the text "null" and numbers use their default string form.
     */
    private void createItem(String label, Object value) {
        HorizontalViewHolder.addTextViewItem(getActivity(), label, value + "", mLayout);
    }

    /**
     * False when the sub-type code is null or empty. Since every branch in initViewType uses this
     * check, no branch matches in that case.
     */
    private boolean equalsCode(String code) {
        return !TextUtils.isEmpty(mViewModel.inspect.activityTypeCodeSub) && mViewModel.inspect.activityTypeCodeSub.equals(code);
    }

    /**
     * True only for form type reported; a null or empty form type gives false.
     */
    private boolean isReport() {
        return !TextUtils.isEmpty(mViewModel.inspect.formType) && mViewModel.inspect.formType.equals("reported");
    }

    /**
     * True only for form type regist; a null or empty form type gives false.
     */
    private boolean isRegist(Ason result) {
        return !TextUtils.isEmpty(mViewModel.inspect.formType) && mViewModel.inspect.formType.equals("regist");
    }

    /**
     * True only for feastOrder, which is the third way code 211801 reaches the banquet layout.
     */
    private boolean isFeastOrder() {
        return !TextUtils.isEmpty(mViewModel.inspect.formType) && mViewModel.inspect.formType.equals("feastOrder");
    }

    /**
     * The three support-type checks compare inspect.zcmId with "30", "20" and "10"; a null or
     * empty zcmId matches none of them.
     */
    private boolean isPerson(Ason result) {
        return !TextUtils.isEmpty(mViewModel.inspect.zcmId) && mViewModel.inspect.zcmId.equals("30");
    }

    private boolean isDecorate(Ason result) {
        return !TextUtils.isEmpty(mViewModel.inspect.zcmId) && mViewModel.inspect.zcmId.equals("20");
    }

    private boolean isRent(Ason result) {
        return !TextUtils.isEmpty(mViewModel.inspect.zcmId) && mViewModel.inspect.zcmId.equals("10");
    }

    /**
     * Compares an int flag with 1; any other value, including 0, chooses the regular tasting
     * layout.
     */
    private boolean isAuditWithhold(Ason result) {
        return mViewModel.inspect.isAuditWithhold == 1;
    }

    /**
     * Resolves one display value. For pay forms it reads from the nested registVo if present,
     * otherwise from applyVo, otherwise from the top level; other forms read the top level.
     * TableInfo chooses the format by key name: dates become yyyy-MM-dd text through TimeUtil,
     * prices become PriceUtil text with the 元 suffix, percents become PriceUtil text without a
     * suffix, and anything else is the raw value with "" as its default.
     */
    private Object getValue(Ason data, String attr) {
        if (isPay()) {
            // registVo is checked before applyVo, so a pay record that has both shows registVo's
            // values.
            if (data.getJsonObject("registVo") != null) {
                if (info.isDate(attr)) {
                    return TimeUtil.format(data.getJsonObject("registVo").getLong(attr), "yyyy-MM-dd");
                } else if (info.isPrice(attr)) {
                    // A price missing from the nested object falls back to the top-level record.
                    // Dates and percents have no such fallback and are read only from the nested
                    // object.
                    if (data.getJsonObject("registVo").has(attr)) {
                        return PriceUtil.format(data.getJsonObject("registVo").getInt(attr)) + "元";
                    }
                    return PriceUtil.format(data.getInt(attr)) + "元";
                } else if (info.isPercent(attr)) {
                    return "" + PriceUtil.format(data.getJsonObject("registVo").getInt(attr));
                } else {
                    // Raw values keep their JSON type here; createItem turns them into text.
                    return data.getJsonObject("registVo").get(attr, "");
                }
            } else if (data.getJsonObject("applyVo") != null) {
                if (info.isDate(attr)) {
                    return TimeUtil.format(data.getJsonObject("applyVo").getLong(attr), "yyyy-MM-dd");
                } else if (info.isPrice(attr)) {
                    if (data.getJsonObject("applyVo").has(attr)) {
                        return PriceUtil.format(data.getJsonObject("applyVo").getInt(attr)) + "元";
                    }
                    return PriceUtil.format(data.getInt(attr)) + "元";
                } else if (info.isPercent(attr)) {
                    return "" + PriceUtil.format(data.getJsonObject("applyVo").getInt(attr));
                } else {
                    return data.getJsonObject("applyVo").get(attr, "");
                }
            } else {
                if (info.isDate(attr)) {
                    return TimeUtil.format(data.getLong(attr), "yyyy-MM-dd");
                } else if (info.isPrice(attr)) {
                    return PriceUtil.format(data.getInt(attr)) + "元";
                } else if (info.isPercent(attr)) {
                    return "" + PriceUtil.format(data.getInt(attr));
                } else {
                    return data.get(attr, "");
                }
            }
        } else {
            if (info.isDate(attr)) {
                return TimeUtil.format(data.getLong(attr), "yyyy-MM-dd");
            } else if (info.isPrice(attr)) {
                return PriceUtil.format(data.getInt(attr)) + "元";
            } else if (info.isPercent(attr)) {
                return "" + PriceUtil.format(data.getInt(attr));
            } else {
                return data.get(attr, "");
            }
        }
    }

    /**
     * Joins a JSON array into one line of text. Only the key hotelRoomHistory is handled; any
     * other key, a missing array or an empty array gives "".
     */
    private Object getListValue(Ason data, String attr) {
        if (data.getJsonArray(attr) != null) {
            StringBuilder value = new StringBuilder();
            switch (attr) {
                case "hotelRoomHistory":
                    AsonArray array = data.getJsonArray(attr);
                    if (array.size() > 0) {

                        for (int i = 0; i < array.size(); i++) {
                            Ason jsonObject = (Ason) array.get(i);
                            // Adds the arrow after every element except the last, so rooms A, B
                            // and C become "A -> B -> C", and a single room A becomes "A".
                            if (array.size() - 1 != i) {
                                value.append(jsonObject.getString("hotelRoom") + "");
                                value.append(" -> ");
                            } else {
                                value.append(jsonObject.getString("hotelRoom") + "");
                            }
                        }
                        return value.toString();
                    } else {
                        return "";
                    }
            }
        } else {
            return "";
        }

        return "";
    }

    /**
     * Compares formType directly, so formType must be non-null whenever this runs; initViewType
     * and getValue call it for the whole record.
     */
    private boolean isPay() {
        return mViewModel.inspect.formType.equals("pay");
    }

    /**
     * Copies the banquet product and gift ids and counts from the top-level record into
     * inspect.formItem. PerformTaskFragment later receives formItem as part of the inspect object.
     * A key the record lacks leaves its field unchanged.
     */
    private void getNeedScanTotal(Ason result) {
        if (result != null) {
            if (result.has("productId")) {
                mViewModel.inspect.formItem.productId = result.getString("productId");
            }
            if (result.has("buyNum")) {
                // getInt receives -1 as its default value; the gift counts below do the same.
                mViewModel.inspect.formItem.buyNum = result.getInt("buyNum", -1);
            }
            if (result.has("giftProduct1Id")) {
                mViewModel.inspect.formItem.giftProduct1Id = result.getString("giftProduct1Id");
            }
            if (result.has("giftProduct1Num")) {
                mViewModel.inspect.formItem.giftProduct1Num = result.getInt("giftProduct1Num", -1);
            }
            if (result.has("giftProduct2Id")) {
                mViewModel.inspect.formItem.giftProduct2Id = result.getString("giftProduct2Id");
            }
            if (result.has("giftProduct2Num")) {
                mViewModel.inspect.formItem.giftProduct2Num = result.getInt("giftProduct2Num", -1);
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where finish runs. Any SuperviseEvent
     * closes this page, whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SuperviseEvent event) {
        finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters when the view is destroyed, matching the registration in onViewCreated, so a
        // recreated view can register again.
        EventBus.getDefault().unregister(this);
    }
}
