/*
 * Row view holder for one visit item: it finds the name, status and date text views, starts them
 * blank with an arrow drawable at the right of the name, and lets the adapter fill them for each
 * row. Each setter skips a view the layout lacks, so a layout without one of these ids still
 * binds. setChecked switches the status text and the trailing drawable together, so a recycled row
 * that becomes unchecked again returns to its starting look.
 */
package com.zenvarix.ui.date.visit;

import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.DrawableHelper;
import com.quavivia.app.R;

public class VisitItemHolder extends BaseViewHolder
{
    public TextView txtName, txtStatus, txtDate;

    public VisitItemHolder(View itemView)
    {
        super(itemView);
        txtName = (TextView) itemView.findViewById(R.id.txt_name);
        txtStatus = (TextView) itemView.findViewById(R.id.txt_status);
        txtDate = (TextView) itemView.findViewById(R.id.txt_date);
        if (txtName != null)
        {
            txtName.setCompoundDrawables(null, null, DrawableHelper.getDrawableWithBounds(txtName.getContext(), R.drawable.ic_arrow_right), null);
        }
        if (txtStatus != null)
        {
            txtStatus.setText("");
        }
        if (txtDate != null)
        {
            txtDate.setText("");
        }
    }

    public void setDate(String date)
    {
        if (txtDate != null)
        {
            txtDate.setText(date == null ? "" : date);
        }

    }

    public void setText(String text)
    {
        if (txtName != null) txtName.setText(text == null ? "" : text);
    }

    public void setTag(Object tag)
    {
        if (txtName != null) txtName.setTag(tag);
    }

    public void setOnClickListener(final View.OnClickListener listener)
    {
        // The listener receives txtName rather than the clicked row, because the adapter stores
        // the item as txtName's tag through setTag; click handlers read the item from the view
        // they are given.
        itemView.setOnClickListener(view->{
            if (listener != null) listener.onClick(txtName);
        });
    }

    public void setChecked(boolean checked)
    {
        if (checked)
        {
            if (txtStatus != null)
                txtStatus.setText(R.string.text_visit_item_status_complete);
            if (txtName != null)
                txtName.setCompoundDrawables(null, null, DrawableHelper.getDrawableWithBounds(txtName.getContext(), R.drawable.vector_right), null);
        } else
        {
            if (txtStatus != null)
                txtStatus.setText("");
            if (txtName != null)
                txtName.setCompoundDrawables(null, null, DrawableHelper.getDrawableWithBounds(txtName.getContext(), R.drawable.ic_arrow_right), null);
        }
    }
}
