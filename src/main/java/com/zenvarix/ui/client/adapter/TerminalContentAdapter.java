/*
 * Binds Ason records into a row with a header line, up to three formatted text lines and a
 * container for extra lines; the constructor's type picks the fields. Type 1 shows a visit's
 * visitor and summary. Type 3 shows the visitor and adds a name line and a price line for each
 * entry in the pkvo array. Types 4 and 5 show an activity form by formNo, with creation time and
 * support amount, or start and end dates. Each label/value pair is filled into text_two_text and
 * parsed as HTML; other type values bind nothing.
 */
package com.zenvarix.ui.client.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.biz.util.PriceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

public class TerminalContentAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
    private Context context;
    /**
     * Fixed for the adapter's life, so every row uses the same case of the switch in convert.
     */
    private int type;

    public TerminalContentAdapter(int type, Context context) {
        super(R.layout.item_terminal_content_layout);
        this.type = type;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        switch (type) {
            case 1:
                // 拜访人
                Spanned text1 = Html.fromHtml(context.getString(R.string.text_two_text, "拜访人", item.getString("visitEmployeeName", "")));
                // 拜访总结
                Spanned text2 = Html.fromHtml(context.getString(R.string.text_two_text, "拜访总结", item.getString("summary", "")));

                // With null as the third text, initData hides text3 for visit rows.
                initData(helper, item.getString("visitDate"), text1, text2, null);
                break;
            case 3:
                Spanned visitor = Html.fromHtml(context.getString(R.string.text_two_text, "拜访人", item.getString("visitEmployeeName", "")));

                // With no pkvo array, this case binds nothing at all for the row.
                if (item.getJsonArray("pkvo") != null) {
                    LinearLayout layout = (LinearLayout) helper.getView(R.id.layout);
                    // Rows are recycled, so product lines added for an earlier item must be
                    // removed here or they would pile up.
                    layout.removeAllViews();
                    helper.setText(R.id.tv_date, item.getString("visitDate"));
                    helper.setText(R.id.text1, visitor);
                    helper.setViewVisible(R.id.text2, View.GONE);
                    helper.setViewVisible(R.id.text3, View.GONE);
                    // Each product adds two lines, name then price, so three products yield six
                    // extra TextViews.
                    for (Ason ason : Ason.deserializeList(item.getJsonArray("pkvo"), Ason.class)) {
                        Spanned productName = Html.fromHtml(context.getString(R.string.text_two_text, "商品名称", ason.getString("productName", "")));
                        addTextItem(layout, productName);
                        // The price is read as an int, formatted by PriceUtil.format, and given
                        // the 元 suffix.
                        Spanned salePrice = Html.fromHtml(context.getString(R.string.text_two_text, "售价", PriceUtil.format(ason.getInt("salePrice")) + "元"));
                        addTextItem(layout, salePrice);
                    }
                }
                break;
            case 4:
                // 活动名称
                Spanned text1_4 = Html.fromHtml(context.getString(R.string.text_two_text, "活动名称", item.getString("activityTypeNameSub", "")));
                // 创建时间
                Spanned text2_4 = Html.fromHtml(context.getString(R.string.text_two_text, "创建时间", item.getString("createTimestamp", "")));
                // 厂方支持金额
                Spanned text3_4 = Html.fromHtml(context.getString(R.string.text_two_text, "厂方支持金额", PriceUtil.format(item.getInt("compayAmount")) + "元"));
                // The header slot tv_date holds the form number here, not a date.
                initData(helper, item.getString("formNo"), text1_4, text2_4, text3_4);
                break;
            case 5:
                // 活动名称
                Spanned text1_5 = Html.fromHtml(context.getString(R.string.text_two_text, "活动名称", item.getString("activityTypeNameSub", "")));
                // 开始时间
                Spanned text2_5 = Html.fromHtml(context.getString(R.string.text_two_text, "开始时间", item.getString("sDate", "")));
                // 结束时间
                Spanned text3_5 = Html.fromHtml(context.getString(R.string.text_two_text, "结束时间", item.getString("eDate")));
                initData(helper, item.getString("formNo"), text1_5, text2_5, text3_5);
                break;
        }
    }

    /**
     * Fills the header and the first two lines on every call; text3 is shown only when it is
     * non-empty.
     */
    private void initData(BaseViewHolder helper, String date, Spanned text1, Spanned text2, Spanned text3) {
        // 日期
        helper.setText(R.id.tv_date, date);
        helper.setText(R.id.text1, text1);
        helper.setText(R.id.text2, text2);
        // Visibility is set on both branches because a reused row may still carry the state from
        // its previous item.
        if (!TextUtils.isEmpty(text3)) {
            helper.setViewVisible(R.id.text3, View.VISIBLE);
            helper.setText(R.id.text3, text3);
        } else helper.setViewVisible(R.id.text3, View.GONE);
    }

    /**
     * Appends a plain full-width TextView that wraps its height, so the lines stack in the order
     * they are added.
     */
    private void addTextItem(LinearLayout layout, Spanned text) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        layout.addView(textView);
    }
}
