/*
 * Shows one supervision task as a column of label/value rows built at runtime in mLayout, plus
 * four task counters in a bottom bar. onViewCreated starts two requests: requestTaskTotal for the
 * counters and getSuperviseTitleInfo for the task data. The title callback copies fields into the
 * view model's shared inspect object, picks a label array from the activity type code and form
 * type, and renders it through getValue and createItem. When inspect.type is
 * "inspectDetailByTerminal", a second request renders a detail section, fills inspect.formNo and
 * inspect.itemNo through resetFormInfo, and adds buttons that open follow-up screens. Later steps
 * such as equalsCode, isPay and the menus read the inspect fields the earlier steps wrote, so that
 * order matters.
 */
package com.zenvarix.ui.supervise;

import android.app.Activity;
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
import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.PriceUtil;
import com.biz.util.TimeUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.VisitorDetailFragment;
import com.zenvarix.ui.event.FormCompleteEvent;
import com.zenvarix.ui.event.SuperviseEvent;
import com.zenvarix.ui.model.entity.TableInfo;
import com.zenvarix.ui.supervise.viewmodel.SuperviseViewModel;
import com.zenvarix.ui.util.BaiduActionUtil;
import com.zenvarix.ui.util.HorizontalViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 督察任务
 */
public class SuperviseTaskFragment extends BaseFragment {

    /**
     * Created in onAttach, before any view callback, so every later method can use it. It owns the
     * shared inspect object, the label-to-key maps (taskInfo, manageInfo, areaMarketing) and the
     * network requests whose callbacks drive this screen.
     */
    private SuperviseViewModel mViewModel;
    /**
     * mLayout is the container for every row, divider and button this fragment adds; rows are only
     * appended, never removed, so each render call adds to what is already there. mLayoutBottom
     * holds the four counter TextViews.
     */
    private LinearLayout mLayoutBottom, mLayout;
    /**
     * Only used for its isDate, isPrice and isPercent checks, which decide how both getValue
     * overloads format a field. It is created in onViewCreated before any request is issued, so
     * the callbacks always find it set.
     */
    private TableInfo info;

    /**
     * The four counters are found in initBottomView and written only by the requestTaskTotal
     * callback.
     */
    private TextView tvTotolNum;
    private TextView tvActualNum;
    private TextView tvDoneNum;
    private TextView tvUndoNum;

