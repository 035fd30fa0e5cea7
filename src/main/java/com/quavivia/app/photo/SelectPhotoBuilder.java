/*
 * Builds a bottom-sheet dialog offering camera capture, the multi-image selector, cancel, and a
 * horizontal strip of recent device images. getImages fills the strip asynchronously: it queries
 * MediaStore on the io scheduler, then on the main thread installs the list, a layout manager and
 * the adapter. The camera result reaches act1 through PhotoUtil, and a thumbnail tap passes its
 * Uri to act2. The gallery button only starts the selector activity, so its result is not
 * delivered to either action here. Every button dismisses the dialog.
 */
package com.quavivia.app.photo;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.imageselector.MultiImageSelectorActivity;
import com.biz.util.PhotoUtil;
import com.quavivia.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SelectPhotoBuilder {

    /**
     * Returns a dialog that is already showing. The click listener is attached right after
     * getImages returns, before the async load binds any row, so every bound row carries it.
     */
    public static BottomSheetDialog showDialog(BaseFragment fragment, Action1<Uri> act1, Action1<Uri> act2) {
        Activity activity = fragment.getActivity();
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(R.layout.item_select_photos_bottom_sheet_layout);
        dialog.show();

        ((TextView) dialog.findViewById(R.id.btn_photo)).setOnClickListener(v -> {
            PhotoUtil.photo(fragment, act1);
            dialog.dismiss();
        });

        ((TextView) dialog.findViewById(R.id.btn_gallery)).setOnClickListener(v -> {
            MultiImageSelectorActivity.selectPicture(activity, false, 1, null, 2083);
            dialog.dismiss();
        });

        ((TextView) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(v -> dialog.dismiss());

        BaseRecyclerViewAdapter adapter = SelectPhotoBuilder.getImages(activity, dialog, (RecyclerView) dialog.findViewById(R.id.list));
        adapter.setOnClickListener(v -> {
            // The Uri is the row tag set in BottomSheetAdapter.onBindViewHolder. Observable.just
            // hands it to act2 synchronously on the UI thread before the dialog closes.
            Observable.just((Uri)v.getTag()).subscribe(act2);
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * Returns the adapter at once, still empty. The RecyclerView gets its layout manager and
     * adapter only when the query result reaches the main thread.
     */
    private static BaseRecyclerViewAdapter getImages(Activity activity, BottomSheetDialog dialog, final RecyclerView view) {
        final BottomSheetAdapter adapter = new BottomSheetAdapter(activity, null);
        Observable.create(new Observable.OnSubscribe<List<Uri>>(){
            public void call(Subscriber<? super List<Uri>> subscriber) {
                List<Uri> uriList = new ArrayList<>();

                // Matches only the three listed image mime types, ordered by descending _id, so
                // the strip starts with the most recently added images.
                Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? OR mime_type=? OR mime_type=?", new String[]{"image/jpeg", "image/png", "image/jpg"}, "_id DESC");
                // With no cursor the subscriber receives nothing, so the RecyclerView never gets
                // an adapter and the strip stays blank.
                if(cursor == null) {
                    return;
                }

                try {
                    while(cursor.moveToNext()) {
                        // Rows whose _data path is null are skipped rather than turned into a file
                        // Uri.
                        String uri = cursor.getString(cursor.getColumnIndex("_data"));
                        if(uri != null) {
                            uriList.add(Uri.fromFile(new File(uri)));
                        }
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading a row throws.
                    cursor.close();
                }
                subscriber.onNext(uriList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Uri>>(){
            public void call(List<Uri> uriList) {
                adapter.setList(uriList);
                // Orientation 0 is horizontal, so thumbnails scroll sideways inside the sheet.
                view.setLayoutManager(new LinearLayoutManager(activity, 0, false));
                view.setAdapter(adapter);
            }
        }, new Action1<Throwable>(){
            public void call(Throwable throwable) {
            }
        });
        return adapter;
    }
}
