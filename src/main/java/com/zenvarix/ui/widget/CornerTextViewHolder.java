/*
 * Wraps one inflated form row: an input text view, an optional title, a required marker, a send
 * button and an image, all set through chained setters that return this. When the layout has a
 * send button, it drives a countdown timer. It fires a caller's action only once the input passes
 * VerifyChar's phone-number check, and verifyNum keeps its colours in step with that same check.
 * The code field is plain state carried with the row for callers; no view reads it.
 */
package com.zenvarix.ui.widget;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.zenvarix.ui.util.VerifyChar;

import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 类描述：圆角背景类
 */
public class CornerTextViewHolder extends MyBaseViewHolder {
    TextView textView1;
    TextView textView01;
    TextView textView02;
    TextView tvContent;
    ImageView imageView1;
    String code;

    public CustomCountDownTimer getDownTimer() {
        return mDownTimer;
    }

    /**
     * Built in the constructor only when the layout has textView1, so getDownTimer returns null
     * for rows without a send button; it gets textView1, two string resources and the arguments
     * 60000L and 1000L.
     */
    private CustomCountDownTimer mDownTimer;

    public CornerTextViewHolder(View itemView) {
        super(itemView);
        // The optional views are null-checked by later setters. The input view is used unguarded
        // by setHint, setMaxLines, setText, getInputText and setTextDrawables, so the layout must
        // provide editText1.
        tvContent = (TextView) itemView.findViewById(R.id.editText1);
        textView1 = (TextView) itemView.findViewById(R.id.textView1);
        textView01 = (TextView) itemView.findViewById(R.id.textView01);
        textView02 = (TextView) itemView.findViewById(R.id.textView02);
        imageView1 = (ImageView) itemView.findViewById(R.id.image1);
        if (textView1 != null) {
            mDownTimer = new CustomCountDownTimer(getActivity(), textView1, R.string.text_send_code, R.string.btn_resend_count, 60000L, 1000L);
        }

    }


    public static CornerTextViewHolder createView(ViewGroup parent) {
        // Inflating with attachToRoot false and then calling addView puts the row into parent at
        // once while still returning the row itself wrapped in a holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_corner_text_layout, parent, false);
        parent.addView(view);
        return new CornerTextViewHolder(view);
    }

    public CornerTextViewHolder addSendAction(Action2<CornerTextViewHolder, String> action) {
        // A tap reaches action only when the current input passes the phone-number check without a
        // toast; otherwise it does nothing. The action receives this holder and the raw input
        // text.
        RxUtil.click(textView1).subscribe(aVoid -> {
            if (VerifyChar.getInstance(getActivity()).with(getInputText()).phoneNumberValid("")
                    .isValidNoShowoast()) {
                action.call(this, tvContent.getText().toString());
            }
        });
        return this;
    }

    public CornerTextViewHolder setHint(String hint) {
        // The input's hint is a fixed prompt prefix plus hint, while the title gets the bare hint,
        // so setHint("X") shows the prefix then X in the input and X alone as the title.
        tvContent.setHint("请输入" + hint);
        setTitle(hint);
        return this;
    }

    public CornerTextViewHolder setHint(int hint) {
        // The resource overload gives the hint and the title the same resource, with no prefix
        // added.
        tvContent.setHint(hint);
        setTitle(hint);
        return this;
    }

    public CornerTextViewHolder setTitle(String strTitle) {
        if (textView02 != null) {
            textView02.setText(strTitle);
        }
        return this;
    }

    public CornerTextViewHolder setTitle(int strTitle) {
        if (textView02 != null) {
            textView02.setText(strTitle);
        }
        return this;
    }

    public CornerTextViewHolder setRequired(boolean required) {
        if (textView01 != null) {
            // GONE rather than INVISIBLE, so a row that is not required also gives up the marker's
            // space.
            textView01.setVisibility(required ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public CornerTextViewHolder setMaxLines(int lines) {
        tvContent.setMaxLines(lines);
        return this;
    }


    public CornerTextViewHolder setText(String text) {
        tvContent.setText(text);
        return this;
    }

    public CornerTextViewHolder setText(int text) {
        tvContent.setText(text);
        return this;
    }

    public String getInputText() {
        return tvContent.getText().toString();
    }

    public String getCode() {
        return code;
    }

    /**
     * Only stored and returned; nothing in this holder reads it.
     */
    public CornerTextViewHolder setCode(String code) {
        this.code = code;
        return this;
    }

    public CornerTextViewHolder setTextClick(Action1<CornerTextViewHolder> action1) {
        // Forwards each click on the input view to action1 with this holder; setTextEnable and
        // setTextClickable control whether the input responds.
        RxUtil.click(tvContent).subscribe(aVoid -> action1.call(this));
        return this;
    }

    public CornerTextViewHolder setTextEnable(boolean enabled) {
        if (tvContent != null) {
            tvContent.setEnabled(enabled);
        }
        return this;
    }

    public CornerTextViewHolder setTextClickable(boolean clickable) {
        if (tvContent != null) {
            tvContent.setClickable(clickable);
        }
        return this;
    }

    public CornerTextViewHolder setImageViewClick(Action1<CornerTextViewHolder> action1) {
        // Rows without an image view skip subscribing, so the call is a no-op there.
        if (imageView1 == null) {
            return this;
        }
        RxUtil.click(imageView1).subscribe(aVoid -> action1.call(this));
        return this;
    }

    public CornerTextViewHolder setImageViewDrawable(Drawable drawable) {
        if (imageView1 != null) {
            imageView1.setImageDrawable(drawable);
        }
        return this;
    }

    public CornerTextViewHolder setImageViewClickable(boolean clickable) {
        if (imageView1 != null) {
            imageView1.setClickable(clickable);
            imageView1.setFocusable(clickable);
            imageView1.setFocusable(clickable);
        }
        return this;
    }

    public CornerTextViewHolder setTextDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        tvContent.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }

    public CornerTextViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    /**
     * Paints textView1 blue with the primary colour when the input passes the phone check, and
     * gray otherwise. It does this once now for the current text, then again on every text change
     * through the subscription. Rows without textView1 are left untouched.
     */
    public void verifyNum() {

        if (textView1 != null) {
            if (VerifyChar.getInstance(getActivity()).with(getInputText()).phoneNumberValid("")
                    .isValidNoShowoast()) {
                textView1.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                textView1.setBackgroundResource(R.drawable.shape_corner_15_blue_background);
            } else {
                textView1.setTextColor(getActivity().getResources().getColor(R.color.gray));
                textView1.setBackgroundResource(R.drawable.shape_corner_15_gray_background);
            }
            RxUtil.textChanges(tvContent).subscribe(s -> {
                if (VerifyChar.getInstance(getActivity()).with(getInputText()).phoneNumberValid("")
                        .isValidNoShowoast()) {
                    textView1.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                    textView1.setBackgroundResource(R.drawable.shape_corner_15_blue_background);
                } else {
                    textView1.setTextColor(getActivity().getResources().getColor(R.color.gray));
                    textView1.setBackgroundResource(R.drawable.shape_corner_15_gray_background);
                }
            });
        }

    }
}
