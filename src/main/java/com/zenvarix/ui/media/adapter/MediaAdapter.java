/*
 * Renders media records, held as JSON objects, into one shared row layout, choosing how to fill it
 * from a media type string fixed at construction. Type-one media fill a name title, cost type,
 * subdivision, activity form, enabled state, approval status and code. Type-two media add an
 * address built from several fields. Cinema rows take their title from each row's activityStyle
 * and show the raw address field. Every labelled value is formatted into a string resource and
 * passed through Html.fromHtml, so those resources may carry markup.
 */
package com.zenvarix.ui.media.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

/**
 * 工程：MediaAdapter
 * 描述：不同的媒体使用不用的skin
 */
public class MediaAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

    /**
     * activityStyle values that getTitle recognises when picking a cinema row's title.
     */
    private static final String DRAMA = "DRAMA";//剧场
    private static final String CINEMA1 = "CINEMA_1";//影城1
    private static final String CINEMA2 = "CINEMA_2";
    private static final String ROOMIN = "ROOM_IN";//终端-室内

    /**
     * Fixed for the adapter's life, so every row in the list uses the same binder.
     */
    private String type;
    private Activity mActivity;

    public MediaAdapter(String type, Activity activity) {
        super(R.layout.item_media_layout);
        this.type = type;
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Ason item) {
        // type must be non-null, because switching on a null String throws NullPointerException;
        // an unlisted type binds nothing and leaves the inflated layout as it is.
        switch (type) {
            case "TV":
            case "BROADCAST":
            case "PAPER_MEDIA":
            case "NETWORK":
            case "EVENT":
            case "PLAN_MAKING":
                bindViewTypeOne(helper, item);
                break;
            case "TRANSPORT":
            case "HIGH_SPEED_OUTDOOR":
            case "URBAN_OUTDOOR":
            case "TERMINALPRODUCTION":
                bindViewTypeTwo(helper, item);
                break;
            case "CINEMA":
                bindFilmType(helper, item);
                break;
        }
    }

    private void bindFilmType(BaseViewHolder viewHolder, Ason item) {
        // cell title
        viewHolder.setText(R.id.tv_title, getTitle(item));
        // 费用类型
        viewHolder.setText(R.id.tv_type, Html.fromHtml(getString(R.string.text_cost_type_, item.getString("costTypeName", ""))));
        // 细分类型
        viewHolder.setText(R.id.text1, Html.fromHtml(getString(R.string.text_small_type_, item.getString("subdivisionName", ""))));
        // 活动形式
        viewHolder.setText(R.id.text2, Html.fromHtml(getString(R.string.text_activity_form_, item.getString("activityStyleName", ""))));
        // 是否停用
        viewHolder.setText(R.id.text3, Html.fromHtml(getString(R.string.text_media_status_, mActivity.getString(item.getBool("stop") ? R.string.text_stop_use :
                R.string.text_start_use))));

        // A missing or empty processStatus shows as an empty value after the label.
        viewHolder.setText(R.id.text4, Html.fromHtml(getString(R.string.text_media_approval_status_, TextUtils.isEmpty(item.getString("processStatus")) ? "" :
                item.getString("processStatus"))));
        viewHolder.setText(R.id.text5, Html.fromHtml(getString(R.string.text_media_code_, TextUtils.isEmpty(item.getString("mediaCode")) ? "" : item.getString("mediaCode"))));
        // Visibility is set in both branches because a recycled holder may still carry the
        // previous row's state.
        if (item.has("address")) {
            viewHolder.getView(R.id.text6).setVisibility(View.VISIBLE);
            // Cinema rows show only the address field, not the province/municipality/county join
            // used by type two.
            viewHolder.setText(R.id.text6, Html.fromHtml(getString(R.string.text_media_address_, item.getString("address", ""))));
        } else {
            viewHolder.getView(R.id.text6).setVisibility(View.GONE);
        }
    }

    private void bindViewTypeOne(BaseViewHolder viewHolder, Ason item) {
        // cell title
        viewHolder.setText(R.id.tv_title, getString(R.string.text_media_name_, item.getString("mediaName", "")));
        // 费用类型
        viewHolder.setText(R.id.tv_type, Html.fromHtml(getString(R.string.text_cost_type_, item.getString("costTypeName", ""))));
        // subdivisionName
        viewHolder.setText(R.id.text1, Html.fromHtml(getString(R.string.text_small_type_, item.getString("subdivisionName", ""))));
        //  活动形式
        viewHolder.setText(R.id.text2, Html.fromHtml(getString(R.string.text_activity_form_, item.getString("activityStyleName", ""))));
        // 是否停用
        viewHolder.setText(R.id.text3, Html.fromHtml(getString(R.string.text_media_status_, mActivity.getString(item.getBool("stop") ? R.string.text_stop_use :
                R.string.text_start_use))));
        // 审批状态
        viewHolder.setText(R.id.text4, Html.fromHtml(getString(R.string.text_media_approval_status_, TextUtils.isEmpty(item.getString("processStatus")) ? "" :
                item.getString("processStatus"))));
        // 媒体编码
        viewHolder.setText(R.id.text5, Html.fromHtml(getString(R.string.text_media_code_, !TextUtils.isEmpty(item.getString("mediaCode")) ? item.getString("mediaCode") : "")));

    }

    private void bindViewTypeTwo(BaseViewHolder viewHolder, Ason item) {
        // Type two is type one plus an address line, so it fills the shared fields first.
        bindViewTypeOne(viewHolder, item);
        // 媒体地址
        if (item.has("address")) {
            viewHolder.getView(R.id.text6).setVisibility(View.VISIBLE);
            // The address is joined by getAddress; for example, province "A", municipality "B", no
            // county and address "C" give "ABC".
            viewHolder.setText(R.id.text6, Html.fromHtml(getString(R.string.text_media_address_, getAddress(item))));
        } else {
            viewHolder.getView(R.id.text6).setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the varargs as format arguments to the activity's getString.
     */
    private String getString(int resId, Object... args) {
        return mActivity.getString(resId, args);
    }

    /**
     * 这里有四种类型页面 cell title 分别会显示如下内容:
     * 1. 剧目名称
     * 2. 影城名称
     * 3. 媒体名称
     * 4. 媒体名称
     */
    private String getTitle(Ason item) {
        // A row with no or an empty activityStyle gets an empty title.
        String activityStyle = item.getString("activityStyle");
        if (TextUtils.isEmpty(activityStyle)) {
            return "";
        }
        // Each known style joins a label resource with one field; for example, DRAMA with
        // channelName "X" gives the play-name label followed by "X". CINEMA_2 and ROOM_IN both use
        // the media-name label, and unknown styles give "".
        switch (activityStyle) {
            case DRAMA:
                return getString(R.string.text_play_name) + item.getString("channelName", "");
            case CINEMA1:
                return getString(R.string.text_cinema_name) + item.getString("theaterName", "");
            case CINEMA2:
                return getString(R.string.text_media_name) + item.getString("mediaName", "");
            case ROOMIN:
                return getString(R.string.text_media_name) + item.getString("mediaName", "");
            default:
                return "";
        }
    }

    /**
     * 拼接地址
     */
    private String getAddress(Ason item) {
        // Missing parts default to "" with no separators, so a row holding only an address yields
        // just that address.
        return item.getString("province", "") + item.getString("municipality", "")
                + item.getString("county", "") + item.getString("address", "");
    }
}
