/*
 * Static helpers that build one form row at a time, fill in its title, value or hint, append it to
 * the given ViewGroup and return the row for further setup. Some rows are SFA widgets built in
 * code; the others are inflated from layouts. Inflation passes the parent with attachToRoot false,
 * so the row gets the parent's layout params but is added to the parent only by the explicit
 * addView. Most inflated layouts share the ids title, widget, line_vertical and iv_arrow, which
 * lets the same lookup code serve each of them. setRightDrawable adds a right arrow to a text
 * widget.
 */
package com.zenvarix.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.sfa.widget.image.GridImageView;
import com.biz.sfa.widget.input.InputView;
import com.biz.sfa.widget.text.DividerView;
import com.biz.sfa.widget.text.SingleTextSFAView;
import com.biz.sfa.widget.text.TextSFAView;
import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;
import com.quavivia.app.R;

import java.util.ArrayList;

public class HorizontalViewHolder {


    /**
     * Unlike the other helpers, this returns the container it added the divider to, not the
     * divider itself.
     */
    public static View addBigDividerView(Context mContext, ViewGroup api_ll_layout) {
        DividerView dividerView = new DividerView(mContext);
        api_ll_layout.addView(dividerView);
        return api_ll_layout;
    }

    public static TextSFAView addTextViewItem(Context mContext, String title_str,
                                              String value_str, ViewGroup layout) {
        TextSFAView textSFAView = new TextSFAView(mContext);
        textSFAView.setTitle(title_str);
        textSFAView.setText(value_str);
        layout.addView(textSFAView);
        return textSFAView;
    }


    /**
     * Builds a normal text row, then finds the inner sfa_widget TextView and puts the arrow icon
     * on its right.
     */
    public static TextSFAView addTextViewWithRight(Context mContext, String title_str,
                                                   String value_str, ViewGroup layout) {
        TextSFAView addUse = addTextViewItem(mContext, title_str, value_str, layout);
        TextView middleName = addUse.findViewById(R.id.sfa_widget);
        setRightDrawable(mContext, middleName);
        return addUse;
    }

    /**
     * Same as addTextViewItem, but the value may wrap to 3 lines.
     */
    public static TextSFAView addTextViewMore(Context mContext, String title_str,
                                              String value_str, ViewGroup layout) {
        TextSFAView addUse = addTextViewItem(mContext, title_str, value_str, layout);
        int line = 3;
        addUse.setMultLine(line);
        return addUse;
    }

    /**
     * Builds an input row through addInputView, then allows it 3 lines.
     */
    public static InputView addInputViewMore(Context mContext, String str, ViewGroup layout) {
        InputView view = addInputView(mContext, str, layout);
        view.setMultLine(3);
        return view;
    }

    /**
     * After setting the title, recolors the widget's inner sfa_title TextView to color_999999.
     */
    public static InputView addInputView(Context mContext, String str, ViewGroup layout) {
        InputView view = new InputView(mContext);
        view.setTitle(str);
        TextView sfa_title = view.findViewById(R.id.sfa_title);
        sfa_title.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        layout.addView(view);
        return view;
    }

    /**
     * The list goes to the grid as its data source before setValue(null) is called on it.
     */
    public static GridImageView addGridImageView(Context mContext, String title, ViewGroup layout, ArrayList<String> arrayList) {
        GridImageView gridImageView = new GridImageView(mContext);
        gridImageView.setTitle(title);

        gridImageView.setDataSource(arrayList);
        gridImageView.setValue(null);
        layout.addView(gridImageView);
        return gridImageView;
    }

    public static SingleTextSFAView addSingleTextSFAView(Context mContext, String title, ViewGroup layout) {
        SingleTextSFAView singleTextSFAView = new SingleTextSFAView(mContext);
        singleTextSFAView.setValue(title);
        layout.addView(singleTextSFAView);
        return singleTextSFAView;
    }

