/*
 * Provides an abstract three-part selector bar whose left, middle and right text views each open a
 * dropdown list anchored under them. The constructor inflates the bar, styles the three views,
 * lets the subclass load data through initData and then wires clicks. A click builds a popup list
 * whose PopupAdapter is keyed by the clicked view's id, and asks the subclass to fill it through
 * setPopupData. The chosen row is reported through itemSelectedEvent before the popup is
 * dismissed. The abstract hooks are package-private, so subclasses must live in this package.
 */
package com.zenvarix.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.biz.util.Utils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;

public abstract class PositionSpinner extends LinearLayout implements View.OnClickListener {
    protected TextView mSpinnerLeftTxt;
    protected TextView mSpinnerMidTxt;
    protected TextView mSpinnerRightTxt;
    /**
     * Set by setPositionDataChanged; the shown code only stores it, leaving subclasses to call
     * onPositionDataNotify.
     */
    public PositionSpinner.PositionDataChanged mPositionDataChanged;

    public PositionSpinner(Context context) {
        this(context, (AttributeSet) null);
    }

    public PositionSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PositionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflate(this.getContext(), R.layout.item_line_3_spinner, this);
        this.mSpinnerLeftTxt = (TextView) this.findViewById(R.id.spinner_left);
        this.mSpinnerMidTxt = (TextView) this.findViewById(R.id.spinner_middle);
        this.mSpinnerRightTxt = (TextView) this.findViewById(R.id.spinner_right);
        // These run inside the superclass constructor, so a subclass's initData executes before
        // that subclass's own field initializers and constructor body, and fields it sets here may
        // be overwritten afterwards.
        this.initView();
        this.initData();
        this.setListener();
    }

    public void initView() {
        this.mSpinnerLeftTxt.setBackgroundResource(R.drawable.shape_gray_white_corner_10);
        this.mSpinnerMidTxt.setBackgroundResource(R.drawable.shape_gray_white_corner_10);
        this.mSpinnerRightTxt.setBackgroundResource(R.drawable.shape_gray_white_corner_10);
        // Each view gets a down-arrow on its right edge so it reads as a dropdown.
        Utils.setTextViewVectorDrawable(this.getContext(), this.mSpinnerLeftTxt, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(this.getContext(), this.mSpinnerMidTxt, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(this.getContext(), this.mSpinnerRightTxt, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
    }

    abstract void initData();

    private void showPopupWindow(View anchorView) {
        // Each click builds a fresh list, adapter and window, so nothing from an earlier popup is
        // reused.
        View popupWindowView = LayoutInflater.from(this.getContext()).inflate(R.layout.activity_xrecyclerview, (ViewGroup) null);
        XRecyclerView recyclerView = (XRecyclerView) popupWindowView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        PopupAdapter adapter = new PopupAdapter(anchorView.getId());
        adapter.setContentType(PopupAdapter.ContentType.wrap_content);
        // The window is as wide as the tapped view and 200 dp tall, converted to pixels; passing
        // true makes it focusable, and with outside touch enabled a tap outside dismisses it.
        final PopupWindow popupWindow = new PopupWindow(recyclerView, anchorView.getWidth(), Utils.dip2px(200.0F), true);
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.color.white));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorView);
        // Selection is reported before dismissing, with the anchor view so the subclass can tell
        // which column chose.
        adapter.setOnItemClickListener((a, view, position) -> {
            this.itemSelectedEvent(anchorView, position, adapter);
            popupWindow.dismiss();
        });
        recyclerView.setAdapter(adapter);
        // Data is supplied after the adapter is attached and the window shown, keyed by the
        // anchor's id so the subclass knows which column to load.
        this.setPopupData(anchorView.getId(), adapter);
        adapter.setEmptyView(R.layout.item_empty_list_layout, this);
    }

    private void setListener() {
        this.mSpinnerLeftTxt.setOnClickListener(this);
        this.mSpinnerMidTxt.setOnClickListener(this);
        this.mSpinnerRightTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three ids open the same popup, whose anchor id then picks both the adapter's column
        // and the data set; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.spinner_left:
                this.showPopupWindow(v);
                break;
            case R.id.spinner_middle:
                this.showPopupWindow(v);
                break;
            case R.id.spinner_right:
                this.showPopupWindow(v);
        }

    }

    abstract void itemSelectedEvent(View anchorView, int position, PopupAdapter adapter);

    abstract void setPopupData(int viewId, PopupAdapter adapter);

    abstract void setPositionInfo(int viewId, int position, PopupAdapter adapter);

    public void setPositionDataChanged(PositionSpinner.PositionDataChanged positionDataChanged) {
        this.mPositionDataChanged = positionDataChanged;
    }

    public TextView getSpinnerLeftTxt() {
        return this.mSpinnerLeftTxt;
    }

    public TextView getSpinnerMidTxt() {
        return this.mSpinnerMidTxt;
    }

    public TextView getSpinnerRightTxt() {
        return this.mSpinnerRightTxt;
    }

    public interface PositionDataChanged {
        void onPositionDataNotify();
    }
}
