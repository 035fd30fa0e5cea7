/*
 * Builds a bottom dialog in code: a bar with cancel, title and confirm above three NumberPicker
 * wheels showing the names of the provinces, of the current province's cities and of the current
 * city's districts. The wheels cascade: each fill reads the wheel values above it through
 * getCities and getDistricts, so provinces must be filled before cities and cities before
 * districts, and a change on an upper wheel refills every wheel below it at position 0. Confirm
 * closes the dialog and passes the positions and the matching names to the listener.
 */
package com.biz.widget.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.biz.sfa.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with three wheels: province, city, district of the given Province tree. The
 * listener hears the picked positions and names on the confirm button.
 */
public class AddressPicker {

    private final Dialog mDialog;
    private final List<Province> mProvinces;
    private final LinearLayout mTopLayout;
    private final TextView mCancelView;
    private final TextView mTitleView;
    private final TextView mSubmitView;
    private final NumberPicker mProvincePicker;
    private final NumberPicker mCityPicker;
    private final NumberPicker mDistrictPicker;
    private OnAddressPickListener mOnAddressPickListener;

    public AddressPicker(Activity activity, List<Province> provinces) {
        // A null list becomes empty, so the lookups below can test isEmpty instead of null.
        mProvinces = provinces == null ? new ArrayList<>() : provinces;
        mDialog = new Dialog(activity);
        // Has to come before setContentView, as a window feature must be requested before content
        // is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        mTopLayout = new LinearLayout(activity);
        mTopLayout.setGravity(Gravity.CENTER_VERTICAL);
        mCancelView = createTopText(activity, R.string.text_cancel);
        // Resource id 0 leaves the title blank until setTitleText is called.
        mTitleView = createTopText(activity, 0);
        mSubmitView = createTopText(activity, R.string.text_confirm);
        mTopLayout.addView(mCancelView);
        // Width 0 with weight 1 gives the title all space left by the two buttons, which pushes
        // confirm to the right edge.
        mTopLayout.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mTopLayout.addView(mSubmitView);
        root.addView(mTopLayout);

        LinearLayout wheels = new LinearLayout(activity);
        mProvincePicker = createWheel(activity, wheels);
        mCityPicker = createWheel(activity, wheels);
        mDistrictPicker = createWheel(activity, wheels);
        root.addView(wheels);

        // A new province makes both lower lists stale; cities are refilled before districts
        // because fillDistricts reads the city wheel's value.
        mProvincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fillCities(0);
            fillDistricts(0);
        });
        mCityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> fillDistricts(0));
        mCancelView.setOnClickListener(v -> mDialog.dismiss());
        mSubmitView.setOnClickListener(v -> {
            mDialog.dismiss();
            submit();
        });

        // Same order as in the listeners: each wheel's list depends on the value of the wheel
        // above it.
        fillProvinces();
        fillCities(0);
        fillDistricts(0);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView createTopText(Activity activity, int textRes) {
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        // 12 dp, converted with the activity's density and truncated to whole pixels.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        if (textRes != 0) {
            textView.setText(textRes);
        }
        return textView;
    }

    private static NumberPicker createWheel(Activity activity, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(activity);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus and
        // opening the keyboard when tapped.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * An empty list gets one blank row, since setMaxValue(-1) would throw: a province without
     * cities shows a single empty city row at position 0. The list passed in is changed by this.
     */
    private static void setNames(NumberPicker picker, List<String> names, int value) {
        if (names.isEmpty()) {
            names.add("");
        }
        // Clearing the old names first keeps the picker from indexing the previous array while the
        // range changes, e.g. growing from 3 names to 10 sets the maximum to 9 while the old array
        // holds only 3.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[0]));
        // The wanted position is clamped to 0..size-1, so an index past the end lands on the last
        // row.
        picker.setValue(Math.max(0, Math.min(value, names.size() - 1)));
    }

    private void fillProvinces() {
        List<String> names = new ArrayList<>();
        for (Province province : mProvinces) {
            names.add(province.getName());
        }
        setNames(mProvincePicker, names, 0);
    }

    private List<Province.City> getCities() {
        // Reads the province wheel's current value, so the province wheel must be filled first; an
        // empty province list, whose wheel holds one blank row at 0, or a province without a city
        // list both give an empty list.
        if (mProvinces.isEmpty() || mProvinces.get(mProvincePicker.getValue()).getCities() == null) {
            return new ArrayList<>();
        }
        return mProvinces.get(mProvincePicker.getValue()).getCities();
    }

    private List<Province.City.Districty> getDistricts() {
        List<Province.City> cities = getCities();
        // Relies on the city wheel matching the list from getCities; with no cities the wheel
        // holds a blank row and an empty list comes back.
        if (cities.isEmpty() || cities.get(mCityPicker.getValue()).getDistricts() == null) {
            return new ArrayList<>();
        }
        return cities.get(mCityPicker.getValue()).getDistricts();
    }

    private void fillCities(int value) {
        List<String> names = new ArrayList<>();
        for (Province.City city : getCities()) {
            names.add(city.getName());
        }
        setNames(mCityPicker, names, value);
    }

    private void fillDistricts(int value) {
        List<String> names = new ArrayList<>();
        for (Province.City.Districty districty : getDistricts()) {
            names.add(districty.getName());
        }
        setNames(mDistrictPicker, names, value);
    }

    private void submit() {
        // Nothing is reported without a listener or without provinces, when the wheels hold only
        // blank rows.
        if (mOnAddressPickListener == null || mProvinces.isEmpty()) {
            return;
        }
        int provinceIndex = mProvincePicker.getValue();
        int cityIndex = mCityPicker.getValue();
        int districtIndex = mDistrictPicker.getValue();
        // Fetched again here so the names come from the same province and city that the positions
        // point to.
        List<Province.City> cities = getCities();
        List<Province.City.Districty> districts = getDistricts();
        // onPicked runs before onAddressPicked; with a province that has no cities both positions
        // after it are 0 and both names are "".
        mOnAddressPickListener.onPicked(provinceIndex, cityIndex, districtIndex);
        mOnAddressPickListener.onAddressPicked(mProvinces.get(provinceIndex).getName(),
                cities.isEmpty() ? "" : cities.get(cityIndex).getName(),
                districts.isEmpty() ? "" : districts.get(districtIndex).getName());
    }

    /**
     * Opens the wheels on these names; a name not found leaves its wheel (and those below it) at the
     * first entry.
     */
    public void setSelectedItem(String province, String city, String district) {
        // Names are compared with equals and the first matching province wins; when none matches
        // the loop ends without touching any wheel, so all three keep their current positions.
        for (int i = 0; i < mProvinces.size(); i++) {
            if (mProvinces.get(i).getName() != null && mProvinces.get(i).getName().equals(province)) {
                // setValue from code does not fire the value-changed listener, so the lower wheels
                // are refilled by hand below.
                mProvincePicker.setValue(i);
                List<Province.City> cities = getCities();
                int cityIndex = 0;
                for (int j = 0; j < cities.size(); j++) {
                    if (cities.get(j).getName() != null && cities.get(j).getName().equals(city)) {
                        cityIndex = j;
                        break;
                    }
                }
                // Filled before getDistricts runs, which reads the city wheel's new value; an
                // unmatched city falls back to 0, as does an unmatched district.
                fillCities(cityIndex);
                List<Province.City.Districty> districts = getDistricts();
                int districtIndex = 0;
                for (int k = 0; k < districts.size(); k++) {
                    if (districts.get(k).getName() != null && districts.get(k).getName().equals(district)) {
                        districtIndex = k;
                        break;
                    }
                }
                fillDistricts(districtIndex);
                return;
            }
        }
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        mOnAddressPickListener = listener;
    }

    public void setTitleText(@StringRes int textRes) {
        mTitleView.setText(textRes);
    }

    public void setCancelTextColor(int color) {
        mCancelView.setTextColor(color);
    }

    public void setSubmitTextColor(int color) {
        mSubmitView.setTextColor(color);
    }

    public void setTopBackgroundColor(int color) {
        mTopLayout.setBackgroundColor(color);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Positions index the province list and its nested city and district lists; a wheel showing
     * its blank row reports 0 and an empty name.
     */
    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String district);

        void onPicked(int provinceIndex, int cityIndex, int districtIndex);
    }
}
