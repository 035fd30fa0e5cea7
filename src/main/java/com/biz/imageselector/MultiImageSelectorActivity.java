/*
 * Lets the user tick gallery photos in a grid and returns the ticked paths. selectPicture packs
 * the limit and the preselected paths into the intent, and onCreate reads them back, keeping only
 * preselected paths that still exist as files. onCreate then builds a button above a four-column
 * grid in code and fills mImages from the media store. Each grid tap goes through toggle, which
 * edits mSelected and refreshes both the grid's check marks and the button's count. The button
 * returns mSelected, in the order the paths were chosen, as EXTRA_RESULT.
 */
package com.biz.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.biz.widget.CustomDraweeView;
import com.biz.sfa.widget.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks up to a given number of photos from the phone's gallery. The caller gets the chosen
 * paths in onActivityResult as the string list EXTRA_RESULT ("select_result").
 */
public class MultiImageSelectorActivity extends AppCompatActivity {

    public static final String EXTRA_RESULT = "select_result";
    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    private static final int NUM_COLUMNS = 4;

    /**
     * Every gallery path in display order, newest first; a grid position indexes straight into
     * this list.
     */
    private final ArrayList<String> mImages = new ArrayList<>();
    /**
     * Chosen paths in pick order, returned as the result; toggle adds only while below mMaxCount,
     * but the preselected paths from onCreate are added without that check.
     */
    private ArrayList<String> mSelected;
    private int mMaxCount;
    private Button mSubmitButton;
    private ImageAdapter mAdapter;

    /**
     * Opens the picker for result; selected holds paths shown as already chosen (may be null).
     */
    public static void selectPicture(Activity activity, boolean showCamera, int maxCount, ArrayList<String> selected,
                                     int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(EXTRA_SELECT_COUNT, maxCount);
        intent.putStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST, selected);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the limit is 1, so the picker acts as a single choice.
        mMaxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 1);
        mSelected = new ArrayList<>();
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (selected != null) {
            for (String path : selected) {
                // Preselected paths whose files have been deleted are dropped, so a missing file
                // is not shown or returned as chosen.
                if (path != null && new File(path).exists()) {
                    mSelected.add(path);
                }
            }
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mSubmitButton = new Button(this);
        mSubmitButton.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_RESULT, mSelected);
            setResult(RESULT_OK, data);
            finish();
        });
        layout.addView(mSubmitButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView gridView = new GridView(this);
        gridView.setNumColumns(NUM_COLUMNS);
        // The adapter has to exist before loadImages runs below, because loadImages notifies it.
        gridView.setAdapter(mAdapter = new ImageAdapter());
        gridView.setOnItemClickListener((parent, view, position, id) -> toggle(mImages.get(position)));
        // A height of 0 with a weight of 1 makes the grid take all the height the button leaves.
        layout.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        // Both calls need the views built above: loadImages notifies mAdapter and
        // updateSubmitButton writes to mSubmitButton.
        loadImages();
        updateSubmitButton();
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Asks only for the file path column, newest first by DATE_ADDED; a null cursor leaves the
        // list empty, and try-with-resources skips closing a null resource.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void toggle(String path) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < mMaxCount) {
            mSelected.add(path);
        }
        // Redraws the visible cells so each check box matches mSelected.
        mAdapter.notifyDataSetChanged();
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // For example, two of nine chosen gives the confirm text followed by (2/9).
        mSubmitButton.setText(getString(R.string.text_confirm) + "(" + mSelected.size() + "/" + mMaxCount + ")");
        // The button stays disabled until something is chosen, so an empty list is never returned.
        mSubmitButton.setEnabled(!mSelected.isEmpty());
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public String getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are built once and then reused; the code below relies on the drawee being
            // child 0 and the check box being child 1.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(parent.getContext());
                // The grid asks for a first cell while measuring, before it has a width of its
                // own; its column width is already known then.
                int size = ((GridView) parent).getColumnWidth();
                cell.setLayoutParams(new GridView.LayoutParams(size, size));
                cell.addView(new CustomDraweeView(parent.getContext()), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox checkBox = new CheckBox(parent.getContext());
                // A check box that took clicks or focus would swallow the tap, and the grid's item
                // click listener, which does the toggling, would not fire.
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
                cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
            }
            // Each bind sets both the image and the check state, because a reused cell still shows
            // the previous position's photo and mark.
            String path = getItem(position);
            ((CustomDraweeView) cell.getChildAt(0)).setImageURI(Uri.fromFile(new File(path)));
            ((CheckBox) cell.getChildAt(1)).setChecked(mSelected.contains(path));
            return cell;
        }
    }
}
