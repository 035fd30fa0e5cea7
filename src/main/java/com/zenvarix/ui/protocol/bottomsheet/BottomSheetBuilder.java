/*
 * Static factories that wrap a RecyclerView in a BottomSheetDialog. Each variant adds a one-pixel
 * horizontal divider, attaches the adapter, sets the content view and calls show() before
 * returning, so the caller receives a dialog that is already visible and can keep it to dismiss
 * later. The titled and input variants inflate a layout and wire their Cancel and Confirm views
 * through RxUtil.click. The photo variant builds its own BottomSheetAdapter from
 * BottomSheetMultipleItem.getList and forwards row clicks to the given listener.
 */
package com.zenvarix.ui.protocol.bottomsheet;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import rx.functions.Action1;

public class BottomSheetBuilder {

    /**
     * The RecyclerView is created in code, so it needs a layout manager set here; a RecyclerView
     * without one lays out no rows.
     */
    public static BottomSheetDialog createBottomSheet(Context mContext, BaseQuickAdapter mAdapter) {
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        recyclerView.setAdapter(mAdapter);

        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(recyclerView);
        mDialog.show();

        return mDialog;
    }

    public static BottomSheetDialog createBottomSheet(Context mContext, String title, BaseQuickAdapter mAdapter) {
        // The layout is inflated with a null root, so it is not attached to a parent. Unlike the
        // code-built variants, no layout manager is set on mRecycler here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_list_layout, null, false);
        RecyclerView mRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);
        TextView titleView = (TextView) view.findViewById(R.id.textView1);
        TextView mCancel = (TextView) view.findViewById(R.id.textView2);
        titleView.setText(title);

        mRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        mRecycler.setAdapter(mAdapter);

        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(view);
        mDialog.show();

        // Cancel only dismisses the dialog. Its subscription is made after show(), and the dialog
        // is returned so the caller can also dismiss it.
        RxUtil.click(mCancel).subscribe(o -> {
            mDialog.dismiss();
        });
        return mDialog;
    }

    /**
     * Confirm passes the EditText's current text, which may be an empty string, to mAction1 and
     * then dismisses. Cancel dismisses without calling mAction1.
     */
    public static BottomSheetDialog createBottomSheet(Context mContext, BaseQuickAdapter mAdapter, Action1<String> mAction1) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_input_list_layout, null, false);
        RecyclerView mRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);
        EditText mEdit = (EditText) view.findViewById(R.id.editText);
        TextView mConfirm = (TextView) view.findViewById(R.id.textView1);
        TextView mCancel = (TextView) view.findViewById(R.id.textView2);

        mRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        mRecycler.setAdapter(mAdapter);

        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(view);
        mDialog.show();

        RxUtil.click(mCancel).subscribe(o -> {
            mDialog.dismiss();
        });
        RxUtil.click(mConfirm).subscribe(o -> {
            // The callback runs before dismiss(), so it sees the dialog still showing.
            mAction1.call(mEdit.getText().toString());
            mDialog.dismiss();
        });

        return mDialog;
    }

    public static BottomSheetDialog createPhotoBottomSheet(Context mContext, BaseQuickAdapter.OnItemClickListener mListener) {
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        // mListener receives clicks on these rows, and the position it gets indexes into mList.
        List<BottomSheetMultipleItem> mList = BottomSheetMultipleItem.getList(mContext);
        BottomSheetAdapter mAdapter = new BottomSheetAdapter(mList);
        mAdapter.setOnItemClickListener(mListener);
        recyclerView.setAdapter(mAdapter);

        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        mDialog.setContentView(recyclerView);
        mDialog.show();

        return mDialog;
    }
}
