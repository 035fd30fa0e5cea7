/*
 * Form screen for editing a virtual terminal's name, exchange address and contact phone. onAttach
 * takes the terminal code and name from the host activity's intent and gives the code to the view
 * model. onViewCreated calls initData, which fetches the stored config and only inside its
 * callback builds the rows, binds text in both directions and hooks up the submit button. The
 * address row's icon opens a map picker for a result; an OK result writes the address into the
 * field and coordinates from LocationCache into the view model. Submitting needs all three fields
 * non-blank, saves through the view model and, on success, posts a TerminalRefreshEvent and
 * closes.
 */
package com.zenvarix.ui.virtualclient;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.zenvarix.ui.event.TerminalRefreshEvent;
import com.zenvarix.ui.map.AddTerminalMap;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.virtualclient.entity.VirtualTerminalEntity;
import com.zenvarix.ui.virtualclient.viewmodel.EditVirtualTerminalViewModel;

import org.greenrobot.eventbus.EventBus;

public class EditVirtualTerminalFragment extends BaseFragment {
    /**
     * Request code passed to the map picker and matched in onActivityResult.
     */
    private static final int TYPE_TO_MAP = 50;//去地图选择地址

    private String mTerminalCode;//终端Code
    private String mTerminalName;//终端名称
    private EditVirtualTerminalViewModel mViewModel;

    private LinearLayout mLayout;
    private EditText edTerminalName;
    private EditText edAddress;
    private EditText edPhone;
    private TextView buttonView;

