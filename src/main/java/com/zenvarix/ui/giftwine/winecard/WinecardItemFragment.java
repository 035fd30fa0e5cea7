/*
 * Shows one wine card application item as read-only fields above a list of its sub-entries, and
 * lets the user bind or replace a card on each sub-entry before saving. onAttach builds the view
 * model and registers with EventBus. onViewCreated adds the fields, fills them from
 * mViewModel.winecardItem and sets up the sub-entry list. Bind and replace clicks open a scan
 * screen for a result, and onActivityResult swaps the returned sub-entry into the list and marks
 * the view model changed, which submit requires before it saves. A successful save posts
 * RefreshEvent and CloseEvent and finishes, and onDestroy unregisters and stops any location
 * helper.
 */
package com.zenvarix.ui.giftwine.winecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.event.CloseEvent;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.giftwine.winecard.adapter.WinecardItemCardAdapter;
import com.zenvarix.ui.giftwine.winecard.entity.WinecardPersonalApplySub;
import com.zenvarix.ui.giftwine.winecard.view.NoMultiClickListener;
import com.zenvarix.ui.giftwine.winecard.viewmodel.WinecardItemViewModel;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

public class WinecardItemFragment extends BaseFragment {

    private WinecardItemViewModel mViewModel;
    private LinearLayout mLayout;
    private EditText mEdFirstCategray;
    private EditText mEdProductName;
    private EditText mEdGiftCustomer;
    private EditText mEdGiftUnit;
    private EditText mEdBoxNum;
    private EditText mEdAssignedPerson;
    private EditText mEdAllocatPerson;
    private WinecardItemCardAdapter mCardAdapter;
    private RecyclerView mRecyclerView;
    private TextView mSubmitTv;
    /**
     * Created lazily by getCurrentLocation and reused afterwards; onDestroy stops it if it exists.
     */
    private LocationHelper mLocationHelper;
    /**
     * Action notified after the next location fix; each getCurrentLocation call overwrites it, and
     * the helper's listener reads this field, so the most recent caller is the one notified.
     */
    private Action1<Boolean> mLocationAction;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built here, before the view exists, because initData and initAdapter
        // read winecardItem from it; the EventBus registration is paired with the unregister in
        // onDestroy.
        mViewModel = new WinecardItemViewModel(this);
        initViewModel(mViewModel);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wine_card_item_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_wine_card_detail);
        mLayout = (LinearLayout) findViewById(R.id.ll_sldv);

        // Each call appends a labelled row to mLayout and returns it, and the EditText is fetched
        // by R.id.widget; turning off focus in touch mode keeps the keyboard from taking these
        // fields, so they only display values.
        mEdFirstCategray = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(),getString(R.string.product_first_type),"", mLayout, true, false).findViewById(R.id.widget);
        mEdFirstCategray.setFocusableInTouchMode(false);
        mEdProductName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(),getString(R.string.products_name),"", mLayout, true, false).findViewById(R.id.widget);
        mEdProductName.setFocusableInTouchMode(false);
        mEdGiftCustomer = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(),getString(R.string.gift_customer),"", mLayout, true, false).findViewById(R.id.widget);
        mEdGiftCustomer.setFocusableInTouchMode(false);
        mEdGiftUnit = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(),getString(R.string.unit_name),"", mLayout, true, false).findViewById(R.id.widget);
        mEdGiftUnit.setFocusableInTouchMode(false);
        mEdBoxNum = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(),getString(R.string.box_num),"", mLayout, true, false).findViewById(R.id.widget);
        mEdBoxNum.setFocusableInTouchMode(false);
        mEdAssignedPerson = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(),getString(R.string.assigned_person),"", mLayout, true, false).findViewById(R.id.widget);
        mEdAssignedPerson.setFocusableInTouchMode(false);

        mSubmitTv = (TextView) findViewById(R.id.tv_submit);

        mSubmitTv.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View view) {
                submit();
            }
        });

        // initData runs first so that setDetailsSate has set each sub-entry's state before the
        // same list is handed to the adapter in initAdapter.
        initData();
        initAdapter();
    }

    private void initData(){
        mEdFirstCategray.setText(mViewModel.winecardItem.productCategoryName);
        mEdProductName.setText(mViewModel.winecardItem.productName);
        mEdGiftCustomer.setText(mViewModel.winecardItem.personName);
        mEdGiftUnit.setText(mViewModel.winecardItem.companyAddress);
        mEdBoxNum.setText(mViewModel.winecardItem.buyNum+"");
        // TextUtils.isEmpty is true for both null and "", so either case shows the fixed
        // placeholder text instead of a blank field.
        mEdAssignedPerson.setText(TextUtils.isEmpty(mViewModel.winecardItem.assignName) ? "无" : mViewModel.winecardItem.assignName);
        // The menu check and setDetailsSate only run for a non-null, non-empty sub-entry list;
        // with no sub-entries the toolbar keeps its menu and no state is assigned.
        if (mViewModel.winecardItem.winecardPersonalApplySubVos!=null&&!mViewModel.winecardItem.winecardPersonalApplySubVos.isEmpty()){
            // Only the first sub-entry is checked: if it has no giftWineNo, the whole item is
            // treated as not yet allocated.
            if (TextUtils.isEmpty(mViewModel.winecardItem.winecardPersonalApplySubVos.get(0).giftWineNo)){
                //没有酒卡,需要分配
                mToolbar.getMenu().clear();
                // Item id 0 is the one the listener below tests; tapping it opens
                // AllocatingWinecardFragment with the item id under KEY_ID.
                mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_distribution)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                mToolbar.setOnMenuItemClickListener(item ->{
                    if (item.getItemId()==0){
                        IntentBuilder.Builder().putExtra("KEY_ID",mViewModel.winecardItem.id)
                                .startParentActivity(getActivity(),AllocatingWinecardFragment.class);
                    }
                    return true;
                });
                // operationType is set to "2" only on this unallocated path; otherwise it keeps
                // whatever value the view model holds.
                mViewModel.operationType = "2";
            }
            setDetailsSate();
        }
    }

    private void initAdapter() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);//禁止滑动
        mCardAdapter = new WinecardItemCardAdapter(getContext());
        mCardAdapter.setList(mViewModel.winecardItem.winecardPersonalApplySubVos);
        mCardAdapter.setOnItemClickListener(new WinecardItemCardAdapter.OnItemClickListener() {
            @Override
            public void onClick(WinecardPersonalApplySub data) {

            }

            // Bind and replace both launch WinecardBindScanCodeFragment for REQUEST_CODE and
            // differ only in KEY_TYPE, "2" for bind and "3" for replace; KEY_LIST carries every
            // code already used in this item, and the result comes back through onActivityResult.
            @Override
            public void onBindClick(WinecardPersonalApplySub data) {
                //绑定酒卡
                IntentBuilder.Builder().putStringArrayListExtra("KEY_LIST", getUsedCodes())
                        .putExtra("KEY_DATA", data)
                        .putExtra("KEY_INFO",mViewModel.winecardItem.productCategoryCode)
                        .putExtra("KEY_TYPE","2")
                        .startParentActivity(getActivity(), WinecardBindScanCodeFragment.class,WinecardItemViewModel.REQUEST_CODE);
            }

            @Override
            public void onChangeClick(WinecardPersonalApplySub data) {
                //酒卡替换
                IntentBuilder.Builder().putStringArrayListExtra("KEY_LIST", getUsedCodes())
                        .putExtra("KEY_DATA", data)
                        .putExtra("KEY_INFO",mViewModel.winecardItem.productCategoryCode)
                        .putExtra("KEY_TYPE","3")
                        .startParentActivity(getActivity(), WinecardBindScanCodeFragment.class,WinecardItemViewModel.REQUEST_CODE);
            }
        });
        mRecyclerView.setAdapter(mCardAdapter);
    }

    /**
     * Assigns each sub-entry a state from its two codes: giftWineNo empty gives "2"; giftWineNo
     * "A1" with no changePosCode gives "3"; giftWineNo "A1" with changePosCode set gives "4".
     * Changes are made in place on the shared list.
     */
    private void setDetailsSate(){
        for (WinecardPersonalApplySub data : mViewModel.winecardItem.winecardPersonalApplySubVos){
            if (TextUtils.isEmpty(data.giftWineNo)){
                //未绑定状态
                data.state = "2";
            }else if (!TextUtils.isEmpty(data.giftWineNo) && TextUtils.isEmpty(data.changePosCode)){
                //已绑定但未替换状态
                data.state = "3";
            }else if (!TextUtils.isEmpty(data.giftWineNo) && !TextUtils.isEmpty(data.changePosCode)){
                //已替换状态
                data.state = "4";
            }
        }
    }

    /**
     * Collects both the bound card number and the new card number of every sub-entry, skipping
     * empty ones. For example, sub-entries (giftWineNo "A", newCardNo "B") and (empty, empty) give
     * ["A", "B"].
     */
    private ArrayList<String> getUsedCodes() {
        ArrayList<String> codes = new ArrayList<>();
        for (int i=0; i<mViewModel.winecardItem.winecardPersonalApplySubVos.size(); i++) {
            if (!TextUtils.isEmpty(mViewModel.winecardItem.winecardPersonalApplySubVos.get(i).giftWineNo)) {
                codes.add(mViewModel.winecardItem.winecardPersonalApplySubVos.get(i).giftWineNo);
            }
            if (!TextUtils.isEmpty(mViewModel.winecardItem.winecardPersonalApplySubVos.get(i).newCardNo)) {
                codes.add(mViewModel.winecardItem.winecardPersonalApplySubVos.get(i).newCardNo);
            }
        }
        return codes;
    }

    /**
     * Saving needs two checks in order: isChanged, which only onActivityResult sets, and then
     * isComplete. On success the callback hides the progress, posts both events and finishes.
     */
    private void submit(){
        if (mViewModel.isChanged) {
            if (isComplete()) {
                setProgressVisible(true);
                mViewModel.requestSave(() -> {
                    setProgressVisible(false);
                    EventBus.getDefault().post(new RefreshEvent());
                    // This fragment is itself subscribed to CloseEvent, so its own handler also
                    // calls finish; the list fragment's subscribers receive RefreshEvent and
                    // CloseEvent as well.
                    EventBus.getDefault().post(new CloseEvent());
                    finish();
                });
            }
        } else {
            ToastUtils.showShort(getActivity(), getString(R.string.no_operation));
        }
    }

    /**
     * Stops at the first sub-entry without a giftWineNo, shows a toast and returns false, so one
     * unbound card blocks the save.
     */
    private boolean isComplete(){
        for (int i=0; i<mViewModel.winecardItem.winecardPersonalApplySubVos.size(); i++) {
            if (TextUtils.isEmpty(mViewModel.winecardItem.winecardPersonalApplySubVos.get(i).giftWineNo)) {
                ToastUtils.showShort(getActivity(), getString(R.string.has_null_winecard));
                return false;
            }
        }
        return true;
    }

    @Override
    public void error(int code, String error) {
        super.error(code, error);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event){
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CloseEvent event){
        // Any CloseEvent closes this screen, including the one submit posts itself.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register in onAttach, so a destroyed fragment stops
        // receiving events.
        EventBus.getDefault().unregister(this);
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for REQUEST_CODE from the scan screen are handled; isChanged is set
        // before the search, so it stays true even if no sub-entry id matches.
        if (resultCode == Activity.RESULT_OK && requestCode== WinecardItemViewModel.REQUEST_CODE) {
            mViewModel.isChanged = true;
            String type = data.getStringExtra("KEY_TYPE");
            WinecardPersonalApplySub bean = data.getParcelableExtra("KEY_DATA");
            for (int i=0; i<mViewModel.winecardItem.winecardPersonalApplySubVos.size(); i++) {
                if (mViewModel.winecardItem.winecardPersonalApplySubVos.get(i).id == bean.id) {
                    // For a replace result (KEY_TYPE "3"), the returned sub-entry is stamped with
                    // the current user's id, name and position code before it is stored.
                    if (!TextUtils.isEmpty(type) && type.equals("3")) {
                        bean.changeId = UserModel.getInstance().getUserId();
                        bean.changeName = UserModel.getInstance().getFullName();
                        bean.changePosCode = UserModel.getInstance().getPositionCode();
                    }
                    // The first sub-entry with a matching id is replaced by the returned object
                    // and the adapter gets the list again; the return stops after that first
                    // match.
                    mViewModel.winecardItem.winecardPersonalApplySubVos.set(i,bean);
                    mCardAdapter.setList(mViewModel.winecardItem.winecardPersonalApplySubVos);
                    return;
                }
            }
        }
    }

    /**
     * Starts a location request; the helper is built once and its listener caches latitude,
     * longitude and address in LocationCache, then stops itself.
     */
    public void getCurrentLocation(Action1<Boolean> onAction) {
        mLocationAction = onAction;
        if (mLocationHelper == null) {
            mLocationHelper = new LocationHelper(getActivity(), location -> {
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                // Observable.just(true) emits one true value to the stored action as soon as it is
                // subscribed.
                Observable.just(true).subscribe(mLocationAction);
                mLocationHelper.stop();
            });
        }
        mLocationHelper.start();
    }
}
