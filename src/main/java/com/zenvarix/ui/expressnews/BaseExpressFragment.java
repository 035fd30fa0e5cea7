/*
 * Serves as the shared base for ranking and express screens. It provides a start/end date pair set
 * through wheel pickers, a search button that validates the range, and three dropdown spinners
 * (company, aomeba, position) whose popup lists subclasses fill and react to. The search button
 * chooses between a full reload with getData and a refresh with dataNotify, using isFirstRequest
 * (raised when either date changes) and isPositionChanged (raised when a different position is
 * picked). Subclasses must call initLineSpinner before setListener, since setListener attaches to
 * the TextViews it looks up.
 */
package com.zenvarix.ui.expressnews;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.base.BaseFragment;
import com.biz.sfa.widget.chart.LineChartView;
import com.biz.sfa.widget.chart.PieChartView;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.PopupAdapter;

import java.util.Calendar;

/**
 * 排行道路快递基类,抽取排行榜,快递等公共部分代码
 */
public abstract class BaseExpressFragment extends BaseFragment {
    protected EditText mEditStart;
    protected EditText mEditEnd;
    /**
     * Picked dates in epoch milliseconds; 0 means not chosen yet, which the search button rejects.
     */
    protected long mStartTime;
    protected long mEndTime;

    protected TextView mCompanyTxt;
    protected TextView mAomebaTxt;
    protected TextView mPositionTxt;
    protected LayoutInflater mInflater;
    protected Context mContext;

    private ImageView mImageButton;
    /**
     * True until the first valid search and again after any date change, so that the next search
     * reloads through getData.
     */
    private boolean isFirstRequest = true;
    //记录职位是否变化
    protected boolean isPositionChanged = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached at attach time, so both are ready before onCreateView and the subclass hooks run.
        mInflater = LayoutInflater.from(getContext());
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank_search_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mEditStart = (EditText) findViewById(R.id.edit_start);
        // Not focusable by touch, so a tap opens the date picker instead of the keyboard.
        mEditStart.setFocusableInTouchMode(false);
        mEditStart.setOnClickListener(view1 -> showTimePickerView((EditText) view1, true));
        mEditEnd = (EditText) findViewById(R.id.edit_end);
        mEditEnd.setFocusableInTouchMode(false);
        mEditEnd.setOnClickListener(view12 -> showTimePickerView((EditText) view12, false));

