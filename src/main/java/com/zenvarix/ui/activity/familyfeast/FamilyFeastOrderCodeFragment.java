/*
 * Loads an order's payment code through the view model and shows its number, time, total amount,
 * reward text, remark, a QR image decoded from a Base64 string, and product names. Only the first
 * product name sits on the summary line; tapping that line toggles a list with the remaining
 * names. The reward and remark rows are hidden when their text is empty. A reload runs on view
 * creation, on any RefreshEvent from EventBus (registered in onAttach, unregistered in onDestroy),
 * and on an OK activity result.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrderCode;
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastOrderCodeViewModel;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.supervise.adapter.TextAdapter;
import com.zenvarix.ui.util.Base64Utils;
import com.zenvarix.ui.util.MyMathUtil;
import com.zenvarix.ui.util.StringUtils;
import com.zenvarix.ui.widget.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单码
 */
public class FamilyFeastOrderCodeFragment extends BaseFragment {

    private RecyclerView mProductRcv;

    private TextView mOrderNoTv;
    private TextView mOrderTimeTv;
    private LinearLayout mOrderProductLl;
    private TextView mOrderProductTv;
    private TextView mOrderTotalAmountTv;
    private TextView mOrderRewardTv;
    private TextView mRemarkTv;
    private ImageView mOrderQrCodeIv;
    private TextView mCheckPayTypeTv;
    private RelativeLayout mOrderRewardRl;
    private RelativeLayout mRemarkRl;
    /**
     * Holds the latest product names. It starts empty, so tapping the product line before data
     * arrives shows nothing. After setData it refers to the entity's own list.
     */
    private List<String> mProductNameList = new ArrayList<>();
    private TextAdapter mTextAdapter;
    private FamilyFeastOrderCodeViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new FamilyFeastOrderCodeViewModel(this);
        initViewModel(mViewModel);
        // Paired with unregister in onDestroy; onMoonEvent receives RefreshEvents only between the
        // two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_order_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("订单码");
        // Order matters: setListener and request use the views that initView looks up.
        initView(view);
        setListener();
        request();
    }

    private void initView(View view) {
        mProductRcv = view.findViewById(R.id.rcv_product);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        layoutManager.setScrollEnabled(false);
        mProductRcv.setLayoutManager(layoutManager);
        mTextAdapter = new TextAdapter(new ArrayList<>());
        mTextAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mProductRcv.setAdapter(mTextAdapter);

        mOrderNoTv = view.findViewById(R.id.tv_order_no);
        mOrderTimeTv = view.findViewById(R.id.tv_order_time);
        mOrderProductLl = view.findViewById(R.id.ll_order_product);
        mOrderProductTv = view.findViewById(R.id.tv_order_product);
        mOrderTotalAmountTv = view.findViewById(R.id.tv_order_total_amount);
        mOrderRewardTv = view.findViewById(R.id.tv_order_reward);
        mOrderRewardRl = view.findViewById(R.id.ll_order_reward);
        mRemarkTv = view.findViewById(R.id.tv_remark);
        mRemarkRl = view.findViewById(R.id.rl_remark);
        mOrderQrCodeIv = view.findViewById(R.id.iv_order_code);
        mCheckPayTypeTv = view.findViewById(R.id.tv_check_pay_type);
    }

    private void setListener() {
        mOrderProductLl.setOnClickListener(view -> {
            // isShown is used as the toggle state: a visible list is hidden, otherwise it is
            // rebuilt and shown.
            if (mProductRcv.isShown()) {
                mProductRcv.setVisibility(View.GONE);
            } else {
                // Copies the names and then removes the one on the summary line.
                // List.remove(Object) drops only the first equal entry, so names [A, B, A] with A
                // shown give [B, A]. With a single name the copy is empty and the list stays
                // hidden.
                List<String> list = new ArrayList<>();
                list.addAll(mProductNameList);
                list.remove(mOrderProductTv.getText().toString().trim());
                if (!list.isEmpty()) {
                    mTextAdapter.setNewData(list);
                    mProductRcv.setVisibility(View.VISIBLE);
                }
            }
        });

        mCheckPayTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void setData(FamilyFeastOrderCode Code) {
        mOrderNoTv.setText(StringUtils.getValue(Code.orderNo));
        mOrderTimeTv.setText(StringUtils.getValue(Code.orderDate));
        // The total is formatted by MyMathUtil.getFormatDouble2 and prefixed with the yuan sign.
        mOrderTotalAmountTv.setText("¥" + MyMathUtil.getFormatDouble2(Code.totalAmount));
        mOrderRewardTv.setText(StringUtils.getValue(Code.totalRewardDesc));
        mRemarkTv.setText(StringUtils.getValue(Code.remark));

        // The decode is skipped for an empty string. If decoding yields null, the image view keeps
        // whatever it showed before.
        if (!TextUtils.isEmpty(Code.orderQrCode)) {
            Bitmap bitmap = Base64Utils.getImage(Code.orderQrCode);
            if (bitmap != null) {
                mOrderQrCodeIv.setImageBitmap(bitmap);
            }
        }

        // When productNames is null or empty, both mProductNameList and the summary line keep
        // their previous values.
        if (Code.productNames != null && !Code.productNames.isEmpty()) {
            mProductNameList = Code.productNames;
            mOrderProductTv.setText(StringUtils.getValue(mProductNameList.get(0)));
        }

        // Visibility is decided from the raw remark, not from the StringUtils.getValue result
        // shown in the text view.
        if (TextUtils.isEmpty(Code.remark)) {
            mRemarkRl.setVisibility(View.GONE);
        } else {
            mRemarkRl.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(Code.totalRewardDesc)) {
            mOrderRewardRl.setVisibility(View.GONE);
        } else {
            mOrderRewardRl.setVisibility(View.VISIBLE);
        }
    }

    private void request() {
        setProgressVisible(true);
        // The progress indicator stays up until the payment-code callback delivers data, which is
        // then applied by setData.
        mViewModel.requestPaymentCode(orderCode -> {
            setProgressVisible(false);
            setData(orderCode);
        });
    }

    @Override
    public void error(int what, String msg) {
        super.error(what, msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            request();
        }
    }
}
