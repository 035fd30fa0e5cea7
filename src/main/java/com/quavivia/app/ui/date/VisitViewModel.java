/*
 * Parses the visit screen's JSON configuration into a configuration manager, the head settings and
 * the list of child items, and serves these to the fragment and adapter. It flags whether parsing
 * succeeded, delivers the item list, loads the set of completed steps for the transmitted visit
 * id, and builds the start action for a clicked item. A cached copy of the status set lets it
 * refuse a sign-out before a sign-in.
 */
package com.quavivia.app.ui.date;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.AsonUtil;
import com.biz.util.Lists;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.model.VisitModel;
import com.quavivia.app.ui.configure.BaseConfigureFragment;
import com.quavivia.app.ui.configure.BaseConfigureViewModel;
import com.quavivia.app.ui.configure.BaseSubmitViewModel;
import com.quavivia.app.util.SFAConfigureDataManager;

import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;

public class VisitViewModel extends BaseSubmitViewModel implements BaseConfigureViewModel {

    /**
     * Keys in the configuration JSON and in the transmitted values, plus the step names used by
     * the sign-out check.
     */
    public static final String SFA_JSON_NAME_VISIT_ID = "visitId";
    public static final String SFA_JSON_HEAD_KEYS = "headKeys";
    public static final String SFA_JSON_HEAD_TITLES = "headTitleKeys";
    public static final String SFA_JSON_IS_SHOW_HEAD = "isShowHead";
    public final static String SFA_JSON_SIGNOUT = "SIGNOUT";
    public final static String SFA_JSON_SIGNIN = "SIGNIN";

    private SFAConfigureDataManager sfaConfigureDataManager;
    private boolean isEffectiveJson;
    private List<Ason> listData;
    private boolean isShowHead;
    private List<String> headKeys;
    private List<String> headTitleKeys;

    /**
     * Last status set received, used only by checkItemOnClick.
     */
    private Set<String> statusMap;


    public VisitViewModel(Object obj) {
        super(obj);
    }

    @Override
    public SFAConfigureDataManager getSFAConfigureDataManager() {
        return sfaConfigureDataManager;
    }

    @Override
    public void initJson(BaseConfigureFragment fragment, String json) {
        try {
            Ason ason = new Ason(json);
            sfaConfigureDataManager = new SFAConfigureDataManager(fragment);
            sfaConfigureDataManager.init(ason);
            // A source type at or below "nothing" falls back to reading transmitted values.
            if (sfaConfigureDataManager.sourceType <= SFAConfigureDataManager.SFA_SOURCE_TYPE_NOTHING) {
                sfaConfigureDataManager.setSourceType(SFAConfigureDataManager.SFA_SOURCE_TYPE_TRANSMIT);
            }
            sfaConfigureDataManager.readTransmit();
            sfaConfigureDataManager.setFragmentTitle(ason);
            sfaConfigureDataManager.setActionButtonClick(actionButtonOnClickListener);
            // A missing isShowHead key reads as "false".
            isShowHead = Utils.getBoolean(ason.get(SFA_JSON_IS_SHOW_HEAD, "false"));
            headKeys = AsonUtil.getList(ason, SFA_JSON_HEAD_KEYS);
            headTitleKeys = AsonUtil.getList(ason, SFA_JSON_HEAD_TITLES);
            listData = Ason.deserializeList(ason.getJsonArray("childItem"), Ason.class);
            // Reached only when every earlier step succeeded.
            isEffectiveJson = true;
        } catch (Exception e) {
        }
    }

    public void request(Action1<List<Ason>> action1) {
        // An unparsed list becomes empty so the callback still gets a non-null list.
        if (listData == null) {
            listData = Lists.newArrayList();
        }
        // Observable.just with no scheduler emits on the calling thread, so the callback runs
        // before request returns; its exceptions reach the empty error handler.
        Observable.just(listData)
                .subscribe(action1, throwable -> {
                });
    }

    public void requestStatus(Action1<Set<String>> action1) {
        // The visit id comes from the transmitted values, so initJson must have created the
        // manager first.
        submitRequestThrowError(
                VisitModel.getVisitItemStatusSet(
                        sfaConfigureDataManager.getTransmitValue(VisitViewModel.SFA_JSON_NAME_VISIT_ID))
                , action1);
    }

    @Override
    public boolean isEffectiveJson() {
        return isEffectiveJson;
    }

    /**
     * Combines the item with the transmitted values and tags the action with the visit id and the
     * item's step name.
     */
    public SFAActionEntity toStartAction(Ason ason) {
        SFAActionEntity sfaActionEntity = new SFAActionEntity(ason);
        sfaActionEntity.buildPara(ason, sfaConfigureDataManager.getTransmitAson());
        sfaActionEntity.visitId = getSfaConfigureDataManager().getTransmitValue(VisitViewModel.SFA_JSON_NAME_VISIT_ID);
        sfaActionEntity.visitName = ason.get(VisitAdapter.SFA_JSON_NAME_VISIT_NAME, "");
        return sfaActionEntity;
    }

    public SFAConfigureDataManager getSfaConfigureDataManager() {
        return sfaConfigureDataManager;
    }

    @Override
    public Object getValue(String key) {
        return sfaConfigureDataManager.getValue(key);
    }

    @Override
    public Ason getAson(String key) {
        return sfaConfigureDataManager.getAson(key);
    }

    @Override
    public AsonArray getAsonArray(String key) {
        return sfaConfigureDataManager.getAsonArray(key);
    }

    public boolean isShowHead() {
        return isShowHead;
    }

    public List<String> getHeadKeys() {
        return headKeys;
    }

    public List<String> getHeadTitleKeys() {
        return headTitleKeys;
    }

    public void setStatusMap(Set<String> statusMap) {
        this.statusMap = statusMap;
    }

    public String checkItemOnClick(Ason ason) {
        // Only the sign-out step is checked, e.g. a status set {"SIGNIN"} allows it, while a null,
        // empty or sign-in-free set returns the error text.
        String visitName = ason.get(VisitAdapter.SFA_JSON_NAME_VISIT_NAME, "");
        if (SFA_JSON_SIGNOUT.equals(visitName)) {
            if (statusMap == null || statusMap.size() == 0) {
                return getString(R.string.error_item_not_signin_not_click);
            }
            if (!statusMap.contains(SFA_JSON_SIGNIN)) {
                return getString(R.string.error_item_not_signin_not_click);
            }
        }
        return "";
    }

}
