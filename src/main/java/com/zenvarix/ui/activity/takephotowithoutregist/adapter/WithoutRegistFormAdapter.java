/*
 * Shows forms in rows of item_without_regist_form_layout. Each row shows its title, serial code
 * and formatted update time, plus a status label chosen by comparing the row's creatorId and
 * ownerId with the logged-in user's code. Taps go to an optional OnItemClickListener. setList
 * replaces all rows and addMoreData appends more.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.WithoutRegistFormSimple;

import java.util.List;

public class WithoutRegistFormAdapter extends BaseQuickAdapter<WithoutRegistFormSimple, BaseViewHolder> {

    /**
     * Used only to look up colours in setState, so it must be non-null before any row is bound.
     */
    public Context mContext;

    private List<WithoutRegistFormSimple> data;

    public WithoutRegistFormAdapter(Context context) {
        super(R.layout.item_without_regist_form_layout);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final WithoutRegistFormSimple item) {
        helper.setTextView(R.id.tv_title, item.title);
        // Appending an empty string turns a null baseInfoCode into the text "null" instead of
        // failing.
        helper.setTextView(R.id.tv_serial_number, item.baseInfoCode + "");
        helper.setTextView(R.id.tv_time, TimeUtil.format(item.updateTimestamp, "yyyy-MM-dd HH:mm:ss"));

        setState((TextView) helper.findViewById(R.id.tv_status),item);
        // The listener is read when the row is clicked, not when it is bound, so one set after
        // binding still works. With no listener set, taps do nothing.
        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(item);
                }
            }
        });
    }

    public void setList(List<WithoutRegistFormSimple> liChoiceForms) {
        data = liChoiceForms;
        setNewData(liChoiceForms);
        notifyDataSetChanged();
    }

    public void addMoreData(List<WithoutRegistFormSimple> liChoiceForms) {
        addData(liChoiceForms);
    }

    /**
     * Only makes every row rebind; this adapter keeps no selection of its own to clear.
     */
    public void cleanSelectItem() {
        notifyDataSetChanged();
    }

    /**
     * The four branches cover every combination of the two matches, so exactly one label is set.
     * If the user is both creator and owner, the label is 已创建. If the user is creator only, or
     * neither, the label is 已授权 in red_light. If the user is owner only, the label is 被授权 in
     * green_light. creatorId and ownerId must be non-null, because equals is called on them.
     */
    private void setState(TextView tvStatus,WithoutRegistFormSimple simple) {
        if (simple.creatorId.equals(UserModel.getInstance().getUserCode()) &&
                simple.ownerId.equals(UserModel.getInstance().getUserCode())) {
            tvStatus.setText("已创建");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_text_444));
        } else if (simple.creatorId.equals(UserModel.getInstance().getUserCode()) &&
                !simple.ownerId.equals(UserModel.getInstance().getUserCode())) {
            tvStatus.setText("已授权");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_light));
        } else if (!simple.creatorId.equals(UserModel.getInstance().getUserCode()) &&
                simple.ownerId.equals(UserModel.getInstance().getUserCode())) {
            tvStatus.setText("被授权");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.green_light));
        } else if (!simple.creatorId.equals(UserModel.getInstance().getUserCode()) &&
                !simple.ownerId.equals(UserModel.getInstance().getUserCode())) {
            tvStatus.setText("已授权");
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_light));
        }
    }

    public interface OnItemClickListener {
        void onClick(WithoutRegistFormSimple item);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
