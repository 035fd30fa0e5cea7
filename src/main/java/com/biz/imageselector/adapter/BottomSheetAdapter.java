/*
 * Builds and shows a bottom sheet that lists the given strings as centred text rows.
 * createBottomSheet wraps the caller's action so a tap first dismisses the dialog and then passes
 * on the row's index. The adapter binds that wrapped action to each row.
 */
package com.biz.imageselector.adapter;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import rx.functions.Action1;

/**
 * The rows of a bottom sheet list ("拍照 / 相册"): tapping a row closes the sheet and hands its index on.
 */
public class BottomSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> mItems;
    private final Action1<Integer> mOnClick;

    private BottomSheetAdapter(List<String> items, Action1<Integer> onClick) {
        mItems = items;
        mOnClick = onClick;
    }

    /**
     * Shows a bottom sheet with one row per item and returns it.
     */
    public static BottomSheetDialog createBottomSheet(Context context, List<String> items, Action1<Integer> onClick) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Dismissing first means the sheet is already closed when the action runs, even if the
        // action opens another screen or throws.
        recyclerView.setAdapter(new BottomSheetAdapter(items, index -> {
            dialog.dismiss();
            onClick.call(index);
        }));
        dialog.setContentView(recyclerView);
        dialog.show();
        return dialog;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // Converts 16 density-independent pixels to pixels: at a density of 3 this gives 48 px of
        // padding on each side.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made, with the
        // row's TextView as its itemView.
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mItems.get(position));
        // The position is read when the row is tapped rather than captured at bind time, so the
        // index stays right if rows shift after binding.
        holder.itemView.setOnClickListener(v -> mOnClick.call(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null item list shows an empty sheet instead of failing.
        return mItems == null ? 0 : mItems.size();
    }
}
