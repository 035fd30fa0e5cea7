/*
 * Serves as a leaner base for the newer ranking and express screens. It keeps the same date
 * pickers and search button, but only isFirstRequest chooses between getData and dataNotify, and
 * initLineSpinner returns the spinner row unattached. initView is overridable and runs from
 * onViewCreated, so subclasses read their own setup before calling super.onViewCreated.
 */
package com.zenvarix.ui.expressnews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bigkoo.pickerview.TimePickerView;
import com.biz.sfa.widget.chart.LineChartView;
import com.biz.sfa.widget.chart.PieChartView;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.BaseNativeFragment;

import java.util.Calendar;

/**
 * 排行道路快递基类,抽取排行榜,快递等公共部分代码
 */
public abstract class BaseSearchExpressNewFragment extends BaseNativeFragment {
    private EditText mEditStart;
    private EditText mEditEnd;
    protected long mStartTime;
    protected long mEndTime;

    private ImageView mImageButton;
    private boolean isFirstRequest = true;
    protected ViewGroup mRootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The container is kept only as the layout-params parent for initLineSpinner.
        mRootView = container;
        return inflater.inflate(R.layout.fragment_rank_search_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    protected void initView(View view) {
        mEditStart = (EditText) findViewById(R.id.edit_start);
        mEditStart.setFocusableInTouchMode(false);
        mEditStart.setOnClickListener(view1 -> showTimePickerView((EditText) view1, true));
        mEditEnd = (EditText) findViewById(R.id.edit_end);
        mEditEnd.setFocusableInTouchMode(false);
        mEditEnd.setOnClickListener(view12 -> showTimePickerView((EditText) view12, false));

        mImageButton = (ImageView) findViewById(R.id.search_button);
        mImageButton.setOnClickListener(view13 -> {
            if (mStartTime == 0 || mEndTime == 0) {
                ToastUtils.showShort(getActivity(), R.string.text_choose_date);
                return;
            }
            if (mStartTime - mEndTime > 0) {
                ToastUtils.showShort(getContext(), R.string.message_data_lager);
                return;
            }
            // isFirstRequest is cleared here and never set again in this class, so only the first
            // valid search calls getData. For example, search, change the end date, search again:
            // the second search calls dataNotify.
            if (isFirstRequest) {
                isFirstRequest = false;
                getData();
                return;
            }
            dataNotify();
        });
    }

    private void showTimePickerView(EditText editText, Boolean choiceStartOrEnd) {

        // There is no same-date check; each pick overwrites the stored time.
        TimePickerView pvTime = new TimePickerView.Builder(getContext(), (date, view) -> {
            if (choiceStartOrEnd) {
                mStartTime = date.getTime();
            } else {
                mEndTime = date.getTime();
            }
            editText.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
        })
                .setTitleText(getString(R.string.text_choose_date))
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .build();
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    protected abstract void getData();

    protected abstract void dataNotify();
    /**
     * 初始化饼状图
     */
    protected PieChartView initPieChartView(String title) {
        PieChartView pieChartView = new PieChartView(getContext());
        pieChartView.setTitle(title);
        return pieChartView;
    }

    protected LineChartView initLineChartView() {
        return new LineChartView(getContext());
    }

    protected View initLineSpinner() {
        // Inflated against mRootView but not attached, so the caller must add the returned row
        // itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_line_3_spinner, mRootView, false);
    }

}
