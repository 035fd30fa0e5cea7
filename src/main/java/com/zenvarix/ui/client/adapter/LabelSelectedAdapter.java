/*
 * ListView adapter for selected terminal labels, recycling rows through a ViewHolder kept in the
 * row tag. Labels marked as added show a delete icon and black text, and the rest show gray text
 * with no icon. A delete tap is passed to the ListItemClickHelpWithID callback, and the list is
 * then redrawn.
 */
package com.zenvarix.ui.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivia.app.R;
import com.zenvarix.ui.client.model.TerminalLabel;

import java.util.List;

public class LabelSelectedAdapter extends BaseAdapter {

    private List<TerminalLabel> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    private ListItemClickHelpWithID mCallback;

    public LabelSelectedAdapter(Context mContext, List<TerminalLabel> mDatas, ListItemClickHelpWithID mCallback) {
        super();
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mCallback = mCallback;
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return mDatas != null ? mDatas.size() : 0;
    }

    public Object getItem(int position) {
        // Returns the position itself, not the TerminalLabel.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse. Otherwise the holder is read
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_terminal_label_selected_layout, null);
            holder = new ViewHolder();
            holder.mLableDesTv = (TextView) convertView.findViewById(R.id.tv_label_des);
            holder.mDelIv = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mLableDesTv.setText(mDatas.get(position).getTagDesc());
        // The colour and icon are set in both branches so a recycled row never keeps the previous
        // label's state.
        if (mDatas.get(position).isAdd()) {
            holder.mDelIv.setVisibility(View.VISIBLE);
            holder.mLableDesTv.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            holder.mDelIv.setVisibility(View.GONE);
            holder.mLableDesTv.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        // Copies the values into finals for the lambda. The callback gets the icon view, the row
        // view, the position, the icon's view id and the description.
        final int id=holder.mDelIv.getId();
        final int p=position;
        final String desc=mDatas.get(position).getTagDesc();
        final View v=convertView;
        holder.mDelIv.setOnClickListener((view) -> {
                mCallback.onClick(view,v,p,id,desc);
                // Runs after the callback, so any change the callback made to the data list shows
                // at once.
                LabelSelectedAdapter.this.notifyDataSetChanged();
        });
        return convertView;
    }

    static class ViewHolder {
        public TextView mLableDesTv;
        public ImageView mDelIv;
    }
}
