/*
 * Builds and shows a centered form dialog that collects one banquet session: table count, date,
 * time slot, feast type, venue name, province/city/county, street address and venue phone. On
 * confirm it appends that session to the order's feastSessions list. show() first adds each
 * labelled row to the inflated layout and then opens the dialog. The date, time-slot, feast-type
 * and region rows are read-only and filled from pickers, while the other rows are typed. The
 * pickers write straight into the shared EditText fields, and the date picker also writes into the
 * pending session object. The confirm button validates every field in display order, copies the
 * values onto that object, adds it to the order and notifies the listener.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.picker.AddressPicker;
import com.biz.widget.picker.Province;
import com.biz.widget.recyclerview.XRecyclerView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.quavivia.app.R;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.activity.adapter.SimpleStringInfoAdapter;
import com.zenvarix.ui.activity.familyfeast.adapter.StringAdapter;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastCreateOrderInfo;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrder;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderDesk;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.NoDoubleClickListener;

import java.util.List;

public class GXHAddDesk {
    Fragment fragment;
    private OnListener onListener;
    View contentView;
    LinearLayout llContent;
    GXHFamilyFeastOrder familyFeastOrder;
    GXHFamilyFeastCreateOrderInfo createOrderInfo;
    /**
     * Allowed date window in epoch milliseconds. sDate is the lower bound and may be moved forward
     * to the current time when the date picker opens; eDate is the upper bound, checked against
     * the picked value.
     */
    long sDate;
    long eDate;
    EditText edDeskNum;
    EditText edFeastDate;
    EditText edTimePeriod;
    EditText edFeastType;
    EditText edFeastPCA;
    EditText edFeastAddress;
    EditText edHotel;
    EditText edFeastAddressPhone;
    /**
     * Session object created once in the constructor and shared by the date picker callback and
     * the confirm handler.
     */
    GXHFamilyFeastOrderDesk familyFeastOrderDesk;
    /**
     * Region data handed unchanged to the address picker.
     */
    List<Province> provinces;


    /**
     * Only stores its arguments; no views exist until show() runs, so every EditText field is null
     * before then.
     */
    public GXHAddDesk(Fragment fragment, GXHFamilyFeastOrder familyFeastOrder, GXHFamilyFeastCreateOrderInfo createOrderInfo, long sDate, long eDate, List<Province> provinces) {
        this.fragment = fragment;
        this.familyFeastOrder = familyFeastOrder;
        this.createOrderInfo = createOrderInfo;
        this.sDate = sDate;
        this.eDate = eDate;
        this.familyFeastOrderDesk = new GXHFamilyFeastOrderDesk();
        this.provinces = provinces;
    }

    /**
     * Inflates a fresh layout on each call, reassigns every EditText field to the new rows, then
     * opens the dialog with that layout.
     */
    public void show() {
        contentView = fragment.getLayoutInflater().inflate(R.layout.dialog_desk_input, null);
        llContent = (LinearLayout) contentView.findViewById(R.id.ll_content);
        // Each row is appended to llContent in call order, so the order of these calls is the
        // on-screen order; the editable widget of a row is found by the shared id widget.
        edDeskNum = (EditText) HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "桌数", "", llContent, true, false).findViewById(R.id.widget);
        edDeskNum.setFocusableInTouchMode(true);
        edDeskNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        edFeastDate = (EditText) HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "宴会日期", "", llContent, true, true).findViewById(R.id.widget);
        // Picker-driven rows are not focusable in touch mode, so a tap triggers the click listener
        // instead of opening the keyboard, and the value can only come from the picker.
        edFeastDate.setFocusableInTouchMode(false);
        edFeastDate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showDateBottomSheet("宴会日期", edFeastDate);
            }
        });
        edTimePeriod = (EditText) HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "时间段", "", llContent, true, true).findViewById(R.id.widget);
        edTimePeriod.setFocusableInTouchMode(false);
        edTimePeriod.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showTimePeriodBottomSheet(edTimePeriod);
            }
        });
        edFeastType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "宴会性质", "", llContent, true, true).findViewById(R.id.widget);
        edFeastType.setFocusableInTouchMode(false);
        edFeastType.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showFeastTypeBottomSheet();
            }
        });
        edHotel = (EditText) HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "宴会地点", "", llContent, true, false).findViewById(R.id.widget);
        edHotel.setFocusableInTouchMode(true);
        // The region row shows a hint and is filled by the address picker with one concatenated
        // string.
        edFeastPCA = (EditText) HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "宴会省市区", "请选择省市区(县)", llContent, true, true).findViewById(R.id.widget);
        edFeastPCA.setFocusableInTouchMode(false);
        edFeastPCA.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                createAddressPicker(provinces);
            }
        });
        edFeastAddress = (EditText) HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "宴会详细地址", "无需输入省市区(县)", llContent, true, false).findViewById(R.id.widget);
        edFeastAddress.setFocusableInTouchMode(true);
        edFeastAddressPhone = (EditText) HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "宴会地点电话", "", llContent, true, false).findViewById(R.id.widget);
        edFeastAddressPhone.setFocusableInTouchMode(true);
        edFeastAddressPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Phone input is digits only and capped at 12 characters by the length filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};
        edFeastAddressPhone.setFilters(filters);

        showDeskInputDialog(fragment, familyFeastOrder, createOrderInfo);
    }

    /**
     * The parameters shadow the fields of the same names, while the views come from the fields set
     * in show(). Tapping outside does not close the dialog, so it closes only through the cancel
     * or confirm buttons.
     */
    private void showDeskInputDialog(Fragment fragment, GXHFamilyFeastOrder familyFeastOrder, GXHFamilyFeastCreateOrderInfo createOrderInfo) {
        new TDialog.Builder(fragment.getFragmentManager())
                .setDialogView(contentView)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(fragment.getContext(), 0.9f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {

                })
                .addOnClickListener(R.id.tv_cancel, R.id.tv_confirm)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            tDialog.dismiss();
                            break;
                        case R.id.tv_confirm:
                            // Every value is trimmed, so a field holding only spaces counts as
                            // empty in the checks below.
                            String deskNum = edDeskNum.getText().toString().trim();
                            String feastDate = edFeastDate.getText().toString().trim();
                            String timePeriod = edTimePeriod.getText().toString().trim();
                            String feastType = edFeastType.getText().toString().trim();
                            String feastPCA = edFeastPCA.getText().toString().trim();
                            String feastAddress = edFeastAddress.getText().toString().trim();
                            String hotel = edHotel.getText().toString().trim();
                            String feastAddressPhone = edFeastAddressPhone.getText().toString().trim();
                            // Checks run in on-screen order and stop at the first empty field with
                            // a toast, leaving the dialog open for correction.
                            if (TextUtils.isEmpty(deskNum)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入桌数");
                                return;
                            }
                            if (TextUtils.isEmpty(feastDate)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入日期");
                                return;
                            }
                            if (TextUtils.isEmpty(timePeriod)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入时间段");
                                return;
                            }
                            if (TextUtils.isEmpty(feastType)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入家宴类型");
                                return;
                            }
                            if (TextUtils.isEmpty(hotel)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入家宴地点");
                                return;
                            }
                            if (TextUtils.isEmpty(feastPCA)) {
                                ToastUtils.showLong(fragment.getContext(), "请选择家宴省市区");
                                return;
                            }
                            if (TextUtils.isEmpty(feastAddress)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入家宴详细地址");
                                return;
                            }
                            if (TextUtils.isEmpty(feastAddressPhone)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入家宴地址电话");
                                return;
                            }
                            // Digit-only input can still fail to parse, for example 99999999999,
                            // which exceeds Integer.MAX_VALUE; that case shows the same
                            // table-count prompt.
                            try {
                                familyFeastOrderDesk.tableNum = Integer.parseInt(deskNum);
                            } catch (NumberFormatException e) {
                                ToastUtils.showLong(fragment.getContext(), "请输入桌数");
                                return;
                            }
                            // Region and street are joined with no separator, so a region string
                            // ABC and a street D are stored as ABCD.
                            familyFeastOrderDesk.feastHotelAddress = feastPCA + feastAddress;
                            familyFeastOrderDesk.feastHotel = hotel;
                            familyFeastOrderDesk.feastHotelPhone = feastAddressPhone;
                            // feastDate is not assigned here; the date picker callback already
                            // stored it when the date row was filled.
                            familyFeastOrderDesk.feastTime = timePeriod;
                            familyFeastOrderDesk.feastType = feastType;
                            // The session is added to the order before the listener is checked.
                            familyFeastOrder.feastSessions.add(familyFeastOrderDesk);
                            // The dialog is dismissed only inside this branch, right after the
                            // listener has been notified.
                            if (onListener != null) {
                                onListener.onAddClick();
                                tDialog.dismiss();
                            }
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Opens a year-month-day wheel picker positioned at sDate. The picked value is written to
     * editText and to the pending session only if it falls inside the window; otherwise a toast is
     * shown.
     */
    private void showDateBottomSheet(String title, EditText editText) {
        // Clamps the lower bound to now, so a window that began in the past cannot admit earlier
        // days. The clamp stays in the field for later openings.
        if (System.currentTimeMillis() >= sDate)
            sDate = System.currentTimeMillis();
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The lower bound compares yyyy-MM-dd strings, which sort
                        // lexicographically in date order, so any time on the same day as sDate
                        // passes. The upper bound compares raw milliseconds with eDate. Example:
                        // if sDate is 15:00 on some day, a pick at 09:00 that day still passes the
                        // first test.
                        if (TimeUtil.format(millseconds, "yyyy-MM-dd").compareTo(TimeUtil.format(sDate, "yyyy-MM-dd")) >= 0 && millseconds <= eDate) {
                            editText.setText(TimeUtil.format(millseconds, "yyyy-MM-dd"));
                            // The raw milliseconds are stored rather than the formatted day, so
                            // any time-of-day part returned by the picker is kept.
                            familyFeastOrderDesk.feastDate = millseconds;
                        } else {
                            ToastUtils.showShort(fragment.getActivity(), "选择的时间不在范围内！");
                        }

                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId(title)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(sDate)
                .setThemeColor(fragment.getContext().getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(fragment.getContext().getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(fragment.getContext().getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(15)
                .build();
        // The tag all names this dialog within the fragment's manager.
        mDialogAll.show(fragment.getFragmentManager(), "all");
    }

    /**
     * Lists createOrderInfo.feastTimeList in a bottom sheet; tapping an entry copies it into
     * editText and closes the sheet.
     */
    private void showTimePeriodBottomSheet(EditText editText) {
        BottomStyleDialog styleDialog = new BottomStyleDialog(fragment.getActivity(), fragment.getActivity());
        XRecyclerView xRecyclerView = styleDialog.getxRecyclerView();
        SimpleStringInfoAdapter adapter = new SimpleStringInfoAdapter(createOrderInfo.feastTimeList);
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            editText.setText(adapter.getItem(position));
            styleDialog.dismiss();
        });
        styleDialog.show();
    }

    /**
     * Follows the same pattern as the time-slot sheet, but reads feastTypeList and writes only to
     * edFeastType.
     */
    private void showFeastTypeBottomSheet() {
        BottomStyleDialog styleDialog = new BottomStyleDialog(fragment.getActivity(), fragment.getActivity());
        XRecyclerView xRecyclerView = styleDialog.getxRecyclerView();
        StringAdapter adapter = new StringAdapter(createOrderInfo.feastTypeList);
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // An empty entry is skipped, so it cannot clear a type chosen earlier; the sheet still
            // closes.
            if (!TextUtils.isEmpty(adapter.getItem(position))) {
                edFeastType.setText(adapter.getItem(position));
            }
            styleDialog.dismiss();
        });
        styleDialog.show();
    }

    /**
     * Shows the region picker over the given provinces. Only the named-result callback is used;
     * the position callback does nothing.
     */
    private void createAddressPicker(List<Province> provinces) {
        FragmentActivity activity = fragment.getActivity();
        AddressPicker picker = new AddressPicker(activity, provinces);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String county) {
                setAreaText(province, city, county);
                // The street address is cleared whenever a region is picked, so a street typed for
                // an earlier region is not joined to the new one.
                edFeastAddress.setText("");
            }

            @Override
            public void onPicked(int provincePosition, int cityPosition, int countyPosition) {

            }
        });
        picker.show();
    }

    /**
     * Writes the three names concatenated, or clears the field when all three are empty. If show()
     * has not run, the field is null and nothing happens.
     */
    private void setAreaText(String province, String city, String county) {
        if (edFeastPCA != null) {
            if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(county)) {
                edFeastPCA.setText("");
            } else {
                edFeastPCA.setText(province + city + county);
            }
        }
    }

    /**
     * Read when the confirm button is handled, so it must be set before the user confirms.
     */
    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    /**
     * Callback fired after a validated session has been added to the order.
     */
    public interface OnListener {
        void onAddClick();
    }
}
