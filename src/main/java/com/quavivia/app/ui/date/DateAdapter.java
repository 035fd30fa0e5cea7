/*
 * Binds a visit-plan list into a RecyclerView whose first row is a summary header and whose
 * remaining rows are terminals held as Ason records. setList stores the four header counts
 * together with the records, and each adapter position after 0 maps to list index position minus
 * one through getListPosition. Each terminal row shows the name, channel, visit condition, status
 * text, avatar and distance from the cached current location. Taps on a row go to map navigation,
 * a full-screen image viewer or the registered ItemOnClickListener, depending on the view tapped.
 */
package com.quavivia.app.ui.date;

import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.http.LocationCache;
import com.biz.sfa.widget.list.TableAdapter;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.util.BaiduActionUtil;

import java.text.DecimalFormat;
import java.util.List;

public class DateAdapter extends BaseRecyclerViewAdapter<Ason> {

    private int totalNum;
    private int checkedNum;
    private int uncheckedNum;
    private int reportNum;

    /**
     * Two fixed decimals, so a distance of 1534.2 metres becomes "1.53" before the km suffix is
     * added.
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private TableAdapter.ItemOnClickListener itemOnClickListener;

    public void setItemOnClickListener(TableAdapter.ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and gets view type 1; onCreateViewHolder and onBindViewHolder
        // both branch on that value.
        if (position == 0) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    public void setList(List<Ason> list, int totalNum, int checkedNum, int uncheckedNum, int reportNum) {
        this.totalNum = totalNum;
        this.uncheckedNum = uncheckedNum;
        this.checkedNum = checkedNum;
        this.reportNum = reportNum;
        // The counts are stored before the list is handed to the base class, so a header rebound
        // during that update reads the new values.
        super.setList(list);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header with its counts.
        return super.getItemCount() + 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new BaseViewHolder(inflater(R.layout.item_terminal_visit_header_layout, parent));
        }
        return new BaseViewHolder(inflater(R.layout.item_terminal_visit_layout, parent));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            holder.setTextView(R.id.tv_total, getString(R.string.text_plan_count, totalNum));
            holder.setTextView(R.id.tv_visit, getString(R.string.text_finish_count, checkedNum));
            holder.setTextView(R.id.tv_un_visit, getString(R.string.text_unfinish_count, uncheckedNum));
            holder.setTextView(R.id.tv_report, getString(R.string.text_report_count, reportNum));
        } else {
            // Skips past the header: adapter position 3 reads list index 2.
            Ason item = getItem(getListPosition(position));
            if (item != null) {
                // The record is kept as the row's tag and read back by the row click listener set
                // below.
                holder.itemView.setTag(item);
                holder.setTextView(R.id.tv_name, item.get("terminalName", ""));
                holder.setTextView(R.id.tv_channel_type, item.get("channelType", ""));
                holder.setTextView(R.id.tv_visit_condition, item.get("visitConditionDesc", ""));
                TextView mTvLocation = (TextView) holder.findViewById(R.id.tv_location);
                if (mTvLocation != null) {
                    mTvLocation.setSingleLine(true);
                    // Missing coordinates default to "0", which gives LatLng(0, 0). The tag
                    // carries the point into the click handler, so the lambda captures no row
                    // data.
                    mTvLocation.setTag(new LatLng(Utils.getDouble(item.get("latitude", "0")), Utils.getDouble(item.get("longitude", "0"))));
                    mTvLocation.setOnClickListener(v -> {
                        Object tag = v.getTag();
                        if (tag instanceof LatLng) {
                            LatLng data = (LatLng) tag;
                            BaiduActionUtil.invokingBD(getActivity(), data.latitude + "", data.longitude + "");
                        }
                    });
                }
                LatLng endPoint = new LatLng(Utils.getDouble(item.get("latitude", "0")), Utils.getDouble(item.get("longitude", "0")));
                // Measured from the position held in LocationCache, so the result depends on the
                // last fix stored there; the value is also written back into the record under
                // "distance".
                double distance = DistanceUtil.getDistance(new LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon()), endPoint);
                item.put("distance", distance);
                // Metres divided by 1000, so 2500 is shown as "2.50km".
                holder.setText(R.id.tv_distance, df.format(distance / 1000) + "km");

                holder.setText(R.id.tv_visit_status, getStatusString(item.get("visitStatus", "")));
                String icon = "";
                // terminalIcon holds comma-separated paths, and the first one becomes the avatar.
                // A value made only of commas, such as ",", splits to an empty array, and the
                // catch then leaves icon empty.
                if (!TextUtils.isEmpty(item.getString("terminalIcon"))) {
                    try {
                        icon = item.getString("terminalIcon").split(",")[0];
                    } catch (ArrayIndexOutOfBoundsException e) {

                    }
                }
                LoadImageUtil.Builder().load(icon).build().imageOptions(R.color.color_d2d2d2).displayImage((CustomDraweeView) holder.getView(R.id.avatar));
                // The viewer receives every comma-separated entry, not only the one used for the
                // avatar.
                holder.getView(R.id.avatar).setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(item.getString("terminalIcon"))) {
                        showImageDialog(Lists.newArrayList(item.getString("terminalIcon").split(",")));
                    }
                });
            }
            // Set even when the record is null; the tag checks keep a click from reaching the
            // listener unless the tag is an Ason.
            holder.itemView.setOnClickListener(v -> {
                if (itemOnClickListener != null && v.getTag() != null) {
                    if (v.getTag() instanceof Ason) {
                        Ason tag = (Ason) v.getTag();
                        itemOnClickListener.onClick(tag);
                    }
                }
            });
        }
    }

    private void showImageDialog(List<String> imageList) {
        List<String> mList = Lists.newArrayList();
        if (imageList != null && imageList.size() > 0) {
            for (String imagePath : imageList) {
                if (!TextUtils.isEmpty(imagePath)) {
                    if (imagePath.contains("https://")) {
                        mList.add(LoadImageUtil.Builder().load(imagePath).getImageLoadUri().toString());
                    } else {
                        mList.add(LoadImageUtil.Builder().loadFile(imagePath).getImageLoadUrl());
                    }
                }
            }
        }
        new ImageViewer.Builder<>(getActivity(), mList)
                .setStartPosition(0)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .show();
    }

    private CharSequence getStatusString(String visitStatus) {
        // Known statuses map to string resources parsed as HTML; any other value yields an empty
        // status text.
        switch (visitStatus) {
            case "UN_VISIT":
                return Html.fromHtml(getString(R.string.text_un_visit));
            case "IN_VISIT":
                return Html.fromHtml(getString(R.string.text_in_visit));
            case "VISITED":
                return Html.fromHtml(getString(R.string.text_have_visit));
            case "REPORT":
                return Html.fromHtml(getString(R.string.text_status_report));
        }
        return "";
    }

    private int getIndexPosition(int position) {
        return position - 1;
    }

    @Override
    public int getListPosition(int position) {
        return position - 1;
    }
}
