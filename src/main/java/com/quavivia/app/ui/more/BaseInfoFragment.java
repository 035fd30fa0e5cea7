/*
 * Shows the signed-in user's profile as a list: an avatar row, a section title row, then one row
 * per entry of R.array.array_user_info, each filled from UserModel by matching its title. Tapping
 * the avatar row opens a bottom sheet that starts either the camera or the gallery picker.
 * onActivityResult receives the picture and passes its location to InfoAdapter.setUrl, which
 * rebinds the avatar row. The PhotoUtil callback writes the camera path into imageUri before that
 * result is handled.
 */
package com.quavivia.app.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.imageselector.MultiImageSelectorActivity;
import com.biz.imageselector.adapter.BottomSheetAdapter;
import com.biz.sfa.widget.text.TextSFAView;
import com.biz.util.Lists;
import com.biz.util.PhotoUtil;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.BaseListFragment;
import com.quavivia.app.ui.TitleViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class BaseInfoFragment extends BaseListFragment {
    InfoAdapter mAdapter;
    BottomSheetDialog mDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_user_info);

        mAdapter = new InfoAdapter();
        mAdapter.setList(Lists.newArrayList(getResources().getStringArray(R.array.array_user_info)));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .size(1)
                .color(0xffcccccc)
                .showLastDivider()
                .build()
        );
    }

    /**
     * Path of the last camera photo, set in goCamera's callback and read when request 2082 returns
     * OK.
     */
    private String imageUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (2083 == requestCode && data != null && data.hasExtra("select_result")) {
            List<String> list = data.getStringArrayListExtra("select_result");
            if (Lists.isNotEmpty(list)) {
                mAdapter.setUrl("file://" + list.get(0));
            }
        } else if (2082 == requestCode && resultCode == Activity.RESULT_OK) {
            // 拍照
            mAdapter.setUrl(imageUri);
        }
    }

    /**
     * Adapter positions are the list entries shifted by two: position 0 is the avatar row (type
     * 1), position 1 the title row (type 2), and from 2 on the rows take the base adapter's type,
     * which onBindViewHolder treats as 0.
     */
    private class InfoAdapter extends BaseRecyclerViewAdapter<String> {

        /**
         * Avatar picked on this screen; while it is empty, the avatar comes from the user's stored
         * photo value.
         */
        private String url = "";

        public void setUrl(String url) {
            this.url = url;
            // Only the avatar row at position 0 depends on url, so only that row is rebound.
            notifyItemChanged(0);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            } else if (position == 1) {
                return 2;
            }
            return super.getItemViewType(position);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new BaseViewHolder(inflater(R.layout.item_user_head_layout, parent));
            } else if (viewType == 2) {
                return new TitleViewHolder(inflater(R.layout.item_single_text_header_layout, parent));
            }
            return new BaseViewHolder(new TextSFAView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
             UserModel user = UserModel.getInstance();

            if (getItemViewType(position) == 2) {
                holder.itemView.setPadding(0, Utils.dip2px(8), 0, 0);
                ((TitleViewHolder) holder).setText(getString(R.string.text_base_info));
            } else if (getItemViewType(position) == 1) {
                holder.setViewVisible(R.id.arrow, View.GONE);
                holder.setIconView(R.id.avatar,  url.equals("") ? user.getValue("photo") : url);
                holder.setTextView(R.id.title, user.getValue("name"));
                String text;
                String str = user.getValue("sex");
                // Maps the sex value FEMALE or MALE to its display word; any other value gets the
                // third word.
                if(str.equals("FEMALE")) text= "女";
                else if (str.equals("MALE")) text = "男";
                else text = "保密";
                holder.setTextView(R.id.text, text + "  "+user.getValue("age") );
                // Each bind of the avatar row sets a fresh listener, replacing the previous one.
                holder.itemView.setOnClickListener(v -> {
                    selectAvatar(v);
                });
            } else if (getItemViewType(position) == 0) {
                TextSFAView view = (TextSFAView) holder.itemView;
                view.setBackgroundColor(Color.WHITE);
                // getListPosition maps the adapter position back into the string array; for
                // example, position 3 reads index 1.
                String text = getItem(getListPosition(position));
                view.setTitle(text);
                // The row title decides which UserModel value is shown; a title matching none of
                // the four strings is left with no value set.
                if(getResources().getString(R.string.text_user_telephone).equals(text)) {
                    view.setValue(user.getValue("mobile"));
                }
                else if (getResources().getString(R.string.text_user_department).equals(text)){
                    view.setValue(user.getValue("organizationName"));
                }
                else if(getResources().getString(R.string.text_user_channel).equals(text)) {
                    view.setValue(user.getValue("channelType"));
                }
                else if(getResources().getString(R.string.text_user_job).equals(text)) {
                    view.setValue(user.getValue("rankName"));
                }
            }
        }

        private void selectAvatar(View view) {
            // Sheet position 0 starts the camera and 1 the gallery. The sheet is dismissed after
            // either choice, and any other position only dismisses it.
            mBottomSheetDialog = BottomSheetAdapter.createBottomSheet(getContext(), Lists.newArrayList(getContext().getResources().getStringArray(R.array.array_photo)), pos -> {
                if (pos == 0) {
                    goCamera();
                } else if (pos == 1) {
                    goGallery();
                }
                mBottomSheetDialog.dismiss();
            });
        }

        private void goGallery() {
            MultiImageSelectorActivity.selectPicture(getBaseActivity(), false, 1, null, 2083);
        }

        private void goCamera() {
            // PhotoUtil hands back the photo location; only its path is kept, for onActivityResult
            // to use.
            PhotoUtil.photo(BaseInfoFragment.this, path -> {
                        imageUri = path.getPath();
                    }
            );
        }

        @Override
        public int getListPosition(int position) {
            // Subtracts the avatar and title rows, so the first list entry sits at position 2.
            return position - 2;
        }
    }

    private BottomSheetDialog mBottomSheetDialog;
    /**
     * These values equal the sheet positions that selectAvatar handles.
     */
    public static final int CAMERA = 0;
    public static final int GALLERY = 1;
}
