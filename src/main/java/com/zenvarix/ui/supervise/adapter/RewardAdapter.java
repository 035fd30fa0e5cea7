/*
 * Renders each reward record as a vertical card of label and value rows, built in code into the
 * item's LinearLayout during binding. Activity types 211301, 211302 and 211701 all get the same
 * card; any other type leaves the item layout as inflated or as last bound. setList and
 * addMoreData wrap the base adapter's replace and append.
 */
package com.zenvarix.ui.supervise.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.List;

public class RewardAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
    public Context mContext;
    public String mActivityType;

    public RewardAdapter(Context context, String activityType) {
        super(R.layout.item_reward_layout);
        mContext = context;
        mActivityType = activityType;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Ason item) {
        // The adapter position is used to number the card title.
        int position = helper.getAdapterPosition();
        if (mActivityType.equals("211301")) {
            initHotelProductReward(position, item, (LinearLayout) helper.getView(R.id.item));
        } else if (mActivityType.equals("211302")) {
            initHotelProductReward(position, item, (LinearLayout) helper.getView(R.id.item));
        } else if (mActivityType.equals("211701")) {
            initHotelProductReward(position, item, (LinearLayout) helper.getView(R.id.item));
        }
    }

    public void setList(List<Ason> items) {
        setNewData(items);
        notifyDataSetChanged();
    }

    public void addMoreData(List<Ason> newDatas) {
        addData(newDatas);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    public void setOnListener(onListener onListener) {
        this.onListener = onListener;
    }

    private onListener onListener;

    private void createItem(final String title, Object value, LinearLayout layout) {
        // The value becomes text by concatenation, so a null shows as the word null.
        HorizontalViewHolder.addTextViewItem(mContext, title, value + "", layout);
    }

    private void initHotelProductReward(int position, Ason item, LinearLayout layout) {
        // Rows are added on each bind, so the old ones are cleared first; otherwise a recycled
        // view would stack rows from earlier items.
        layout.removeAllViews();
        // Cards are numbered from one, e.g. position 0 gives 奖卡1.
        createItem("奖卡" + (position + 1), "", layout);
        createItem("产品名称", item.get("productName"), layout);
        createItem("个性化数量（瓶）", item.get("personalNum"), layout);
        // A missing or non-numeric field shows as 0.0. Whole numbers display as doubles, so 12
        // becomes "12.0".
        createItem("个性化单价（元）", Utils.getDouble(item.get("personalPrice") + ""), layout);
        createItem("个性化金额（元）", Utils.getDouble(item.get("personalAmount") + ""), layout);
        // The ratio is shown with a percent sign appended, e.g. 30 becomes 30%.
        createItem("厂方支持比例", item.get("personalCompanyScale") + "%", layout);
        createItem("兑现金额（元）", Utils.getDouble(item.get("personalPayAmount") + ""), layout);
        createItem("姓名", item.get("personName"), layout);
        createItem("号码", item.get("contactNumber"), layout);
        createItem("备注", item.get("remark"), layout);
        HorizontalViewHolder.addBigDividerView(mContext, layout);
    }

    public interface onListener {
        void select(boolean isSelect, int position);
    }

}
