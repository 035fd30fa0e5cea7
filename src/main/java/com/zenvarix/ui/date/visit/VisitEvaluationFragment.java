/*
 * Shows a scoring QR code with the signed-in user's name and the region and branch of their
 * position. The view model is created and registered before initView, because initView reads its
 * mStringBuilder to draw the QR bitmap. initData then sets the name at once and fills region and
 * branch when the position request answers.
 */
package com.zenvarix.ui.date.visit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.uuzuche.lib_zxing.generate.GenerateQr;
import com.zenvarix.ui.date.visit.viewmodel.VisitEvaluationViewModel;

/**
 * 进入签到的评价
 */
public class VisitEvaluationFragment extends BaseFragment {

    private ImageView mQrCodeIv;
    private VisitEvaluationViewModel mViewModel;

    private TextView mSaleManNameTv;
    private TextView mRegionTv;
    private TextView mBranchTv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visit_evaluation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewModel = new VisitEvaluationViewModel(this);
        initViewModel(mViewModel);
        initView();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        setTitle(getString(R.string.text_score_qrcode));

        mSaleManNameTv = (TextView) findViewById(R.id.tv_name);
        mRegionTv = (TextView) findViewById(R.id.tv_region);
        mBranchTv = (TextView) findViewById(R.id.tv_branch);
        mQrCodeIv = (ImageView) findViewById(R.id.qr_code_iv);
        // The QR is drawn once from the builder's content at that moment, 300dp square converted
        // to pixels; later changes to the builder do not redraw it.
        mQrCodeIv.setImageBitmap(GenerateQr.generateBitmap(mViewModel.mStringBuilder.toString(), Utils.dip2px(300), Utils.dip2px(300)));

    }

    private void initData(){
        mSaleManNameTv.setText(UserModel.getInstance().getFullName());
        // The result is parsed as JSON, and regionName and branchName are read by key and shown as
        // returned.
        mViewModel.requestPositionOrgInfo(result -> {
            Ason ason = new Ason(result);
            mRegionTv.setText(ason.getString("regionName"));
            mBranchTv.setText(ason.getString("branchName"));
        });

    }

}
