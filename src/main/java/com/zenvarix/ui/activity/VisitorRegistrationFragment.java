/*
 * Builds the visitor registration form, keeps its fields in step with VisitorRegistrationViewModel
 * and submits it. onViewCreated creates and registers the view model before initView, because the
 * bindings set up in initView read from it. initView adds four rows to one LinearLayout, collects
 * their text fields in mTextList, wires the submit button, and binds field edits to the view model
 * setters and three view model subjects back to the fields. On submit, every field must be
 * non-empty before the save is sent, and a successful save closes the screen with RESULT_OK.
 */
package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.viewmodel.VisitorRegistrationViewModel;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VisitorRegistrationFragment extends BaseFragment {
    private EditText edVisitName,edVisitNum,edDate,edReason;
    private LinearLayout mLayout;
    private AppCompatButton mSumitBtn;
    private VisitorRegistrationViewModel mViewModel;

    private List<TextView> mTextList;
    /**
     * The scan screen passes this value as the request code when it opens this screen.
     */
    public static final int SAVE_SUC = 311;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitor_registration_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewModel = new VisitorRegistrationViewModel(this);
        initViewModel(mViewModel);
        // The list must exist before initView, because initView adds each field to it.
        mTextList = new ArrayList<TextView>();

        initView();
        initData();
    }

    private void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        setTitle(getString(R.string.text_visitor_registration));

        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        // Labels are read at indices 0 to 3 and hints at 0 to 2, so the arrays need at least four
        // and three entries.
        String[] tVisitorRegister = getResources().getStringArray(R.array.visit_register_info);
        String[] tHintRegister = getResources().getStringArray(R.array.visit_register_hint_info);

        // 拜访人员
        View viewName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), tVisitorRegister[0],tHintRegister[0],
                mLayout, true, false);
        edVisitName = (EditText) viewName.findViewById(R.id.widget);
        // The name and date fields do not take focus on touch. Their text is filled through the
        // subjects bound in bindUiAndData.
        edVisitName.setFocusableInTouchMode(false);
        mTextList.add(edVisitName);

        // 拜访人数
        View viewNum = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), tVisitorRegister[1],tHintRegister[1],
                mLayout, true, false);
        edVisitNum = (EditText) viewNum.findViewById(R.id.widget);
        mTextList.add(edVisitNum);

        // 拜访日期
        View viewDate = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), tVisitorRegister[2],tHintRegister[2],
                mLayout, true, false);
        edDate = (EditText) viewDate.findViewById(R.id.widget);
        edDate.setFocusableInTouchMode(false);
        mTextList.add(edDate);

        // 特殊事项
        InputView viewReason = HorizontalViewHolder.addInputViewMore(getActivity(),tVisitorRegister[3],mLayout);
        viewReason.setTitle(tVisitorRegister[3]);
        viewReason.setTitleColor("333333");
        edReason = (EditText) viewReason.findViewById(R.id.sfa_widget);
        // Fields are added in screen order, so the completeness check walks them from top to
        // bottom.
        mTextList.add(edReason);

        mSumitBtn = (AppCompatButton) findViewById(R.id.btn_report_tast_submit);
        // Both of these calls use mSumitBtn and the edit fields, so they must run after all the
        // lookups above.
        setListener();
        bindUiAndData();
    }

    private void setListener() {
        bindUi(RxUtil.click(mSumitBtn),o ->{

            // An incomplete form only shows the toast from isAllFillIn and sends nothing. The
            // progress indicator appears only once a save starts.
            if (isAllFillIn()) {
                setProgressVisible(true);
                mViewModel.requestSave(() ->{
                    ToastUtils.showShort(getActivity(),getString(R.string.text_visitor_registration_suc));
                    setProgressVisible(false);
                    // The result is set before finish so the caller receives RESULT_OK.
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                });
            }
        });
    }

    private void bindUiAndData() {
        bindUi(RxUtil.textChanges(edVisitName),mViewModel.setVisitUserName());
        bindUi(RxUtil.textChanges(edVisitNum), mViewModel.setVisitNum());
        bindUi(RxUtil.textChanges(edDate), mViewModel.setDate());
        // The reason flows only from the field to the view model, because no subject is bound back
        // to it.
        bindUi(RxUtil.textChanges(edReason), mViewModel.setReason());


        bindData(mViewModel.getVisitUserSubj(), RxUtil.text(edVisitName));
        bindData(mViewModel.getVisitNumSubj(), RxUtil.text(edVisitNum));
        bindData(mViewModel.getDateSubj(), RxUtil.text(edDate));
    }

    private boolean isAllFillIn() {
        for (TextView textView : mTextList) {
            // Empty text, including a field the user never touched, fails the check, while
            // whitespace passes because isEmpty does not trim. The loop stops at the first empty
            // field and shows a single toast.
            if (TextUtils.isEmpty(textView.getText().toString())) {
                ToastUtils.showLong(getActivity(),R.string.text_check_un_complete);
                return false;
            }
        }
        return true;
    }
}