        mImageButton = (ImageView) findViewById(R.id.search_button);
        mImageButton.setOnClickListener(view13 -> {
            // Checks run in order: a missing date first, then a reversed range. For example, start
            // 200 and end 100 gives 100 > 0, so a toast shows and nothing loads; equal dates pass.
            if (mStartTime == 0 || mEndTime == 0) {
                ToastUtils.showShort(getActivity(), R.string.text_choose_date);
                return;
            }
            if (mStartTime - mEndTime > 0) {
                ToastUtils.showShort(getContext(), R.string.message_data_lager);
                return;
            }
            // Both flags are cleared before getData, so a later search with unchanged inputs falls
            // through to dataNotify.
            if (isFirstRequest || isPositionChanged) {
                isFirstRequest = false;
                isPositionChanged = false;
                getData();
                return;
            }
            dataNotify();
        });
    }

    private void showTimePickerView(EditText editText, Boolean choiceStartOrEnd) {

        TimePickerView pvTime = new TimePickerView.Builder(getContext(), (date, view) -> {
            if (choiceStartOrEnd) {
                // Re-picking the same instant returns early, so no reload is forced and the text
                // is not rewritten.
                if (mStartTime == date.getTime()) return;
                isFirstRequest = true;
                mStartTime = date.getTime();
            } else {
                if (mEndTime == date.getTime()) return;
                isFirstRequest = true;
                mEndTime = date.getTime();
            }
            editText.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
        })
                .setTitleText(getString(R.string.text_choose_date))
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(16)
                .setLineSpacingMultiplier(2.0f)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xff009fe8)
                .setTextColorOut(0xff666666)
                .setTextColorCenter(0xff009fe8)
                .setDividerType(WheelView.DividerType.WRAP)
                .build();
        // The picker always opens on today's date, not on the previously stored one.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    protected abstract void getData();

    protected abstract void dataNotify();

    /**
     * Both popup hooks receive the spinner type 1, 2 or 3; setPositionInfo stores the chosen row
     * before the spinner text is updated.
     */
    protected abstract void setPopupData(int type, PopupAdapter adapter);

    protected abstract void setPositionInfo(int type, int postion, PopupAdapter adapter);

    protected abstract void requestBranchOrAomeba();

    protected abstract void requestPositionInfo();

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

    /**
     * Must run before setListener, which dereferences these three fields.
     */
    protected void initLineSpinner() {
        mCompanyTxt = (TextView) findViewById(R.id.spinner_left);
        mAomebaTxt = (TextView) findViewById(R.id.spinner_middle);
        mPositionTxt = (TextView) findViewById(R.id.spinner_right);
        mCompanyTxt.setBackgroundResource(R.drawable.shape_gray_white_corner_10);
        mAomebaTxt.setBackgroundResource(R.drawable.shape_gray_white_corner_10);
        mPositionTxt.setBackgroundResource(R.drawable.shape_gray_white_corner_10);
        Utils.setTextViewVectorDrawable(getContext(), mCompanyTxt, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), mAomebaTxt, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), mPositionTxt, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
    }

    /**
     * init header of list view
     *
     * @param parent view's parent
     */
    protected void initExpressHeaderView(View parent, int count, int textArrayResId) {
        // parent must be a LinearLayout, and count must not exceed the length of the text array.
        // All labels share one LayoutParams with weight 1, so they split the row equally.
        LinearLayout headerView = (LinearLayout) parent;
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.express_header_width));
        textLayoutParams.weight = 1.0f;
        textLayoutParams.gravity = Gravity.CENTER;
        // Margins are raw pixels, not dp.
        textLayoutParams.setMargins(5, 0, 5, 0);
        CharSequence[] textArray = getContext().getResources().getTextArray(textArrayResId);
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(parent.getContext());
            textView.setBackgroundColor(0xff06c8fc);
            textView.setTextColor(0xffffffff);
            textView.setText(textArray[i]);
            textView.setTextSize(14);
            textView.setLayoutParams(textLayoutParams);
            textView.setGravity(Gravity.CENTER);
            headerView.addView(textView);
        }
    }

    protected void setListener() {
        // Spinner type codes: 1 is company, 2 is aomeba, 3 is position; showPopupWindow and the
        // subclass hooks switch on these numbers.
        mCompanyTxt.setOnClickListener(v -> showPopupWindow(v, 1));
        mAomebaTxt.setOnClickListener(v -> showPopupWindow(v, 2));
        mPositionTxt.setOnClickListener(v -> showPopupWindow(v, 3));
    }

    protected void showPopupWindow(View view, int type) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The decor view only supplies layout params and the inflated view is not attached; just
        // the list inside goes into the PopupWindow.
        View rootView = inflater.inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        XRecyclerView recyclerView = (XRecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        PopupAdapter adapter = new PopupAdapter(type);
        adapter.setContentType(PopupAdapter.ContentType.wrap_content);
        // The popup is as wide as the tapped spinner and 200dp tall, and it is focusable, so an
        // outside touch dismisses it.
        PopupWindow popupWindow = new PopupWindow(recyclerView, view.getWidth(), Utils.dip2px(200), true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
        adapter.setOnItemClickListener((parent, view1, position) -> {
            /*选择之后进行网络请求*/
            switch (type) {
                // Picking a company stores it, then asks the subclass for the dependent branch or
                // aomeba list before showing the company's orgName.
                case 1:
                    setPositionInfo(type, position, adapter);
                    requestBranchOrAomeba();
                    mCompanyTxt.setText(adapter.getItem(position).getString("orgName"));
                    break;
                // Picking an aomeba stores it and asks for the matching position list.
                case 2:
                    setPositionInfo(type, position, adapter);
                    requestPositionInfo();
                    mAomebaTxt.setText(adapter.getItem(position).getString("orgName"));
                    break;
                case 3:
                    // With an empty list the click returns early and the popup stays open.
                    if (adapter.getItemCount() == 0) {
                        return;
                    }
                    setPositionInfo(type, position, adapter);
                    // Compares against the displayed text: picking a different fullName sets
                    // isPositionChanged so the next search reloads, while re-picking the same one
                    // does not.
                    if (!TextUtils.equals(mPositionTxt.getText(), adapter.getItem(position).getString("fullName"))) {
                        isPositionChanged = true;
                    }
                    mPositionTxt.setText(adapter.getItem(position).getString("fullName"));
                    break;
            }
            popupWindow.dismiss();
        });
        // The popup is already showing with an empty list, and setPopupData is called last to fill
        // it for this type.
        recyclerView.setAdapter(adapter);
        setPopupData(type, adapter);
    }


    /**
     * 设置底部文本视图属性并添加到布局
     *
     * @param textView 文本视图
     * @param text   内容信息
     * @param lp     布局参数
     */
    public void setBottomViewProps(TextView textView, String text, LinearLayout.LayoutParams lp, LinearLayout linearLayout) {
        // textView is added to linearLayout, so it must not already have a parent.
        textView.setText(text);
        // TextView.setTextSize(float) interprets 14 as sp.
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.color_191919));
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(lp);
        linearLayout.addView(textView);
    }

}
