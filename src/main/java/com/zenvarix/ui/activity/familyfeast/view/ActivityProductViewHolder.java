/*
 * Shows one product row of the family feast order form and turns the quantity typed into it into a
 * running amount. createView inflates the row and attaches it to a container. setProductInfo sets
 * the unit price and the quantity cap. The quantity field's watcher then keeps the typed value at
 * or below the cap and reports quantity times price to the registered listener. getBuyNum reads
 * the raw text when the order is submitted.
 */
package com.zenvarix.ui.activity.familyfeast.view;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.zenvarix.ui.widget.MyBaseViewHolder;

import java.math.BigInteger;

public class ActivityProductViewHolder extends MyBaseViewHolder {

    TextView productTv;
    TextView soldPriceTv;
    EditText buyNumEt;
    TextView buyNumMaxTv;


    //价格
    private double price;
    //最大数量
    private int maxNum;

    //价格回调
    private OnListener onListener;



    /**
     * Wires the row's views and installs the quantity watcher; price and maxNum stay 0 until
     * setProductInfo runs, so any positive entry typed before then is reset to "0".
     */
    public ActivityProductViewHolder(View itemView) {
        super(itemView);

        productTv = itemView.findViewById(R.id.tv_activity_product);
        soldPriceTv = itemView.findViewById(R.id.tv_sold_price);

        buyNumEt = itemView.findViewById(R.id.et_buy_num);
        // Number input allows digits only, so the text is either empty or a non-negative integer
        // string.
        buyNumEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        buyNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is compared as a BigInteger so that a digit string too long for an int
                // still counts as above the cap instead of failing to parse.
                if (!TextUtils.isEmpty(s.toString().trim()) && new BigInteger(s.toString().trim()).compareTo(BigInteger.valueOf(maxNum)) > 0) {
                    ToastUtils.showShort(getActivity(), "已超最大购买数量！");
                    // setText re-enters afterTextChanged with the cap itself, which passes the
                    // check and reports the capped amount; with maxNum 5 and price 12.5, typing 8
                    // ends with the listener receiving 62.5.
                    buyNumEt.setText(String.valueOf(maxNum));
                } else {
                    if (onListener != null) {
                        double num = 0d;
                        if (!TextUtils.isEmpty(s.toString().trim())) {
                            // Amount is quantity times unit price, e.g. 3 × 12.5 = 37.5.
                            num = Integer.parseInt(s.toString()) * price;
                            onListener.onNumChange(num);
                        } else {
                            // An emptied field reports 0 so the listener's total drops this row.
                            onListener.onNumChange(0d);
                        }
                    }

                }
            }
        });

        buyNumMaxTv = itemView.findViewById(R.id.tv_buy_num_max);
    }

    /**
     * 创建家宴下单中的  购买数量
     * @param contanier
     * @return
     */
    public static ActivityProductViewHolder createView(ViewGroup contanier) {
        // Inflating against the container gives the row its layout params; it is then attached
        // explicitly because attachToRoot is false.
        View mView = LayoutInflater.from(contanier
                .getContext())
                .inflate(R.layout.item_ff_activity_product_layout,
                        contanier, false);
        contanier.addView(mView);
        return new ActivityProductViewHolder(mView);
    }

    public ActivityProductViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    public void setProductInfo(String productName, String price, int maxNum) {
        // price must be a numeric string, otherwise Double.parseDouble throws; the same string is
        // shown with a yuan suffix.
        this.price = Double.parseDouble(price);
        this.maxNum = maxNum;
        productTv.setText(productName);
        soldPriceTv.setText(price + "元");
        buyNumMaxTv.setText(""+maxNum);
    }

    /**
     * 获取购买数量
     *
     * @return
     */
    public String getBuyNum() {
        // The text is returned even when empty; the toast only warns, so callers must still check
        // the result.
        String num = buyNumEt.getText().toString();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.showLong(getActivity(), "购买数量不能为空");
        }
        return num;
    }



    //监听Val值发生改变
    public interface OnListener {
        void onNumChange(Double num);
    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }
}
