/*
 * Builds a price-check form at runtime inside the base fragment's root layout. It creates spinner
 * rows and input rows from two string-array resources, followed by a multi-line input, an image
 * grid and a submit button. Rows are appended to the layout in a fixed order. The spinner and
 * input row views are also kept in mSpinnerViews and mInputViews.
 */
package com.zenvarix.ui.pricecheck;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.biz.sfa.widget.button.ButtonView;
import com.biz.sfa.widget.image.GridImageView;
import com.biz.util.RxUtil;
import com.quavivia.app.R;
import com.zenvarix.ui.BaseNativeFragment;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.ArrayList;

public class PriceCheckInfoFragment extends BaseNativeFragment {

    private String[] mSpinnerTitles;
    private String[] mInputTitles;
    private ArrayList<View> mSpinnerViews;
    private ArrayList<View> mInputViews;
    private GridImageView mGridImageView;
    private ButtonView mBtn;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSpinnerViews = new ArrayList<>();
        mInputViews = new ArrayList<>();
        setTitle(R.string.text_check_price);
        mSpinnerTitles = getBaseActivity().getResources().getStringArray(R.array.price_check_info_spinner_title);
        mInputTitles = getBaseActivity().getResources().getStringArray(R.array.price_check_info_input_title);
        initView(view);
    }


    /**
     * Screen order is every spinner title but the last, every input title but the last, then the
     * last spinner, then the last input as a multi-line field. For example, arrays of 3 and 2
     * titles give spinner, spinner, input, spinner, multi-line input. Each array needs at least
     * one title, or the last-index lookups throw.
     */
    private void initView(View view){

        for (int i = 0; i < mSpinnerTitles.length-1; i++) {
            View v = initSpinnerViewItem(mSpinnerTitles[i]);
            addView(mSpinnerViews,v);
        }

        for (int i = 0; i < mInputTitles.length-1; i++) {
            addView(mInputViews,HorizontalViewHolder.addInputView(getContext(),mInputTitles[i],mRootLinearLayout));
        }
        View v3 = initSpinnerViewItem(mSpinnerTitles[mSpinnerTitles.length-1]);
        addView(mSpinnerViews,v3);

        View v4 = HorizontalViewHolder.addInputViewMore(mContext,mInputTitles[mInputTitles.length-1],mRootLinearLayout);
        addView(mInputViews,v4);

        // The image grid gets an empty title and is not kept in a field.
        HorizontalViewHolder.addGridImageView(mContext, "", mRootLinearLayout,null);

        mBtn = new ButtonView(getContext());
        mBtn.setValue(getString(R.string.pickerview_submit));
        mRootLinearLayout.addView(mBtn);

        bindUi(RxUtil.click(mBtn),o->{

        });
    }


    /**
     * Only records the view in the given list. Attaching it to the layout is done by the helper
     * that created it.
     */
    private void addView(ArrayList<View> datas,View view){
        datas.add(view);
    }

    /**
     * The view is inflated with attachToRoot false, so mRootLinearLayout supplies the layout
     * params, and the view is then added to it.
     */
    private View initSpinnerViewItem(String title){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_text_spinner_layout, mRootLinearLayout, false);
        TextView titleV = findViewById(view,R.id.title);
        TextView valueV = findViewById(view,R.id.spinner);
        titleV.setText(title);
        mRootLinearLayout.addView(view);
        return view;
    }
}
