/*
 * Builds and shows a dialog form that adds one banquet table entry to a family feast order. show()
 * creates the input rows, with pickers for date, time period, feast type and region. It then opens
 * the dialog and prefills the region from the cached location. On confirm, every field is checked
 * in turn, the single FamilyFeastOrderDesk is filled, appended to the order's feastSessions, and
 * the listener is notified. The desk object is written from two places: the date picker stores
 * feastDate, and confirm stores the rest.
 */
package com.zenvarix.ui.activity.familyfeast.view;

import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.http.LocationCache;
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
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.zenvarix.ui.activity.adapter.SimpleStringInfoAdapter;
import com.zenvarix.ui.activity.familyfeast.adapter.StringAdapter;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastCreateOrderInfo;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrder;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrderDesk;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.NoDoubleClickListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class AddDesk {
    Fragment fragment;

    FamilyFeastOrder familyFeastOrder; //订单信息

    FamilyFeastCreateOrderInfo createOrderInfo; //收货地址 下拉等信息

    /**
     * Millisecond bounds for the selectable feast date; showDateBottomSheet raises sDate to the
     * current time once it has passed.
     */
    long sDate;
    long eDate;

    /**
     * Created once per AddDesk, so each instance contributes at most this one object to the order.
     */
    FamilyFeastOrderDesk familyFeastOrderDesk; //订单行

    View contentView;
    LinearLayout llContent;
    EditText edDeskNum; //桌数
    EditText edFeastDate; //宴会日期
    EditText edTimePeriod; //时间段
    EditText edFeastType; //宴会性质
    EditText edFeastPCA; //宴会省市区
    EditText edHotel; //宴会地点
    EditText edFeastAddress; //宴会详细地址
    EditText edFeastAddressPhone; //宴会地点电话

    /**
     * Preselection for the region picker; they stay empty unless locationFill finds the cached
     * location in the province list.
     */
    private String provinceStr = "";
    private String cityStr = "";
    private String districtStr = "";

    List<Province> provinces;

    private OnListener onListener;

    /**
     * provinces must be non-null, since locationFill iterates it as soon as the dialog is shown.
     */
    public AddDesk(Fragment fragment, FamilyFeastOrder familyFeastOrder, FamilyFeastCreateOrderInfo createOrderInfo,
                   long startTime, long endTime,
                   List<Province> provinces) {
        this.fragment = fragment;
        this.familyFeastOrder = familyFeastOrder;
        this.createOrderInfo = createOrderInfo;
        this.sDate = startTime;
        this.eDate = endTime;
        this.familyFeastOrderDesk = new FamilyFeastOrderDesk();
        this.provinces = provinces;
    }

    /**
     * Rows are added to llContent in display order, and each EditText is found by the shared
     * R.id.widget id. Picker-driven fields are not focusable in touch mode, so a tap delivers a
     * click that opens a chooser instead of the keyboard.
     */
    public void show() {
        contentView = fragment.getLayoutInflater().inflate(R.layout.dialog_desk_input, null);
        llContent = contentView.findViewById(R.id.ll_content);

        View mView = HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "桌数", "", llContent, true, false);
        edDeskNum = mView.findViewById(R.id.widget);
        edDeskNum.setFocusableInTouchMode(true);
        edDeskNum.setInputType(InputType.TYPE_CLASS_NUMBER);

        mView = HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "宴会日期", "", llContent, true, true);
        edFeastDate = mView.findViewById(R.id.widget);
        edFeastDate.setFocusableInTouchMode(false);
        edFeastDate.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showDateBottomSheet("宴会日期", edFeastDate);
            }
        });

        mView = HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "时间段", "", llContent, true, true);
        edTimePeriod = mView.findViewById(R.id.widget);
        edTimePeriod.setFocusableInTouchMode(false);
        edTimePeriod.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showTimePeriodBottomSheet(edTimePeriod);
            }
        });

        mView = HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "宴会性质", "", llContent, true, true);
        edFeastType = mView.findViewById(R.id.widget);
        edFeastType.setFocusableInTouchMode(false);
        edFeastType.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showFeastTypeBottomSheet();
            }
        });

        mView = HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "宴会地点", "", llContent, true, false);
        edHotel = mView.findViewById(R.id.widget);
        edHotel.setFocusableInTouchMode(true);

        mView = HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "宴会省市区", "请选择省市区(县)", llContent, true, true);
        edFeastPCA = mView.findViewById(R.id.widget);
        edFeastPCA.setFocusableInTouchMode(false);
        edFeastPCA.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                createAddressPicker(provinces);
            }
        });

        mView = HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "宴会详细地址", "无需输入省市区(县)", llContent, true, false);
        edFeastAddress = mView.findViewById(R.id.widget);
        edFeastAddress.setFocusableInTouchMode(true);

        mView = HorizontalViewHolder.addInputWithVerticalLine(fragment.getContext(), "宴会地点电话", "", llContent, true, false);
        edFeastAddressPhone = mView.findViewById(R.id.widget);
        edFeastAddressPhone.setFocusableInTouchMode(true);
        edFeastAddressPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the phone field at 12 characters; combined with number input it accepts up to 12
        // digits.
        InputFilter[] f = {new InputFilter.LengthFilter(12)};//限制输入字符数
        edFeastAddressPhone.setFilters(f);

        // locationFill runs after the fields exist because it writes into edFeastPCA.
        showDeskInputDialog(fragment, familyFeastOrder, createOrderInfo);

        locationFill();
    }

    /**
     * Outside taps do not close the dialog, so it closes only through the cancel and confirm
     * handlers.
     */
    private void showDeskInputDialog(Fragment fragment, FamilyFeastOrder familyFeastOrder, FamilyFeastCreateOrderInfo createOrderInfo) {
        new TDialog.Builder(fragment.getFragmentManager())
                .setDialogView(contentView)
                .setGravity(Gravity.CENTER)
                //调整dialog宽度（可选）
                .setScreenWidthAspect(fragment.getContext(), 0.9f)
                .setCancelableOutside(false)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(final BindViewHolder mBindViewHolder) {
                    }
                })
                .addOnClickListener(R.id.tv_cancel, R.id.tv_confirm)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        int id = view.getId();
                        if (id == R.id.tv_cancel) {
                            tDialog.dismiss();
                        } else if (id == R.id.tv_confirm) {
                            String deskNum = edDeskNum.getText().toString().trim();
                            String deskDate = edFeastDate.getText().toString().trim();
                            String timePeriod = edTimePeriod.getText().toString().trim();
                            String deskType = edFeastType.getText().toString().trim();
                            String pca = edFeastPCA.getText().toString().trim();
                            String deskDetailAddress = edFeastAddress.getText().toString().trim();
                            String feastHotel = edHotel.getText().toString().trim();
                            String tele = edFeastAddressPhone.getText().toString().trim();

                            // Checks run in this fixed order; the first empty field shows its
                            // toast and returns, leaving the dialog open with the entries kept.
                            if (TextUtils.isEmpty(deskNum)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入桌数");
                                return;
                            }
                            if (TextUtils.isEmpty(deskDate)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入日期");
                                return;
                            }
                            if (TextUtils.isEmpty(timePeriod)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入时间段");
                                return;
                            }
                            if (TextUtils.isEmpty(deskType)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入家宴类型");
                                return;
                            }
                            if (TextUtils.isEmpty(feastHotel)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入家宴地点");
                                return;
                            }
                            if (TextUtils.isEmpty(pca)) {
                                ToastUtils.showLong(fragment.getContext(), "请选择家宴省市区");
                                return;
                            }
                            if (TextUtils.isEmpty(deskDetailAddress)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入家宴详细地址");
                                return;
                            }

                            if (TextUtils.isEmpty(tele)) {
                                ToastUtils.showLong(fragment.getContext(), "请输入家宴地址电话");
                                return;
                            }

                            // Digits-only input still overflows int when too many digits are
                            // typed; the NumberFormatException is caught and treated like a
                            // missing count.
                            try {
                                familyFeastOrderDesk.tableNum = Integer.parseInt(deskNum);
                            } catch (NumberFormatException e) {
                                ToastUtils.showLong(fragment.getContext(), "请输入桌数");
                                return;
                            }
                            // The stored address is the region text followed by the detail
                            // address, e.g. region "ABC" and detail "No. 5" become "ABCNo. 5".
                            familyFeastOrderDesk.feastHotelAddress = pca + deskDetailAddress;
                            familyFeastOrderDesk.feastHotel = feastHotel;
                            familyFeastOrderDesk.feastHotelPhone = tele;
                            // Time period and type are copied from the field text here, while
                            // feastDate was already set by the date picker callback.
                            familyFeastOrderDesk.feastTime = timePeriod;
                            familyFeastOrderDesk.feastType = deskType;

                            familyFeastOrder.feastSessions.add(familyFeastOrderDesk);

                            // Dismissal happens only inside this block, after the listener has
                            // been notified.
                            if (onListener != null) {
                                onListener.onAddClick();
                                tDialog.dismiss();
                            }
                        }

                    }
                })
                .create().show();
    }

    /**
     * 创建 TimePickerView
     *
     * @return
     */
    private TimePickerView createShowTimePickerView(String title, final EditText editText) {
        Date currentTimeDate = new Date();//当前时间

        Calendar minTimeCal = Calendar.getInstance();
        Date minTimeDate = new DateTime(minTimeCal).minusMonths(12).toDate();

        TimePickerView.Builder timePickerViewBuilder = new TimePickerView.Builder(fragment.getActivity(), (date, v) -> {//选中事件回调
            String selectTime = TimeUtil.format(date.getTime(), "yyyy-MM");
            editText.setText(selectTime);
            familyFeastOrderDesk.feastDate = date.getTime();
        });

        Calendar min = java.util.Calendar.getInstance();
        min.setTime(minTimeDate);

        Calendar max = java.util.Calendar.getInstance();
        max.setTime(currentTimeDate);

        timePickerViewBuilder.setRangDate(null, max);

        Calendar currentDate = java.util.Calendar.getInstance();
        timePickerViewBuilder.setDate(currentDate);

        timePickerViewBuilder.setTitleText(title);
        timePickerViewBuilder.setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(16)//滚轮文字大小
                .setLineSpacingMultiplier(2)
                .setDividerColor(0xFF009FE8)//设置分割线的颜色
                .setTextColorOut(0xFF666666)//设置分割线以外文字的颜色
                .setTextColorCenter(0xFF009FE8)//设置选中项的颜色
                .setDividerType(WheelView.DividerType.WRAP);//设置分割线的样式  FILL为铺满   WRAP为包裹内容

        return timePickerViewBuilder.build();
    }

    /**
     * 宴会日期
     *
     * @param title
     * @param editText
     */
    private void showDateBottomSheet(String title, final EditText editText) {

        // 开始时间不早于当前时间
        if (System.currentTimeMillis() >= sDate) {
            sDate = System.currentTimeMillis();
        }

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The day strings are zero-padded yyyy-MM-dd, so string order matches date
                        // order and any time on sDate's day compares equal and is accepted. The
                        // upper bound is checked on raw milliseconds against eDate.
                        if (TimeUtil.format(millseconds, "yyyy-MM-dd").compareTo(TimeUtil.format(sDate, "yyyy-MM-dd")) >= 0 && millseconds <= eDate) {
                            String selectTime = TimeUtil.format(millseconds, "yyyy-MM-dd");
                            editText.setText(selectTime);
                            // Only an in-range pick reaches the desk; an out-of-range pick leaves
                            // both the field and feastDate unchanged.
                            familyFeastOrderDesk.feastDate = millseconds;
                        } else {
                            ToastUtils.showShort(fragment.getActivity(), "选择的时间不在范围内！");
                            return;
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
        // "all" is the fragment tag under which the picker is shown.
        mDialogAll.show(fragment.getFragmentManager(), "all");
    }


    /**
     * 时间段
     *
     * @param editText
     */
    private void showTimePeriodBottomSheet(EditText editText) {
        BottomStyleDialog dialog = new BottomStyleDialog(fragment.getActivity(), fragment.getActivity());
        XRecyclerView xRecyclerView = dialog.getxRecyclerView();

        SimpleStringInfoAdapter adapter = new SimpleStringInfoAdapter(createOrderInfo.feastTimeList);
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            String selectType = adapter.getItem(position);
            editText.setText(selectType);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * 家宴性质
     */
    private void showFeastTypeBottomSheet() {
        BottomStyleDialog dialog = new BottomStyleDialog(fragment.getActivity(), fragment.getActivity());
        XRecyclerView xRecyclerView = dialog.getxRecyclerView();

        StringAdapter adapter = new StringAdapter(createOrderInfo.feastTypeList);
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (!TextUtils.isEmpty(adapter.getItem(position))) {
                edFeastType.setText(adapter.getItem(position));
            }

            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * 创建省市区 选择器
     *
     * @param provinces
     */
    private void createAddressPicker(List<Province> provinces) {
        // Opens on the province, city and district that locationFill matched, or with empty
        // strings if none matched.
        AddressPicker picker = new AddressPicker(fragment.getActivity(), provinces);
        picker.setSelectedItem(provinceStr, cityStr, districtStr);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onPicked(int provinceIndex, int centerIndex, int districtIndex) {
            }

            @Override
            public void onAddressPicked(String province, String center, String district) {
                AddDesk.this.setAreaText(province, center, district);
                // The detail address is cleared because it belonged to the previously chosen
                // region.
                edFeastAddress.setText("");
            }
        });
        picker.show();
    }

    /**
     * Shows the three names joined without separators, or clears the field when all three are
     * empty; does nothing before show() has created edFeastPCA.
     */
    private void setAreaText(String province, String center, String district) {

        if (edFeastPCA != null) {
            if (TextUtils.isEmpty(province) && TextUtils.isEmpty(center) && TextUtils.isEmpty(district)) {
                edFeastPCA.setText("");
            } else {
                String s = province + center + district;
                edFeastPCA.setText(s);
            }
        }
    }

    public interface OnListener {
        void onAddClick();
    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    /**
     * Prefills the region only when the cached province, city and district are all found in the
     * province list.
     */
    public void locationFill() {
        String province = LocationCache.getInstance().getLocationInfo().provinceName;
        String city = LocationCache.getInstance().getLocationInfo().cityName;
        String disctrict = LocationCache.getInstance().getLocationInfo().districtName;
        boolean fill = false;

        for (Province pf : provinces) {
            // Province and city must match exactly.
            if (pf.getName().equals(province)) {
                provinceStr = province;

                for (Province.City mCity : pf.getCities()) {
                    if (mCity.getName().equals(city)) {
                        cityStr = city;

                        for (Province.City.Districty districty : mCity.getDistricts()) {
                            // A district matches when the cached name contains the listed name;
                            // listed "Foo" matches cached "Foo District", and the full cached
                            // string is what gets stored.
                            if (disctrict.contains(districty.getName())) {
                                districtStr = disctrict;
                                fill = true;
                                break;
                            }
                        }
                    }
                }
                // Stops after the first province whose name matches, whether or not its city and
                // district were found.
                break;
            }
        }

        // provinceStr and cityStr may be set even when fill stays false, so the picker can open on
        // the matched province and city while the field remains empty.
        if (fill) {
            edFeastPCA.setText(province + city + disctrict);
        }

    }

}