    private View vAddress;//地址item

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The extras are read in onAttach so the view model holds the terminal code before
        // initData asks for the config.
        mTerminalCode = getActivity().getIntent().getStringExtra("KEY_ID");
        mTerminalName = getActivity().getIntent().getStringExtra("KEY_VALUE_NAME");
        mViewModel = new EditVirtualTerminalViewModel(getActivity());
        mViewModel.setTerminalCode(mTerminalCode);

        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_virtual_terminal_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLayout = (LinearLayout) findViewById(R.id.layout);
        // Animates the rows and button that initView adds to this layout at run time.
        mLayout.setLayoutTransition(new LayoutTransition());
        setTitle("编辑虚拟终端");
        initData();
    }

    private void initData(){
        setProgressVisible(true);
        // Every row, the EditText fields and buttonView are created inside this callback, so none
        // of them exist until the fetch returns.
        mViewModel.getDirectPrizeExConfig(mTerminalCode, entity -> {
            setProgressVisible(false);
            // Modify type 1 is chosen when there is no config or its address or phone is empty.
            // For example, an entity with an address but an empty phone still gives 1; 0 needs
            // both fields filled.
            if (entity == null || TextUtils.isEmpty(entity.getExchangeAddress())||TextUtils.isEmpty(entity.getExchangePhone())){
                mViewModel.setModifyType(1);
            }else {
                mViewModel.setModifyType(0);
            }

            // Order matters: initView creates the EditTexts that fillData binds, and setListener
            // needs buttonView, which initView adds.
            initView(entity);
            fillData();
            setListener();
        });
    }

    private void setListener() {
        // A click commits only after isAllFillIn passes; otherwise that method has already shown a
        // toast.
        bindUi(RxUtil.click(buttonView), v -> {
            if (!isAllFillIn()){
                return;
            }
            requestCommit();
        });
    }

    /**
     * Fields are checked in on-screen order and only the first blank one is reported. Trimming
     * means a whitespace-only entry counts as empty.
     */
    private boolean isAllFillIn() {
        if (edTerminalName.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_terminal_name);
            return false;
        }
        if (edAddress.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_address);
            return false;
        }
        if (edPhone.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_link_man_mobile);
            return false;
        }
        return true;
    }

    private void requestCommit() {
        setProgressVisible(true);
        mViewModel.addAndEditPrizeExConfig(result -> {
            setProgressVisible(false);
            // On success the refresh event lets list screens subscribed to TerminalRefreshEvent
            // reload before this screen finishes; on failure the form stays open with its input.
            if (result.isOk()) {
                ToastUtils.showShort(getBaseActivity(), "保存成功！");
                EventBus.getDefault().post(new TerminalRefreshEvent());
                finish();
            }else {
                ToastUtils.showShort(getBaseActivity(), "保存失败！");
            }
        });
    }
    /**
     * Kept in a field so onStop can stop a helper that is still running.
     */
    private LocationHelper locationHelper;
    public void getCurrentLocation() {
        // The helper's callback stores the first fix it delivers in LocationCache and then stops
        // the helper.
        locationHelper = new LocationHelper(getActivity(), location -> {
            LocationCache.getInstance().setLocation(location.getProvince(), location.getCity(),
                    location.getDistrict(),
                    location.getLatitude(), location.getLongitude(),
                    location.getAddrStr());
            locationHelper.stop();
        });
        locationHelper.start();
    }


    private void fillData() {
        // Each field is bound both ways: typing goes to the view model setter, and view model
        // values come back through setValidText.
        bindUi(RxUtil.textChanges(edTerminalName), mViewModel.setTerminalName());
        bindData(mViewModel.getTerminalName(), s -> {
            setValidText(edTerminalName, s);
        });

        bindUi(RxUtil.textChanges(edAddress), mViewModel.setAddress());
        bindData(mViewModel.getAddress(),s ->{
            setValidText(edAddress,s);
        });

        bindUi(RxUtil.textChanges(edPhone), mViewModel.setLinkManMobile());
        bindData(mViewModel.getLinkManMobile(),s ->{
            setValidText(edPhone,s);
        });

    }

    /**
     * The cursor is placed at the end of the new text, so valid must not be null.
     */
    private void setValidText(EditText text, String valid) {
        text.setText(valid);
        text.setSelection(valid.length());
    }

    private void initView(VirtualTerminalEntity entity) {
        // False is passed to both input rows, so neither draws the divider line.
        boolean isNeedLine = false;//是否需要分割线

        //终端名称
        View vName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_terminal_name), getString(R.string.text_terminal_name_hint), mLayout, true, isNeedLine);
        edTerminalName = (EditText) vName.findViewById(R.id.widget);
        edTerminalName.setSingleLine(true);

        //详细地址
        vAddress = addAddressItem(getString(R.string.text_detailed_address), getString(R.string.text_get_location_hint), true);
        edAddress = (EditText) vAddress.findViewById(R.id.widget);

        //联系人手机号
        View vLinkManPhone = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_phone_num), getString(R.string.text_input_link_man_mobile_hint), mLayout, true, isNeedLine);
        edPhone = (EditText) vLinkManPhone.findViewById(R.id.widget);
        // The phone field takes digits only and at most 20 characters.
        setInputTypeNum(edPhone);
        addButtonView();
        // Runs last so all three EditTexts exist before they are prefilled.
        fillTerminalInfo(entity);
    }

    private void addButtonView() {
        buttonView = new TextView(getActivity());
        // Full width, 48dp high converted to pixels.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(48));
        buttonView.setLayoutParams(param);
        buttonView.setText("提交");
        buttonView.setTextSize(16);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(getColor(R.color.white));
        buttonView.setBackgroundColor(getColor(R.color.base_color));

        mLayout.addView(buttonView);
    }

    private void fillTerminalInfo(VirtualTerminalEntity entity) {
        // With no stored config, only the name is prefilled, from the intent's KEY_VALUE_NAME, and
        // no id is given to the view model.
        if (entity == null){
            edTerminalName.setText(mTerminalName);
            return;
        }
        // The numeric id is passed as a string by concatenation.
        mViewModel.setId(entity.getId() + "");
        edTerminalName.setText(entity.getTerminalName());
        edAddress.setText(entity.getExchangeAddress());
        edPhone.setText(entity.getExchangePhone());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled map pick changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TYPE_TO_MAP:
                // Only the address text comes from the result intent. Latitude and longitude are
                // read from LocationCache, so they are whatever the cache holds when the result
                // arrives.
                String address = data.getStringExtra("KEY_ADDRESS");
                mViewModel.setLatitude(""+LocationCache.getInstance().getLocationInfo().lat);
                mViewModel.setLongitude(""+LocationCache.getInstance().getLocationInfo().lon);
                edAddress.setText(address);


                break;
        }
    }

    /**
     * 带有定位图标的item
     *
     * @param title    title
     * @param hint     hint
     * @param fillLine 是否显示定位图标
     * @return
     */
    private View addAddressItem(String title, String hint, boolean fillLine) {
        // Inflated with attachToRoot false and added to mLayout explicitly below, after the title,
        // hint and icon are set up.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_address_layout, mLayout, false);

        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView tvWidget = (EditText) view.findViewById(R.id.widget);
        TextView tvIcon = (TextView) view.findViewById(R.id.icon);
        tvTitle.setText(title);
        tvWidget.setHint(hint);
        // The icon is shown only for fillLine true, and only then does a click on it open the map.
        if (fillLine) {
            tvIcon.setVisibility(View.VISIBLE);
            bindUi(RxUtil.click(tvIcon), v -> {
                goToMap();
            });
        } else {
            tvIcon.setVisibility(View.GONE);
        }

        mLayout.addView(view);
        return view;
    }

    private void goToMap() {
        // Starts the map screen with TYPE_TO_MAP as the request code, which onActivityResult
        // matches.
        IntentBuilder.Builder().startParentActivity(getActivity(), AddTerminalMap.class, TYPE_TO_MAP);
    }

    private void setInputTypeNum(EditText textView) {
        textView.setInputType(InputType.TYPE_CLASS_NUMBER);
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    @Override
    public void onStop() {
        super.onStop();
        // locationHelper is non-null only once getCurrentLocation has run.
        if (locationHelper!=null){
            locationHelper.stop();
        }
    }
}
