/*
 * Feeds the visit list with one header row followed by the visit items held by the base adapter.
 * getItemCount adds one for the header, getItemViewType reports HEAD for position 0, and
 * onBindViewHolder subtracts one before reading the list, so adapter position n shows item n-1.
 * The header data, sign-in and sign-out times, completed-item set and click listener are pushed in
 * through setters and read only at bind time, so callers must call notifyDataSetChanged after
 * changing them. It also supplies the color and size for the list's horizontal dividers.
 */
package com.zenvarix.ui.date.visit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.ason.Ason;
import com.baidu.mapapi.model.LatLng;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;
import com.zenvarix.ui.util.BaiduActionUtil;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.Set;

public class VisitMatterAdapter extends BaseRecyclerViewAdapter<VisitItemEnum>
        implements FlexibleDividerDecoration.SizeProvider, FlexibleDividerDecoration.ColorProvider
{
    private Set<String> visitStatusSet;

    public static final int HEAD = 1;

    private View.OnClickListener itemClickListener;

    private Ason headAson;

    private String visitTime;

    private String signoutTime;

    public void setHeadAson(Ason headAson)
    {
        this.headAson = headAson;
    }

    public void setVisitTime(String visitTime)
    {
        this.visitTime = visitTime;
    }

    public void setSignoutTime(String signoutTime)
    {
        this.signoutTime = signoutTime;
    }


    public void setVisitStatusSet(Set<String> visitStatusSet)
    {
        this.visitStatusSet = visitStatusSet;
    }

    public boolean isCheckVisit(VisitItemEnum item)
    {
        // Matching uses the enum's name(), so the set must hold item names; a null item or a null
        // set gives false and the row shows as unchecked.
        return item != null && visitStatusSet != null && visitStatusSet.contains(item.name());
    }

    public void setItemClickListener(View.OnClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == HEAD)
        {
            return new VisitMatterHeadHolder(inflater(R.layout.item_visit_matter_head_layout, parent));

        }
        return new VisitItemHolder(inflater(R.layout.item_visit_matter_layout, parent));
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0) return HEAD;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount()
    {
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position)
    {

        if (getItemViewType(position) == HEAD)
        {
            VisitMatterHeadHolder headHolder = (VisitMatterHeadHolder) holder;
            if (headAson != null)
            {
                headHolder.bindData(headAson);
                // The coordinates are stored as a LatLng tag on the view so the click handler
                // reads them back when clicked; a missing latitude or longitude key falls back to
                // the string "0" before Utils.getDouble converts it.
                headHolder.tvLocation.setTag(new LatLng(Utils.getDouble(headAson.get("latitude", "0")), Utils.getDouble(headAson.get("longitude", "0"))));
                headHolder.tvLocation.setOnClickListener(view -> {
                    Object object = view.getTag();
                    if (object instanceof LatLng)
                    {
                        LatLng latLng = (LatLng) object;
                        // Coordinates are passed on as strings built by concatenation, e.g.
                        // latitude 31.5 becomes "31.5".
                        BaiduActionUtil.invokingBD(getActivity(), "" + latLng.latitude, "" + latLng.longitude);
                    }
                });
            }
        } else
        {
            int itemPosition = getItemPosition(position);
            VisitItemEnum item = getItem(itemPosition);
            if (item == null) return;
            VisitItemHolder itemHolder = (VisitItemHolder) holder;
            itemHolder.setText(item.getVisitItemName());
            itemHolder.setTag(item);
            itemHolder.setOnClickListener(itemClickListener);
            itemHolder.setChecked(isCheckVisit(item));
            // The date is cleared first because rows are recycled; only the SIGNIN and SIGNOUT
            // rows then get a time, and a null time shows as empty through setDate.
            itemHolder.setDate("");
            if (VisitItemEnum.SIGNIN.name().equals(item.name()))
            {
                itemHolder.setDate(visitTime);

            } else if (VisitItemEnum.SIGNOUT.name().equals(item.name()))
            {
                itemHolder.setDate(signoutTime);
            }

        }
    }

    @Override
    public int dividerColor(int position, RecyclerView parent)
    {
        if (position % 2 != 0)
        {
            return SFAApplication.getAppContext().getResources().getColor(R.color.color_eeeeee);
        }
        return SFAApplication.getAppContext().getResources().getColor(R.color.color_eeeeee);

    }

    @Override
    public int dividerSize(int position, RecyclerView parent)
    {
        // Odd divider positions get a 10dp gap converted to pixels, even ones a 1px line, so the
        // sizes alternate down the list.
        if (position % 2 != 0)
            return Utils.dip2px(10f);
        return 1;
    }

    // Adapter positions are shifted by one because of the header row
    private int getItemPosition(int position)
    {
        return position - 1;
    }
}