    /**
     * Builds the view model here, in onAttach, because onViewCreated and every callback
     * dereference mViewModel and run after attachment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SuperviseViewModel(getActivity());
        initViewModel(mViewModel);
    }

    /**
     * attachToRoot is false because the fragment framework attaches the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.supervise_task_linearlayout_layout, container, false);
    }

    /**
     * Order matters here: the bottom counters must be looked up before requestTaskTotal runs, and
     * info must exist before any callback formats values. Registering with EventBus here pairs
     * with the unregister in onDestroyView, so the fragment receives completion events only while
     * its view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_supervise_task);
        EventBus.getDefault().register(this);
        mLayout = (LinearLayout) findViewById(R.id.linearlayout);
        info = new TableInfo();
        initBottomView();
        // Turned off only inside the title callback below, so the spinner stays up until title
        // info arrives.
        setProgressVisible(true);
        requestTaskTotal();
        // The title callback renders the form, then, in terminal-detail mode only, fires the
        // detail request and adds the navigation menu.
        mViewModel.getSuperviseTitleInfo((data) -> {
            // Any exception from rendering the title rows is swallowed, so rows added before the
            // failure stay on screen and the detail step below still runs.
            try {
                initViewType(data);
            } catch (Exception e) {

            }
            // Only the terminal-detail mode loads details, gets the bottom buttons and the
            // navigation menu. In "inspectBaseInfo" mode initViewType already added the
            // perform/cancel menu instead.
            if (mViewModel.inspect.type.equals("inspectDetailByTerminal")) {
                mViewModel.getSuperviseDetailInfo((result) -> {
                    // With no detail data, no detail rows are added and formNo/itemNo keep
                    // whatever inspect already held, but the bottom buttons are still shown.
                    if (result == null) {
                        createBottomButton();
                    } else {
                        try {
                            // initDetailView ends with resetFormInfo and createBottomButton on
                            // success. If it throws partway, the catch retries resetFormInfo on
                            // its own so the form numbers are still set, then adds the buttons
                            // that the failed call never reached.
                            initDetailView(result);
                        } catch (Exception e) {
                            try {
                                resetFormInfo(result);
                            } catch (Exception ignored) {
                            }
                            createBottomButton();
                        }
                    }
                }, (e) -> {
                    // A failed detail request still shows the bottom buttons, built on the
                    // unchanged inspect fields.
                    createBottomButton();
                });
                // Runs right after the detail request is issued, without waiting for its result.
                addMenu();
            }
            // Hidden as soon as the title step finishes, even while the detail request may still
            // be in flight.
            setProgressVisible(false);
        });
    }

    /**
     * Adds a single navigation action with item id 0 when a toolbar exists. Its listener prefers
     * the terminal's stored coordinates when inspect.terminalCode is non-empty and otherwise uses
     * the location of the scene photo. The listener returns false.
     */
    private void addMenu() {
        if (mToolbar != null) {
            mToolbar.getMenu().add(0, 0, 0, getString(R.string.action_nav)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener((item) -> {
                if (!TextUtils.isEmpty(mViewModel.inspect.terminalCode)) {
                    startActionByTerminalLocation();
                } else {
                    startActionBySceneLocation();
                }
                return false;
            });
        }
    }

    /**
     * Fetches the terminal record and opens navigation to its coordinates. If the record is null
     * or either coordinate string is empty, for example latitude "" with longitude set, it falls
     * back to startActionBySceneLocation, which shows the spinner again and makes a second
     * request.
     */
    private void startActionByTerminalLocation() {
        setProgressVisible(true);
        mViewModel.getTerminalDetail((data) -> {
            setProgressVisible(false);
            if (data == null || TextUtils.isEmpty(data.getString("latitude", "")) || TextUtils.isEmpty(data.getString("longitude", ""))) {
                startActionBySceneLocation();
            } else {
                BaiduActionUtil.invokingBD(getActivity(), data.getString("latitude", ""), data.getString("longitude", ""));
            }
        });
    }

    /**
     * Navigates to the location from requestPhotoLocation. A null result shows a long "no address"
     * toast. Only an Ason result is used; any other type closes the spinner and does nothing more.
     * Missing coordinates reach invokingBD as empty strings.
     */
    private void startActionBySceneLocation() {
        setProgressVisible(true);
        mViewModel.requestPhotoLocation((data) -> {
            setProgressVisible(false);
            if (data == null) {
                Toast.makeText(getActivity(), getString(R.string.text_no_address), Toast.LENGTH_LONG).show();
                return;
            } else if (data instanceof Ason) {
                Ason ason = (Ason) data;
                String latitude = ason.getString("latitude", "");
                String longitude = ason.getString("longitude", "");
                BaiduActionUtil.invokingBD(getActivity(), latitude, longitude);
            }
        });
    }

    /**
     * Copies title fields into inspect and maps the activity code to a label array.
     * activityTypeNumber is filled from activityTypeCodeSub only when empty, so a value the caller
     * put in inspect wins. zcmId and isAuditWithhold, which is read from the key
     * "idAuditWithhold", are overwritten every time.
     */
    private void initViewType(Ason data) {
        if (TextUtils.isEmpty(mViewModel.inspect.activityTypeNumber)) {
            mViewModel.inspect.activityTypeNumber = data.getString("activityTypeCodeSub");
        }
        mViewModel.inspect.zcmId = data.getString("zcmId");
        mViewModel.inspect.isAuditWithhold = data.getInt("idAuditWithhold");
        // Zero means no layout matched, and initFormTitleView then adds no rows. The first true
        // branch wins. isReport and isRegist test formType from this response, while isPay tests
        // inspect.formType. Example: code "210201" with response formType "regist" gives
        // area_point_help_regist_array, but with formType "apply" and a non-pay inspect no branch
        // matches and viewId stays 0.
        int viewId = 0;
        if (equalsCode("211001"))
            viewId = R.array.self_tasting_array;
        else if (equalsCode("211701"))
            viewId = R.array.buy_giving_array;
        else if (equalsCode("210801"))
            viewId = R.array.shop_making_array;
        else if (equalsCode("210103"))
            viewId = R.array.area_advertising_array;
        else if (equalsCode("210301"))
            viewId = R.array.area_event_array;
        else if (equalsCode("210201") && isReport(data))
            viewId = R.array.area_point_help_report_array;
        else if (equalsCode("210201") && (isRegist(data) || isPay()))
            viewId = R.array.area_point_help_regist_array;
        else if (equalsCode("210102"))
            viewId = R.array.area_surface_adv_array;
        else if (equalsCode("210302"))
            viewId = R.array.area_surface_event_mark;
        else if (equalsCode("210702") && isReport(data))
            viewId = R.array.channel_report_array;
        else if (equalsCode("210702") && (isRegist(data) || isPay()))
            viewId = R.array.channel_array;
        else if (equalsCode("210701") && isReport(data))
            viewId = R.array.channel_report_array;
        else if (equalsCode("210701") && (isRegist(data) || isPay()))
            viewId = R.array.channel_array;
        else if (equalsCode("210701") && (isRegist(data) || isPay()) && isAuditWithhold(data))
            viewId = R.array.channel_array;
        else if (equalsCode("210704"))
            viewId = R.array.channel_array;
        else if (equalsCode("210401"))
            viewId = R.array.channel_array;
        else if (equalsCode("210101"))
            viewId = R.array.national_advertising_array;
        else if (equalsCode("211401"))
            viewId = R.array.shop_barcode_regist;
        else if (equalsCode("211801") && isReport(data))
            viewId = R.array.banquet_promotion_report_array;
        else if (equalsCode("211801") && (isRegist(data) || isPay()))
            viewId = R.array.banquet_promotion_register_array;
        else if (equalsCode("211101"))
            viewId = R.array.terminal_reward_array;
        else if (equalsCode("211201"))
            viewId = R.array.terminal_reward_array;
        else if (equalsCode("211501") && (isPerson(data)))
            viewId = R.array.store_support_array;
        else if (equalsCode("211501") && (isDecorate(data)))
            viewId = R.array.store_support_decorate_array;
        else if (equalsCode("211501") && (isRent(data)))
            viewId = R.array.store_support_array;
        else if (equalsCode("210901") && isReport(data))
            viewId = R.array.channel_propaganda_report_array;
        else if (equalsCode("210901") && (isRegist(data) || isPay()))
            viewId = R.array.channel_propaganda_amount_array;
        else if (equalsCode("211003") || equalsCode("211002") || equalsCode("212501"))
            viewId = R.array.troop_care_array;
        else if (equalsCode("211302"))
            viewId = R.array.consumers_redeem_reward;
        else if (equalsCode("211301"))
            viewId = R.array.hotel_product_rewards;

        // The perform/cancel menu is added in base-info mode even when viewId is 0. It is added
        // before the rows are rendered, so a failure in rendering still leaves the menu in place.
        if (mViewModel.inspect.type.equals("inspectBaseInfo"))
            addMenu(data);
        initFormTitleView(viewId, data);
    }


    /**
     * Item ids drive the listener: 0 performs the task, 1 asks to cancel, 2 opens visitor details.
     * The detail item is added only for code "212501". The listener keeps the title data so the
     * perform action can refresh inspect before handing it on. mToolbar is dereferenced here with
     * no null check.
     */
    private void addMenu(Ason ason) {
        if (equalsCode("212501")) {
            mToolbar.getMenu().add(0, 2, 0, R.string.text_detail).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mToolbar.getMenu().add(0, 1, 0, R.string.text_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.getMenu().add(0, 0, 0, R.string.text_perform).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            mToolbar.getMenu().add(0, 1, 0, R.string.text_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.getMenu().add(0, 0, 0, R.string.text_perform).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        mToolbar.setOnMenuItemClickListener((item) -> {
            switch (item.getItemId()) {
                case 0:
                    // Re-copies the title fields into inspect at click time, so TaskItemFragment
                    // receives the same values initViewType saw. It also sets activityTypeCodeSub,
                    // which is a separate field from activityTypeNumber.
                    mViewModel.inspect.activityTypeCodeSub = ason.getString("activityTypeCodeSub");
                    mViewModel.inspect.isAuditWithhold = ason.getInt("idAuditWithhold");
                    mViewModel.inspect.zcmId = ason.getString("zcmId");
                    IntentBuilder.Builder().putExtra("KEY_DATA", mViewModel.inspect).
                            startParentActivity(getActivity(), TaskItemFragment.class);
                    break;
                case 1:
                    showConfirmCancelDialog();
                    break;
                case 2:

                    // Passes inspect.formNo with KEY_BOOLEAN set to true. In base-info mode
                    // nothing in this fragment assigns formNo, so it is whatever inspect already
                    // carried.
                    IntentBuilder.Builder().
                            putExtra("KEY_VALUE", mViewModel.inspect.formNo)
                            .putExtra("KEY_BOOLEAN", true)
                            .startParentActivity(getActivity(), VisitorDetailFragment.class);

                    break;
            }
            return false;
        });

    }

    /**
     * DialogUtil takes each listener before its label: the one labelled cancel only dismisses, and
     * only the one labelled confirm sends the cancel request.
     */
    private void showConfirmCancelDialog() {
        DialogUtil.createDialogView(getActivity(), getString(R.string.text_comfirm_cancel), (dialog, which) -> {
            dialog.dismiss();
        }, R.string.text_cancel, (dialog, which) -> {
            requestCancelTask();
            dialog.dismiss();
        }, R.string.text_confirm);
    }

    /**
     * Sends the literal "3" as the request argument. The only callback given is for success, which
     * toasts, sets RESULT_OK on the host activity and closes the screen. No failure handling is
     * passed from here.
     */
    private void requestCancelTask() {
        mViewModel.requestCancelTask("3", () -> {
            Toast.makeText(getActivity(), getString(R.string.text_supervise_cancel_success), Toast.LENGTH_LONG).show();
            getActivity().setResult(Activity.RESULT_OK);
            this.finish();
        });
    }

    /**
     * Walks the label array in order and turns each label into one row. The label is looked up in
     * taskInfo first, then manageInfo, then areaMarketing, and the first map that has it supplies
     * the field key and tells getValue where in the data to read. Labels found in none of the maps
     * add no row. Any exception stops the loop and is only logged, so the rows already added
     * remain.
     */
    private void initFormTitleView(int viewId, Ason ason) {
        if (viewId == 0)
            return;
        String[] strings = null;
        try {
            strings = getResources().getStringArray(viewId);
            // For pay forms the registration label is swapped for the pay label before lookup, so
            // the row appears only if the pay label is a key in one of the three maps.
            if (isPay()) {
                changeToPayForm(strings);
            }
            for (int i = 0; i < strings.length; i++) {
                String titleString = strings[i];
                if (mViewModel.taskInfo.containsKey(strings[i])) {
                    String item = mViewModel.taskInfo.get(titleString);
                    Object value = getValue(ason, item, null);
                    createItem(titleString, value);
                } else if (mViewModel.manageInfo.containsKey(strings[i])) {
                    String item = mViewModel.manageInfo.get(titleString);
                    Object value = getValue(ason, item, "manageInfo");
                    createItem(titleString, value);
                } else if (mViewModel.areaMarketing.containsKey(strings[i])) {
                    String item = mViewModel.areaMarketing.get(titleString);
                    Object value = getValue(ason, item, "areaMarketing");
                    createItem(titleString, value);
                }
            }
        } catch (Exception e) {
            Log.i("eawei", "initView: " + e.getMessage());
        }
    }

    /**
     * Mutates the caller's array in place and replaces only the first matching label, then
     * returns.
     */
    private void changeToPayForm(String[] strings) {
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals(getString(R.string.text_regist_form))) {
                strings[i] = getString(R.string.text_pay_form);
                return;
            }
        }
    }

    /**
     * key2 selects where the field lives: null reads it from the top level, "areaMarketing" reads
     * it from the first element of that array, and any other name reads it from the nested object
     * with that name. The info checks then format it: dates as yyyy-MM-dd from a long, prices
     * through PriceUtil from an int with the 元 suffix, and everything else as its string form.
     * Example: for a price key and key2 "areaMarketing", an empty array returns "", otherwise
     * areaMarketing[0] is formatted.
     */
    private String getValue(Ason data, String key, String key2) {
        if (info.isDate(key)) {
            if (key2 == null)
                return TimeUtil.format(data.getLong(key), "yyyy-MM-dd");
            else if (key2.equals("areaMarketing")) {
                // A null array, an empty array or a null first element all return "" instead of a
                // formatted date.
                if (data.getJsonArray(key2) == null || data.getJsonArray(key2).size() == 0 || data.getJsonArray(key2).getJsonObject(0) == null)
                    return "";
                else
                    return TimeUtil.format(data.getJsonArray(key2).getJsonObject(0).getLong(key), "yyyy-MM-dd");
            } else {
                return TimeUtil.format(data.getJsonObject(key2).getLong(key), "yyyy-MM-dd");
            }
        } else if (info.isPrice(key)) {
            if (key2 == null)
                return PriceUtil.format(data.getInt(key)) + "元";
            else if (key2.equals("areaMarketing")) {
                if (data.getJsonArray(key2) == null || data.getJsonArray(key2).size() == 0 || data.getJsonArray(key2).getJsonObject(0) == null)
                    return "";
                else
                    return PriceUtil.format(data.getJsonArray(key2).getJsonObject(0).getInt(key)) + "元";
            } else {
                return PriceUtil.format(data.getJsonObject(key2).getInt(key)) + "元";
            }
        } else {
            if (key2 == null) {
                // When activityNotes is absent, speNotes is shown in its place, and "" if that is
                // missing too.
                if (key.equals("activityNotes") && data.get(key) == null) {
                    return "" + data.get("speNotes", "");
                }
                // Prefixing "" turns numbers and other values into text, with "" as the default
                // for a missing key.
                return "" + data.get(key, "");
            } else if (key2.equals("areaMarketing")) {
                if (data.getJsonArray(key2) == null || data.getJsonArray(key2).size() == 0 || data.getJsonArray(key2).getJsonObject(0) == null)
                    return "";
                else
                    return data.getJsonArray(key2).getJsonObject(0).get(key, "");
            } else {
                return data.getJsonObject(key2).get(key, "");
            }
        }
    }

    private void initDetailView(Ason data) {
        // The divider separates the title rows from the detail rows. Examples for the chain that
        // follows: for "211501", zcmId "20" gives the decorate layout, "10" gives the rent layout,
        // and any other value, null included, gives the person layout. For "210701", a form that
        // is not reported uses the banquet layout only when isAuditWithhold is 1.
        HorizontalViewHolder.addBigDividerView(getContext(), mLayout);
        // Here the activity code, with formType and the title's zcmId and idAuditWithhold, picks
        // the detail layout. For each code the first matching branch runs.
        if (equalsCode("211001"))
            initSelfView(R.array.self_tasting_detail_array, data);
        else if (equalsCode("211701"))
            initBuyGiving(R.array.buy_giving_detail_array, data);
        else if (equalsCode("210801"))
            initShopMaking(R.array.shop_making_detail_array, data);
        else if (equalsCode("210103"))
            initAreaPointAdv(R.array.area_advertising_detail_array, data);
        else if (equalsCode("210301"))
            initAreaPointEvent(R.array.area_point_event_detail_array, data);
        else if (equalsCode("210201") && "reported".equals(mViewModel.inspect.formType))
            initAreaPointHelpReport(R.array.area_point_help_report_detail_array, data);
        else if (equalsCode("210201"))
            initAreaPointHelpRegist(R.array.area_point_help_regist_detail_array, data);
        else if (equalsCode("210102"))
            initAreaAdv(R.array.area_surface_adv_detail_array, data);
        else if (equalsCode("210302"))
            initAreaSurfaceEvent(R.array.area_surface_event_detail_array, data);
        else if (equalsCode("210702") && "reported".equals(mViewModel.inspect.formType))
            initChannelMeetingReport(R.array.channel_meeting_report_detail_array, data);
        else if (equalsCode("210702"))
            initChannelMeetingRegist(R.array.channel_meeting_regist_detail_array, data);
        else if (equalsCode("210701") && "reported".equals(mViewModel.inspect.formType))
            initChannelTastingReport(R.array.channel_tasting_report_detail_array, data);
        else if (equalsCode("210701") && mViewModel.inspect.isAuditWithhold != 1)
            initChannelTastingRegist(R.array.channel_tasting_regist_detail_array, data);
        else if (equalsCode("210701"))
            initChannelTastingBanquet(R.array.channel_banquet_detail_array, data);
        else if (equalsCode("210704"))
            initChannelOther(R.array.channel_other_detail_array, data);
        else if (equalsCode("210401"))
            initChannelSpending(R.array.channel_spending_detail_array, data);
        else if (equalsCode("210101"))
            initNationalAdv(R.array.national_adv_detail_array, data);
        else if (equalsCode("211401"))
            initShopBarcode(R.array.shop_barcode_detail_array, data);
        else if (equalsCode("211801")) {
            // Banquet details also copy the product and gift ids and counts into inspect.formItem,
            // which later travels with inspect to the perform screen.
            initConsumerBanquet(R.array.banquet_promotion_detail_array, data);
            getNeedScanTotal(data);
        } else if (equalsCode("211801")) {
            initConsumerBanquet(R.array.banquet_promotion_detail_array, data);
            getNeedScanTotal(data);
        } else if (equalsCode("211101"))
            initTerminalReward(R.array.terminal_reward_detail_array, data);
        else if (equalsCode("211201"))
            initTerminalCome(R.array.terminal_come_in_detail_array, data);
        else if (equalsCode("211501") && !"20".equals(mViewModel.inspect.zcmId) && !"10".equals(mViewModel.inspect.zcmId))
            initSupportPerson(R.array.store_support_man_detail_array, data);
        else if (equalsCode("211501") && "20".equals(mViewModel.inspect.zcmId))
            initSupportDecorate(R.array.store_support_decorate_detail_array, data);
        else if (equalsCode("211501"))
            initSupportRent(R.array.store_support_rent_detail_array, data);
        else if (equalsCode("210901"))
            initChannelDetail(R.array.channel_propaganda_detail_array, data);
        else if (equalsCode("210901"))
            initChannelDetail(R.array.channel_propaganda_detail_array, data);
        else if (equalsCode("211003"))
            initTroopCareView(R.array.troop_care_detail_array, data);
        else if (equalsCode("211002"))
            initCompanyGift(R.array.company_gift_detail_array, data);
        else if (equalsCode("212501"))
            initVisitorReception(R.array.visitor_reception_detail_array, data);
        else if (equalsCode("211302"))
            initConsumersRedeemReward(R.array.consumers_redeem_reward_item, data);
        else if (equalsCode("211301"))
            initHotelProductReward(R.array.hotel_product_rewards_item, data);
        // The pay amount always comes from the top-level "payAmount", unlike the detail rows,
        // which for pay forms read from registVo or applyVo.
        if (isPay())
            createItem(getString(R.string.text_pay_amount), PriceUtil.format(data.getInt("payAmount")) + "元");

        // The reward row is an EditText turned into a tap target: with touch focus disabled, a tap
        // fires the click listener instead of opening the keyboard. formNo is read when the row is
        // clicked, after resetFormInfo below has already set it.
        if (mViewModel.isShowReword()) {
            HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
            EditText rewordNo = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "奖卡信息", "点击查看奖卡信息", mLayout, true, true).findViewById(R.id.widget);
            rewordNo.setFocusableInTouchMode(false);
            rewordNo.setOnClickListener(v -> {
                IntentBuilder.Builder().putExtra("KEY_VALUE", mViewModel.inspect.formNo)
                        .putExtra("KEY_TYPE", mViewModel.inspect.activityTypeCodeSub).
                        startParentActivity(getActivity(), RewardListFragment.class);
            });
        }

        // Runs before the buttons are built. The button listeners read formNo and itemNo when
        // clicked, so these values must be set by then.
        resetFormInfo(data);

        createBottomButton();

    }

    /**
     * Chooses which form number and row id to store in inspect from inspect.formType. "apply" uses
     * applyNo. "reported" and "regist" prefer registNo and fall back to reportedNo. "pay" reads
     * from the nested registVo and leaves both fields untouched when registVo is null. Any other
     * formType changes nothing, and a null formType makes the String switch throw
     * NullPointerException.
     */
    private void resetFormInfo(Ason data) {
        switch (mViewModel.inspect.formType) {
            case "apply":
                mViewModel.inspect.formNo = data.getString("applyNo");
                // itemNo is kept as a string, so the int id is concatenated with "".
                mViewModel.inspect.itemNo = data.getInt("id") + "";
                break;
            case "reported":
            case "regist":
                if (!TextUtils.isEmpty(data.getString("registNo"))) {
                    mViewModel.inspect.formNo = data.getString("registNo");
                } else
                    mViewModel.inspect.formNo = data.getString("reportedNo");
                mViewModel.inspect.itemNo = data.getInt("id") + "";
                break;
            case "pay":
                // For pay forms of codes "211001", "211002" and "212501", registVo carries applyNo
                // instead of registNo or reportedNo. activityTypeNumber must be non-null here
                // because equals is called on it.
                if (!mViewModel.inspect.activityTypeNumber.equals("211001")
                        && !mViewModel.inspect.activityTypeNumber.equals("211002")
                        && !mViewModel.inspect.activityTypeNumber.equals("212501")
                        ) {
                    if (data.getJsonObject("registVo") != null) {
                        if (!TextUtils.isEmpty(data.getJsonObject("registVo").getString("registNo"))) {
                            mViewModel.inspect.formNo = data.getJsonObject("registVo").getString("registNo");
                        } else
                            mViewModel.inspect.formNo = data.getJsonObject("registVo").getString("reportedNo");
                        mViewModel.inspect.itemNo = data.getJsonObject("registVo").getInt("id") + "";
                    }
                } else {
                    if (data.getJsonObject("registVo") != null) {
                        mViewModel.inspect.formNo = data.getJsonObject("registVo").getString("applyNo");
                        mViewModel.inspect.itemNo = data.getJsonObject("registVo").getInt("id") + "";
                    }
                }
                break;
        }
    }

    /**
     * Appends a two-button row each time it is called. The left button opens
     * CheckForensicsInfoFragment with formNo, itemNo and terminalCode. The right button opens
     * PerformTaskFragment with the whole inspect object. Both read inspect at click time.
     */
    private void createBottomButton() {
        TextView button = (TextView) HorizontalViewHolder.addHorizontalButtonView(getActivity(), mLayout, (v) -> {
            IntentBuilder.Builder().putExtra("KEY_VALUE", mViewModel.inspect.formNo).putExtra("KEY_ID", mViewModel.inspect.itemNo).putExtra("terminalCode", mViewModel.inspect.terminalCode)
                    .startParentActivity(getActivity(), CheckForensicsInfoFragment.class);
        }, (v) -> {
            IntentBuilder.Builder().putExtra("KEY_DATA", mViewModel.inspect)
                    .startParentActivity(getActivity(), PerformTaskFragment.class);
        }).findViewById(R.id.tv_right);
        // A status of "1" in either inspectStatus or exeStatus changes the right button's text
        // from perform to check.
        if ("1".equals(mViewModel.inspect.inspectStatus) || "1".equals(mViewModel.inspect.exeStatus))
            button.setText(getString(R.string.text_check_supervise));
        else
            button.setText(getString(R.string.text_perform_task));
    }

    /**
     * The callback fills each counter through a format string with the matching view-model count.
     * It relies on initBottomView having run first.
     */
    private void requestTaskTotal() {
        mViewModel.requestTaskTotal(() -> {
            tvTotolNum.setText(getString(R.string.text_task_total_num, mViewModel.getTotalNum()));
            tvActualNum.setText(getString(R.string.text_task_actual_num, mViewModel.getActualNum()));
            tvDoneNum.setText(getString(R.string.text_task_done_num, mViewModel.getDoneNum()));
            tvUndoNum.setText(getString(R.string.text_task_un_do_num, mViewModel.getUndoNum()));
        });
    }

    /**
     * Makes the bottom bar visible and binds text1 to text4, in that order, to total, actual, done
     * and undone counts.
     */
    private void initBottomView() {
        mLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        mLayoutBottom.setVisibility(View.VISIBLE);
        tvTotolNum = (TextView) findViewById(R.id.text1);
        tvActualNum = (TextView) findViewById(R.id.text2);
        tvDoneNum = (TextView) findViewById(R.id.text3);
        tvUndoNum = (TextView) findViewById(R.id.text4);
    }

    /**
     * Each init* detail method loads its label array and adds rows at fixed label indexes paired
     * with fixed field keys. The array must hold at least as many labels as the highest index used
     * plus one, here 16, or an ArrayIndexOutOfBoundsException stops rendering. Values come from
     * the two-argument getValue, so pay forms read from registVo or applyVo.
     */
    private void initSelfView(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "sDate"));
        createItem(strings[1], getValue(data, "eDate"));
        createItem(strings[2], getValue(data, "companyAddress"));
        createItem(strings[3], getValue(data, "personName"));
        createItem(strings[4], getValue(data, "positionLevel"));
        createItem(strings[5], getValue(data, "post"));
        createItem(strings[6], getValue(data, "contactNumber"));
        createItem(strings[7], getValue(data, "provinceName"));
        createItem(strings[8], getValue(data, "cityName"));
        createItem(strings[9], getValue(data, "countyName"));
        createItem(strings[10], getValue(data, "addressDetail"));
        createItem(strings[11], getValue(data, "productName"));
        createItem(strings[12], getValue(data, "buyNum"));
        createItem(strings[13], getValue(data, "companyScale"));
        createItem(strings[14], getValue(data, "companyAmount"));
        createItem(strings[15], getValue(data, "auditAmount"));
    }

    /**
     * Needs at least 17 labels. Both gift products are shown, each as a name row followed by a
     * count row.
     */
    private void initBuyGiving(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "sDate"));
        createItem(strings[1], getValue(data, "eDate"));
        createItem(strings[2], getValue(data, "costTypeName"));
        createItem(strings[3], getValue(data, "terminalName"));
        createItem(strings[4], getValue(data, "addressDetail"));
        createItem(strings[5], getValue(data, "companyContact"));
        createItem(strings[6], getValue(data, "contactPosition"));
        createItem(strings[7], getValue(data, "tel"));
        createItem(strings[8], getValue(data, "mobilePhone"));
        createItem(strings[9], getValue(data, "productName"));
        createItem(strings[10], getValue(data, "buyNum"));
        createItem(strings[11], getValue(data, "giftProduct1Name"));
        createItem(strings[12], getValue(data, "giftProduct1Num"));
        createItem(strings[13], getValue(data, "giftProduct2Name"));
        createItem(strings[14], getValue(data, "giftProduct2Num"));
        createItem(strings[15], getValue(data, "giftNotes"));
        createItem(strings[16], getValue(data, "totalAmount"));
    }

    /**
     * Needs 12 labels. Unlike initSelfView, the cost type comes before the dates here.
     */
    private void initShopMaking(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "terminalName"));
        createItem(strings[4], getValue(data, "addressDetail"));
        createItem(strings[5], getValue(data, "brandName"));
        createItem(strings[6], getValue(data, "contact"));
        createItem(strings[7], getValue(data, "tel"));
        createItem(strings[8], getValue(data, "mobilePhone"));
        createItem(strings[9], getValue(data, "doorSize"));
        createItem(strings[10], getValue(data, "num"));
        createItem(strings[11], getValue(data, "relAmount"));
    }

    /**
     * Needs 7 labels, with the amount taken from "realAmount".
     */
    private void initAreaPointAdv(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "sDate"));
        createItem(strings[1], getValue(data, "eDate"));
        createItem(strings[2], getValue(data, "costTypeName"));
        createItem(strings[3], getValue(data, "brandName"));
        createItem(strings[4], getValue(data, "activityDesc"));
        createItem(strings[5], getValue(data, "mediaContentDesc"));
        createItem(strings[6], getValue(data, "realAmount"));
    }

    /**
     * Needs 12 labels. The amount comes from "relAmount", a different key from the "realAmount"
     * used by initAreaPointAdv.
     */
    private void initAreaPointEvent(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "sDate"));
        createItem(strings[1], getValue(data, "eDate"));
        createItem(strings[2], getValue(data, "costTypeName"));
        createItem(strings[3], getValue(data, "addressDetail"));
        createItem(strings[4], getValue(data, "brandName"));
        createItem(strings[5], getValue(data, "activityForms"));
        createItem(strings[6], getValue(data, "buyNum"));
        createItem(strings[7], getValue(data, "theme"));
        createItem(strings[8], getValue(data, "propagandaRewards"));
        createItem(strings[9], getValue(data, "players"));
        createItem(strings[10], getValue(data, "guests"));
        createItem(strings[11], getValue(data, "relAmount"));
    }

    /**
     * Needs 17 labels. It has one more row than initAreaPointHelpRegist, at index 5, and after
     * that every key is shifted by one index.
     */
    private void initAreaPointHelpReport(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "companyName"));
        createItem(strings[4], getValue(data, "companyTel"));
        createItem(strings[5], getValue(data, ""));
        createItem(strings[6], getValue(data, "giftWineNotes"));
        createItem(strings[7], getValue(data, "terminalName"));
        createItem(strings[8], getValue(data, "provinceName"));
        createItem(strings[9], getValue(data, "cityName"));
        createItem(strings[10], getValue(data, "countyName"));
        createItem(strings[11], getValue(data, "addressDetail"));
        createItem(strings[12], getValue(data, "contact"));
        createItem(strings[13], getValue(data, "contactPosition"));
        createItem(strings[14], getValue(data, "tel"));
        createItem(strings[15], getValue(data, "mobilePhone"));
        createItem(strings[16], getValue(data, "relAmount"));
    }

    /**
     * Needs 16 labels. Same keys as the report variant except for the extra row that variant has
     * at index 5.
     */
    private void initAreaPointHelpRegist(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "companyName"));
        createItem(strings[4], getValue(data, "companyTel"));
        createItem(strings[5], getValue(data, "giftWineNotes"));
        createItem(strings[6], getValue(data, "terminalName"));
        createItem(strings[7], getValue(data, "provinceName"));
        createItem(strings[8], getValue(data, "cityName"));
        createItem(strings[9], getValue(data, "countyName"));
        createItem(strings[10], getValue(data, "addressDetail"));
        createItem(strings[11], getValue(data, "contact"));
        createItem(strings[12], getValue(data, "contactPosition"));
        createItem(strings[13], getValue(data, "tel"));
        createItem(strings[14], getValue(data, "mobilePhone"));
        createItem(strings[15], getValue(data, "relAmount"));
    }

    /**
     * Needs 8 labels. The implementer row reads the key "implementComany" exactly as written.
     */
    private void initAreaAdv(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "sDate"));
        createItem(strings[1], getValue(data, "eDate"));
        createItem(strings[2], getValue(data, "costTypeName"));
        createItem(strings[3], getValue(data, "brandName"));
        createItem(strings[4], getValue(data, "implementComany"));
        createItem(strings[5], getValue(data, "activityDesc"));
        createItem(strings[6], getValue(data, "mediaContentDesc"));
        createItem(strings[7], getValue(data, "realAmount"));
    }

    /**
     * Needs 17 labels. Indexes 10 and 12 are filled with the same empty key passed to getValue.
     */
    private void initAreaSurfaceEvent(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "sDate"));
        createItem(strings[1], getValue(data, "eDate"));
        createItem(strings[2], getValue(data, "costTypeName"));
        createItem(strings[3], getValue(data, "brandName"));
        createItem(strings[4], getValue(data, "provinceName"));
        createItem(strings[5], getValue(data, "cityName"));
        createItem(strings[6], getValue(data, "countyName"));
        createItem(strings[7], getValue(data, "addressDetail"));
        createItem(strings[8], getValue(data, "activityForm"));
        createItem(strings[9], getValue(data, "buyNum"));
        createItem(strings[10], getValue(data, ""));
        createItem(strings[11], getValue(data, "theme"));
        createItem(strings[12], getValue(data, ""));
        createItem(strings[13], getValue(data, "advertiseAmount"));
        createItem(strings[14], getValue(data, "showActor"));
        createItem(strings[15], getValue(data, "guests"));
        createItem(strings[16], getValue(data, "realAmount"));
    }

    /**
     * Needs 17 labels and uses the same keys, in the same order, as initChannelMeetingRegist. Only
     * the label array differs.
     */
    private void initChannelMeetingReport(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "meetingName"));
        createItem(strings[4], getValue(data, "terminalName"));
        createItem(strings[5], getValue(data, "addressDetail"));
        createItem(strings[6], getValue(data, "rangeDate"));
        createItem(strings[7], getValue(data, "hotelBox"));
        createItem(strings[8], getValue(data, "fieldTel"));
        createItem(strings[9], getValue(data, "contactsName"));
        createItem(strings[10], getValue(data, "contactsTel"));
        createItem(strings[11], getValue(data, "planAttendance"));
        createItem(strings[12], getValue(data, "planMeals"));
        createItem(strings[13], getValue(data, "productName"));
        createItem(strings[14], getValue(data, "planWineNum"));
        createItem(strings[15], getValue(data, "giftNameNum"));
        createItem(strings[16], getValue(data, "planAmount"));
    }

    private void initChannelMeetingRegist(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "meetingName"));
        createItem(strings[4], getValue(data, "terminalName"));
        createItem(strings[5], getValue(data, "addressDetail"));
        createItem(strings[6], getValue(data, "rangeDate"));
        createItem(strings[7], getValue(data, "hotelBox"));
        createItem(strings[8], getValue(data, "fieldTel"));
        createItem(strings[9], getValue(data, "contactsName"));
        createItem(strings[10], getValue(data, "contactsTel"));
        createItem(strings[11], getValue(data, "planAttendance"));
        createItem(strings[12], getValue(data, "planMeals"));
        createItem(strings[13], getValue(data, "productName"));
        createItem(strings[14], getValue(data, "planWineNum"));
        createItem(strings[15], getValue(data, "giftNameNum"));
        createItem(strings[16], getValue(data, "planAmount"));
    }

    /**
     * Needs 14 labels and uses the same keys as initChannelTastingRegist.
     */
    private void initChannelTastingReport(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "gmtDate"));
        createItem(strings[4], getValue(data, "rangeDate"));
        createItem(strings[5], getValue(data, "terminalName"));
        createItem(strings[6], getValue(data, "addressDetail"));
        createItem(strings[7], getValue(data, "hotelBox"));
        createItem(strings[8], getValue(data, "fieldTel"));
        createItem(strings[9], getValue(data, "planAttendance"));
        createItem(strings[10], getValue(data, "planMeals"));
        createItem(strings[11], getValue(data, "productName"));
        createItem(strings[12], getValue(data, "planWineNum"));
        createItem(strings[13], getValue(data, "planAmount"));
    }

    private void initChannelTastingRegist(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "gmtDate"));
        createItem(strings[4], getValue(data, "rangeDate"));
        createItem(strings[5], getValue(data, "terminalName"));
        createItem(strings[6], getValue(data, "addressDetail"));
        createItem(strings[7], getValue(data, "hotelBox"));
        createItem(strings[8], getValue(data, "fieldTel"));
        createItem(strings[9], getValue(data, "planAttendance"));
        createItem(strings[10], getValue(data, "planMeals"));
        createItem(strings[11], getValue(data, "productName"));
        createItem(strings[12], getValue(data, "planWineNum"));
        createItem(strings[13], getValue(data, "planAmount"));
    }


    /**
     * Needs 15 labels. It is the tasting layout with "feastFormNo" inserted at index 3, which
     * moves every later field down by one.
     */
    private void initChannelTastingBanquet(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "feastFormNo"));
        createItem(strings[4], getValue(data, "gmtDate"));
        createItem(strings[5], getValue(data, "rangeDate"));
        createItem(strings[6], getValue(data, "terminalName"));
        createItem(strings[7], getValue(data, "addressDetail"));
        createItem(strings[8], getValue(data, "hotelBox"));
        createItem(strings[9], getValue(data, "fieldTel"));
        createItem(strings[10], getValue(data, "planAttendance"));
        createItem(strings[11], getValue(data, "planMeals"));
        createItem(strings[12], getValue(data, "productName"));
        createItem(strings[13], getValue(data, "planWineNum"));
        createItem(strings[14], getValue(data, "planAmount"));
    }

    /**
     * Needs 12 labels, including both the field and company contact phone keys.
     */
    private void initChannelOther(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "sDate"));
        createItem(strings[1], getValue(data, "eDate"));
        createItem(strings[2], getValue(data, "costTypeName"));
        createItem(strings[3], getValue(data, "fieldName"));
        createItem(strings[4], getValue(data, "companyName"));
        createItem(strings[5], getValue(data, "addressDetail"));
        createItem(strings[6], getValue(data, "contactsName"));
        createItem(strings[7], getValue(data, "companyAddress"));
        createItem(strings[8], getValue(data, "fieldTel"));
        createItem(strings[9], getValue(data, "contactsTel"));
        createItem(strings[10], getValue(data, "giftNameNum"));
        createItem(strings[11], getValue(data, "planAmount"));
    }


    /**
     * Needs 10 labels. The address comes from "detailAddress" rather than "addressDetail".
     */
    private void initChannelSpending(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "promotionUser"));
        createItem(strings[4], getValue(data, "sex"));
        createItem(strings[5], getValue(data, "phone"));
        createItem(strings[6], getValue(data, "promotionUserType"));
        createItem(strings[7], getValue(data, "terminalName"));
        createItem(strings[8], getValue(data, "detailAddress"));
        createItem(strings[9], getValue(data, "tel"));
    }


    /**
     * Needs 10 labels. Index 9 is looked up with an empty key.
     */
    private void initNationalAdv(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "sDate"));
        createItem(strings[1], getValue(data, "eDate"));
        createItem(strings[2], getValue(data, "costTypeName"));
        createItem(strings[3], getValue(data, "brandName"));
        createItem(strings[4], getValue(data, "mediaContent"));
        createItem(strings[5], getValue(data, "implementingParty"));
        createItem(strings[6], getValue(data, "contactWay"));
        createItem(strings[7], getValue(data, "activityForms"));
        createItem(strings[8], getValue(data, "count"));
        createItem(strings[9], getValue(data, ""));
    }

    /**
     * Needs 11 labels, with the barcode cost shown separately from the real amount.
     */
    private void initShopBarcode(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "terminalName"));
        createItem(strings[4], getValue(data, "addressDetail"));
        createItem(strings[5], getValue(data, "contact"));
        createItem(strings[6], getValue(data, "tel"));
        createItem(strings[7], getValue(data, "mobilePhone"));
        createItem(strings[8], getValue(data, "productName"));
        createItem(strings[9], getValue(data, "barcodeCost"));
        createItem(strings[10], getValue(data, "realAmount"));
    }

    /**
     * Needs 22 labels, the most of any layout here, covering both gift products and two contact
     * people.
     */
    private void initConsumerBanquet(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "sDate"));
        createItem(strings[1], getValue(data, "eDate"));
        createItem(strings[2], getValue(data, "costTypeName"));
        createItem(strings[3], getValue(data, "feastDate"));
        createItem(strings[4], getValue(data, "feastTime"));
        createItem(strings[5], getValue(data, "feastTypeName"));
        createItem(strings[6], getValue(data, "terminalName"));
        createItem(strings[7], getValue(data, "addressDetail"));
        createItem(strings[8], getValue(data, "tel"));
        createItem(strings[9], getValue(data, "tableNum"));
        createItem(strings[10], getValue(data, "productName"));
        createItem(strings[11], getValue(data, "buyNum"));
        createItem(strings[12], getValue(data, "giftProduct1Name"));
        createItem(strings[13], getValue(data, "giftProduct1Num"));
        createItem(strings[14], getValue(data, "giftProduct2Name"));
        createItem(strings[15], getValue(data, "giftProduct2Num"));
        createItem(strings[16], getValue(data, "giftNotes"));
        createItem(strings[17], getValue(data, "person"));
        createItem(strings[18], getValue(data, "personTel"));
        createItem(strings[19], getValue(data, "handlePerson"));
        createItem(strings[20], getValue(data, "handlePersonTel"));
        createItem(strings[21], getValue(data, "actualAmount"));
    }

    /**
     * Needs 14 labels. Rebate and scale fields are formatted only if info classes them as price or
     * percent.
     */
    private void initTerminalReward(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "terminalName"));
        createItem(strings[4], getValue(data, "addressDetail"));
        createItem(strings[5], getValue(data, "terminalContact"));
        createItem(strings[6], getValue(data, "tel"));
        createItem(strings[7], getValue(data, "mobilePhone"));
        createItem(strings[8], getValue(data, "productName"));
        createItem(strings[9], getValue(data, "buyNum"));
        createItem(strings[10], getValue(data, "productPrice"));
        createItem(strings[11], getValue(data, "limitCompanyRebate"));
        createItem(strings[12], getValue(data, "companyAmount"));
        createItem(strings[13], getValue(data, "dpLimitQuantityScale"));
    }

    /**
     * Needs 10 labels, with the amount taken from "actualAmount".
     */
    private void initTerminalCome(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "sDate"));
        createItem(strings[1], getValue(data, "eDate"));
        createItem(strings[2], getValue(data, "costTypeName"));
        createItem(strings[3], getValue(data, "terminalName"));
        createItem(strings[4], getValue(data, "addressDetail"));
        createItem(strings[5], getValue(data, "terminalContact"));
        createItem(strings[6], getValue(data, "tel"));
        createItem(strings[7], getValue(data, "mobilePhone"));
        createItem(strings[8], getValue(data, "productName"));
        createItem(strings[9], getValue(data, "actualAmount"));
    }

    /**
     * Needs 11 labels. It reads "contact" and "mobilePhone" for the person, and the
     * "functionaryTel" key is placed last.
     */
    private void initSupportPerson(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "contact"));
        createItem(strings[4], getValue(data, "sex"));
        createItem(strings[5], getValue(data, "contactPosition"));
        createItem(strings[6], getValue(data, "mobilePhone"));
        createItem(strings[7], getValue(data, "companyAmount"));
        createItem(strings[8], getValue(data, "terminalName"));
        createItem(strings[9], getValue(data, "addressDetail"));
        createItem(strings[10], getValue(data, "functionaryTel"));
    }

    /**
     * Needs 9 labels. It reads functionary keys rather than contact keys.
     */
    private void initSupportDecorate(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "extensionProductName"));
        createItem(strings[4], getValue(data, "addressDetail"));
        createItem(strings[5], getValue(data, "terminalName"));
        createItem(strings[6], getValue(data, "functionary"));
        createItem(strings[7], getValue(data, "functionaryTel"));
        createItem(strings[8], getValue(data, "realAmount"));
    }

    /**
     * Needs 10 labels, adding "functionaryPhone" next to "functionaryTel".
     */
    private void initSupportRent(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "terminalName"));
        createItem(strings[4], getValue(data, "addressDetail"));
        createItem(strings[5], getValue(data, "functionary"));
        createItem(strings[6], getValue(data, "functionaryTel"));
        createItem(strings[7], getValue(data, "functionaryPhone"));
        createItem(strings[8], getValue(data, "extensionProductName"));
        createItem(strings[9], getValue(data, "realAmount"));
    }

    /**
     * Needs 16 labels, but some rows are optional. Index 6 takes countyName, or regionName when
     * countyName is absent, and no row when both are missing. costTypeId "1029" adds index 13
     * (dayPrice) and 14 (displayNum), "1103" adds only 14, and any other value adds neither.
     */
    private void initChannelDetail(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "terminalName"));
        createItem(strings[4], getValue(data, "provinceName"));
        createItem(strings[5], getValue(data, "cityName"));
        if (data.has("countyName"))
            createItem(strings[6], getValue(data, "countyName"));
        else if (data.has("regionName"))
            createItem(strings[6], getValue(data, "regionName"));
        createItem(strings[7], getValue(data, "addressDetail"));
        createItem(strings[8], getValue(data, "companyContact"));
        createItem(strings[9], getValue(data, "contactPosition"));
        createItem(strings[10], getValue(data, "mobilePhone"));
        createItem(strings[11], getValue(data, "tel"));
        createItem(strings[12], getValue(data, "brandName"));
        if ("1029".equals(data.getString("costTypeId"))) {
            createItem(strings[13], getValue(data, "dayPrice"));
            createItem(strings[14], getValue(data, "displayNum"));
        } else if ("1103".equals(data.getString("costTypeId"))) {
            createItem(strings[14], getValue(data, "displayNum"));
        }
        createItem(strings[15], getValue(data, "actualAmount"));


    }

    /**
     * Needs 13 labels. The amount key is spelled "compayAmount" here.
     */
    private void initTroopCareView(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "provinceName"));
        createItem(strings[4], getValue(data, "cityName"));
        createItem(strings[5], getValue(data, "countyName"));
        createItem(strings[6], getValue(data, "addressDetail"));
        createItem(strings[7], getValue(data, "contactsName"));
        createItem(strings[8], getValue(data, "fixedTel"));
        createItem(strings[9], getValue(data, "contactsTel"));
        createItem(strings[10], getValue(data, "productName"));
        createItem(strings[11], getValue(data, "buyNum"));
        createItem(strings[12], getValue(data, "compayAmount"));
    }

    /**
     * Needs 14 labels. It reads "contactName" and "detailAddress", which differ from the keys the
     * other layouts use for these fields.
     */
    private void initCompanyGift(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "productName"));
        createItem(strings[4], getValue(data, "buyNum"));
        createItem(strings[5], getValue(data, "terminalName"));
        createItem(strings[6], getValue(data, "provinceName"));
        createItem(strings[7], getValue(data, "cityName"));
        createItem(strings[8], getValue(data, "countyName"));
        createItem(strings[9], getValue(data, "detailAddress"));
        createItem(strings[10], getValue(data, "contactName"));
        createItem(strings[11], getValue(data, "contactTel"));
        createItem(strings[12], getValue(data, "contactPosition"));
        createItem(strings[13], getValue(data, "companyAmount"));


    }

    /**
     * Needs 12 labels. The location is read from "province", "city" and "country" rather than the
     * "*Name" keys.
     */
    private void initVisitorReception(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "sDate"));
        createItem(strings[2], getValue(data, "eDate"));
        createItem(strings[3], getValue(data, "company"));
        createItem(strings[4], getValue(data, "peopleName"));
        createItem(strings[5], getValue(data, "positionLevel"));
        createItem(strings[6], getValue(data, "post"));
        createItem(strings[7], getValue(data, "tel"));
        createItem(strings[8], getValue(data, "province"));
        createItem(strings[9], getValue(data, "city"));
        createItem(strings[10], getValue(data, "country"));
        createItem(strings[11], getValue(data, "addressDetail"));
    }

    /**
     * Needs 11 labels, but the labels at indexes 4 and 5 get no row. initHotelProductReward below
     * uses the same keys and index pattern.
     */
    private void initConsumersRedeemReward(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "awardTypeName"));
        createItem(strings[2], getValue(data, "productName"));
        createItem(strings[3], getValue(data, "buyNum"));
        createItem(strings[6], getValue(data, "companyScale"));
        createItem(strings[7], getValue(data, "companyAmount"));
        createItem(strings[8], getValue(data, "createName"));
        createItem(strings[9], getValue(data, "specialDesignation"));
        createItem(strings[10], getValue(data, "remark"));
    }

    private void initHotelProductReward(int viewId, Ason data) {
        String[] strings = getResources().getStringArray(viewId);
        createItem(strings[0], getValue(data, "costTypeName"));
        createItem(strings[1], getValue(data, "awardTypeName"));
        createItem(strings[2], getValue(data, "productName"));
        createItem(strings[3], getValue(data, "buyNum"));
        createItem(strings[6], getValue(data, "companyScale"));
        createItem(strings[7], getValue(data, "companyAmount"));
        createItem(strings[8], getValue(data, "createName"));
        createItem(strings[9], getValue(data, "specialDesignation"));
        createItem(strings[10], getValue(data, "remark"));
    }


    /**
     * False whenever activityTypeNumber is null or empty. Otherwise the strings must match
     * exactly, so "211001" never matches "211001 " with a trailing space.
     */
    private boolean equalsCode(String typeCode) {
        return !TextUtils.isEmpty(mViewModel.inspect.activityTypeNumber) && mViewModel.inspect.activityTypeNumber.equals(typeCode);
    }

    /**
     * Reads formType from the response, not from inspect. isRegist below does the same.
     */
    private boolean isReport(Ason data) {
        return !TextUtils.isEmpty(data.getString("formType")) && data.getString("formType").equals("reported");
    }

    private boolean isRegist(Ason data) {
        return !TextUtils.isEmpty(data.getString("formType")) && data.getString("formType").equals("regist");
    }

    /**
     * isPerson, isDecorate and isRent test the response's zcmId against the literals "30", "20"
     * and "10". initDetailView instead tests inspect.zcmId and treats every value other than "20"
     * and "10" as person.
     */
    private boolean isPerson(Ason data) {
        return !TextUtils.isEmpty(data.getString("zcmId")) && data.getString("zcmId").equals("30");
    }

    private boolean isDecorate(Ason data) {
        return !TextUtils.isEmpty(data.getString("zcmId")) && data.getString("zcmId").equals("20");
    }

    private boolean isRent(Ason data) {
        return !TextUtils.isEmpty(data.getString("zcmId")) && data.getString("zcmId").equals("10");
    }

    /**
     * Reads the response key "idAuditWithhold" as a long and is true only for exactly 1.
     */
    private boolean isAuditWithhold(Ason data) {
        return (data.getLong("idAuditWithhold") == 1);
    }

    /**
     * Both EventBus handlers run on the main thread, so they can touch the activity directly.
     * Either event sets RESULT_OK so the opener sees success, and then closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(FormCompleteEvent event) {
        getActivity().setResult(Activity.RESULT_OK);
        this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SuperviseEvent event) {
        getActivity().setResult(Activity.RESULT_OK);
        this.finish();
    }

    /**
     * Concatenating with "" turns any value into text, so a null value shows as the word "null".
     */
    private void createItem(String label, Object value) {
        HorizontalViewHolder.addTextViewItem(getActivity(), label, value + "", mLayout);
    }

    /**
     * Pairs with the register call in onViewCreated, so events posted after the view is gone do
     * not reach this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads inspect.formType, which must be non-null here because equals is called on it.
     */
    private boolean isPay() {
        return mViewModel.inspect.formType.equals("pay");
    }

    /**
     * For pay forms the field is read from the nested registVo, or from applyVo when registVo is
     * null; otherwise it is read from the top level. Formatting follows the info checks in order:
     * date as yyyy-MM-dd, price with the 元 suffix, percent through PriceUtil without a suffix,
     * else the raw value with "" as default. Example: a pay form with no registVo and a price key
     * formats applyVo's int value and appends 元.
     */
    private Object getValue(Ason ason, String key) {
        if (isPay()) {
            if (ason.getJsonObject("registVo") == null) {
                if (info.isDate(key)) {
                    return TimeUtil.format(ason.getJsonObject("applyVo").getLong(key), "yyyy-MM-dd");
                } else if (info.isPrice(key)) {
                    return PriceUtil.format(ason.getJsonObject("applyVo").getInt(key)) + "元";
                } else if (info.isPercent(key)) {
                    return "" + PriceUtil.format(ason.getJsonObject("applyVo").getInt(key));
                } else {
                    return ason.getJsonObject("applyVo").get(key, "");
                }
            } else {
                if (info.isDate(key)) {
                    return TimeUtil.format(ason.getJsonObject("registVo").getLong(key), "yyyy-MM-dd");
                } else if (info.isPrice(key)) {
                    return PriceUtil.format(ason.getJsonObject("registVo").getInt(key)) + "元";
                } else if (info.isPercent(key)) {
                    return "" + PriceUtil.format(ason.getJsonObject("registVo").getInt(key));
                } else {
                    return ason.getJsonObject("registVo").get(key, "");
                }
            }
        } else {
            if (info.isDate(key)) {
                return TimeUtil.format(ason.getLong(key), "yyyy-MM-dd");
            } else if (info.isPrice(key)) {
                return PriceUtil.format(ason.getInt(key)) + "元";
            } else if (info.isPercent(key)) {
                return "" + PriceUtil.format(ason.getInt(key));
            } else {
                return ason.get(key, "");
            }
        }
    }


    /**
     * Copies into inspect.formItem only the keys the detail data contains, so fields for absent
     * keys keep their earlier values. Counts fall back to -1, the getInt default. It is called
     * only for code "211801".
     */
    private void getNeedScanTotal(Ason data) {
        if (data != null) {
            if (data.has("productId")) {
                mViewModel.inspect.formItem.productId = data.getString("productId");
            }
            if (data.has("buyNum")) {
                mViewModel.inspect.formItem.buyNum = data.getInt("buyNum", -1);
            }
            if (data.has("giftProduct1Id")) {
                mViewModel.inspect.formItem.giftProduct1Id = data.getString("giftProduct1Id");
            }
            if (data.has("giftProduct1Num")) {
                mViewModel.inspect.formItem.giftProduct1Num = data.getInt("giftProduct1Num", -1);
            }

            if (data.has("giftProduct2Id")) {
                mViewModel.inspect.formItem.giftProduct2Id = data.getString("giftProduct2Id");
            }
            if (data.has("giftProduct2Num")) {
                mViewModel.inspect.formItem.giftProduct2Num = data.getInt("giftProduct2Num", -1);
            }
        }
    }

}