    /**
     * middleTxNoLine true keeps the vertical line; false sets it GONE, which also removes its
     * space. Concatenating with "" turns a null hint_str into the text "null". borderRight adds
     * the arrow icon.
     */
    public static View addTextWithVerticalLine(Context mContext, String str, String hint_str, ViewGroup layout, boolean middleTxNoLine, boolean borderRight) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.item_text_with_vertical_line_layout, layout, false);
        v.setBackgroundColor(Color.WHITE);
        TextView title_tx = (TextView) v.findViewById(R.id.title);
        TextView middleTx = (TextView) v.findViewById(R.id.widget);
        title_tx.setText(str);
        View view = v.findViewById(R.id.line_vertical);
        if (!middleTxNoLine)
            view.setVisibility(View.GONE);
        middleTx.setText("" + hint_str);
        if (borderRight)
            setRightDrawable(mContext, middleTx);
        layout.addView(v);
        return v;
    }

    /**
     * Generic form of the row builders. layoutId must contain the ids title, widget and
     * line_vertical, or the lookups return null. isText true puts hint_str in as the text; false
     * puts it in as the hint.
     */
    public static View addViewWithVerticalLine(Context mContext, String str, String
            hint_str, ViewGroup layout, boolean middleTxNoLine, boolean borderRight, int layoutId, boolean isText) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(layoutId, layout, false);
        v.setBackgroundColor(Color.WHITE);
        TextView title_tx = (TextView) v.findViewById(R.id.title);
        TextView middleTx = (TextView) v.findViewById(R.id.widget);
        title_tx.setText(str);
        View view = v.findViewById(R.id.line_vertical);
        if (!middleTxNoLine) view.setVisibility(View.GONE);

        if (isText) {
            middleTx.setText("" + hint_str);
        } else {
            middleTx.setHint("" + hint_str);
        }

        if (borderRight) setRightDrawable(mContext, middleTx);
        layout.addView(v);
        return v;
    }


    /**
     * The left button gets continueClickListener and the right button gets backClickListener.
     */
    public static View addHorizontalButtonView(Context mContext, ViewGroup layout, View
            .OnClickListener continueClickListener, View.OnClickListener backClickListener) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.item_horizontal_button_layout, layout, false);
        TextView tv_left = (TextView) v.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) v.findViewById(R.id.tv_right);
        tv_left.setOnClickListener(continueClickListener);
        tv_right.setOnClickListener(backClickListener);
        layout.addView(v);
        return v;
    }

    /**
     * Same wiring as addTextWithVerticalLine, but hint_str goes in as a hint, so it shows only
     * while the field is empty.
     */
    public static View addInputWithVerticalLine(Context mContext, String str, String
            hint_str, ViewGroup layout, boolean middleTxNoLine, boolean borderRight) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.item_input_with_vertical_line_layout, layout, false);
        v.setBackgroundColor(Color.WHITE);
        TextView title_tx = (TextView) v.findViewById(R.id.title);
        TextView middleTx = (TextView) v.findViewById(R.id.widget);
        title_tx.setText(str);
        View view = v.findViewById(R.id.line_vertical);
        if (!middleTxNoLine) view.setVisibility(View.GONE);
        middleTx.setHint("" + hint_str);
        if (borderRight) setRightDrawable(mContext, middleTx);
        layout.addView(v);
        return v;
    }

    /**
     * Here borderRight toggles a separate arrow ImageView instead of a compound drawable.
     * INVISIBLE keeps the arrow's space, so rows with and without the arrow line up.
     */
    public static View addInputWithVerticalLineAndArrow(Context mContext, String str, String
            hint_str, ViewGroup layout, boolean middleTxNoLine, boolean borderRight) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.item_input_with_vertical_line_and_arrow_layout,
                layout, false);
        v.setBackgroundColor(Color.WHITE);
        TextView title_tx = (TextView) v.findViewById(R.id.title);
        TextView middleTx = (TextView) v.findViewById(R.id.widget);
        ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_arrow);
        title_tx.setText(str);
        View view = v.findViewById(R.id.line_vertical);
        if (!middleTxNoLine) view.setVisibility(View.GONE);
        middleTx.setHint("" + hint_str);
        if (borderRight) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.INVISIBLE);
        }
        layout.addView(v);
        return v;
    }

    /**
     * This layout's vertical line is never looked up. Only the title, the hint and the arrow's
     * visibility are set.
     */
    public static View addInputWithVerticalMultipleLineAndImage(Context mContext, String str,
                                                                String hint_str, ViewGroup
                                                                        layout, boolean
                                                                        middleTxNoLine, boolean
                                                                        borderRight) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.item_input_with_vertical_multiple_line_and_img_layout,
                layout, false);
        v.setBackgroundColor(Color.WHITE);
        TextView title_tx = (TextView) v.findViewById(R.id.title);
        TextView middleTx = (TextView) v.findViewById(R.id.widget);
        ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_arrow);
        title_tx.setText(str);
        middleTx.setHint("" + hint_str);
        if (borderRight) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.INVISIBLE);
        }
        layout.addView(v);
        return v;
    }

    /**
     * The widget is cast to EditText, and the sub-title goes into widget2. A layout whose widget
     * is not an EditText would throw ClassCastException here.
     */
    public static View addInputWithVerticalLineAndSubTitle(Context mContext, String str, String
            sub_title_str, String hint_str, ViewGroup layout, boolean middleTxNoLine, boolean
                                                                   borderRight) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.item_input_with_vertical_line_and_sub_title_layout,
                layout, false);
        v.setBackgroundColor(Color.WHITE);
        TextView title_tx = (TextView) v.findViewById(R.id.title);
        EditText middleTx = (EditText) v.findViewById(R.id.widget);
        TextView tvSubTitle = (TextView) v.findViewById(R.id.widget2);
        ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_arrow);
        title_tx.setText(str);
        middleTx.setHint("" + hint_str);
        if (borderRight) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.INVISIBLE);
        }
        tvSubTitle.setText(sub_title_str);
        layout.addView(v);
        return v;
    }

    /**
     * Vertical, full width and wrap-content height. divider_line is drawn between children and
     * after the last one, on a white background.
     */
    public static LinearLayout createLinearLayout(Context mContext) {
        LinearLayout newLinearLayout = new LinearLayout(mContext);
        newLinearLayout.setOrientation(LinearLayout.VERTICAL);
        newLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        newLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout
                .SHOW_DIVIDER_END);
        newLinearLayout.setDividerDrawable(mContext.getResources().getDrawable(R.drawable.divider_line));
        newLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        return newLinearLayout;
    }

    /**
     * All three slots start with the add-photo image. isShow2ImageView true makes avatar2 and
     * avatar3 INVISIBLE, so they keep their space. An empty or null title hides the title with
     * GONE.
     */
    public static View addImageGridView(Context mContext, String str, ViewGroup layout,
                                        boolean isShow2ImageView) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.item_grid_image_layout, layout, false);
        TextView title_tx = (TextView) v.findViewById(R.id.title);
        CustomDraweeView imageViewFirst = v.findViewById(R.id.avatar1);
        CustomDraweeView imageViewSecond = v.findViewById(R.id.avatar2);
        CustomDraweeView imageViewThird = v.findViewById(R.id.avatar3);
        imageViewFirst.setImageResource(R.drawable.apply_add_photo);
        imageViewSecond.setImageResource(R.drawable.apply_add_photo);
        imageViewThird.setImageResource(R.drawable.apply_add_photo);
        title_tx.setText(str);
        if (isShow2ImageView) {
            imageViewSecond.setVisibility(View.INVISIBLE);
            imageViewThird.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(str)) {
            title_tx.setVisibility(View.GONE);
        }
        layout.addView(v);
        return v;
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so without setBounds the icon
     * would have zero size. Here it is a 24x24 dp square converted to pixels.
     */
    private static void setRightDrawable(Context mContext, TextView textView) {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_arrow_right);
        drawable.setBounds(0, 0, Utils.dip2px(24), Utils.dip2px(24));
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Full-width, 42 dp tall centered TextView with the fixed label "提交", white text and a
     * base_color background.
     */
    public static TextView addButtonView(Context mContext, ViewGroup layout) {
        TextView button = new TextView(mContext);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.dip2px(42)));
        button.setText("提交");
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(mContext.getResources().getColor(R.color.white));
        button.setBackgroundColor(mContext.getResources().getColor(R.color.base_color));
        layout.addView(button);
        return button;
    }


    /**
     * Inflates item_add_contact_view and puts expandStr into its tv_add TextView.
     */
    public static View addExpandView(Context mContext, ViewGroup layout, String expandStr) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.item_add_contact_view, layout, false);
        TextView expandTx = v.findViewById(R.id.tv_add);
        expandTx.setText(expandStr);
        layout.addView(v);
        return v;
    }

}
