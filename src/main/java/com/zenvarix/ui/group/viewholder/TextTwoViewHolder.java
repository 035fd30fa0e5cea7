/*
 * Builds a two-column label/value row, inflating it into a parent and filling both texts in one of
 * two createView overloads. The label comes from a string resource id or a plain String, and the
 * value is parsed as HTML. Margins and value colour can then be chained.
 */
package com.zenvarix.ui.group.viewholder;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.quavivia.app.R;

public class TextTwoViewHolder extends BaseViewHolder{

    public TextTwoViewHolder(View itemView) {
        super(itemView);
        // Both fields are declared further down as package-private, which lets the static
        // factories write them directly.
        textView1 = itemView.findViewById(R.id.textView1);
        textView2 = itemView.findViewById(R.id.textView2);
    }

    public TextTwoViewHolder setMarginsWithDP(float l, float t, float r, float b){
        Utils.setMarginsWithDP(itemView,l,t,r,b);
        return this;
    }

    public static TextTwoViewHolder createView(ViewGroup viewGroup,int id, String value2) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_two_text_layout, viewGroup, false);
        viewGroup.addView(view);
        TextTwoViewHolder textViewHolder = new TextTwoViewHolder(view);
        // This is the int overload of setText, so id must be a string resource id, not a number to
        // display.
        textViewHolder.textView1.setText(id);
        // Html.fromHtml turns markup in value2 into styled text, so tags such as font colour
        // render instead of showing as literal text.
        textViewHolder.textView2.setText(Html.fromHtml(value2));
        return textViewHolder;
    }

    public static TextTwoViewHolder createView(ViewGroup viewGroup, String idString, String value2) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_two_text_layout, viewGroup, false);
        viewGroup.addView(view);
        TextTwoViewHolder textViewHolder = new TextTwoViewHolder(view);
        textViewHolder.textView1.setText(idString);
        textViewHolder.textView2.setText(Html.fromHtml(value2));
        return textViewHolder;
    }
    TextView textView1, textView2;

    public TextTwoViewHolder setTextRedColor(int color) {
        // color is a color resource id, resolved through the view's resources. Passing an ARGB
        // value here would be treated as a resource id.
        textView2.setTextColor(textView2.getResources().getColor(color));
        return this;
    }

    public TextTwoViewHolder setBottomLineVisible(boolean show) {
       return this;
    }
}
