/*
 * Drives a grid of picked images plus an add tile. The user takes a photo or picks from the
 * gallery, and the returned path either adds a new entry or replaces an existing one. Tapping the
 * add tile clears hisSelectedPath and calls selectImage, which starts the camera, the gallery or a
 * chooser. Tapping an image records its entity's toString in hisSelectedPath. When the host
 * forwards onActivityResult, the view model resolves a path; the adapter appends it if
 * hisSelectedPath is empty and replaces the recorded entry otherwise, then reports the list
 * through onImageDataChange. The context must be a BaseActivity, because the camera and gallery
 * launches cast it to one.
 */
package com.biz.sfa.widget.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.biz.base.BaseActivity;
import com.biz.base.BaseArrayListAdapter;
import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.base.UploadViewModel;
import com.biz.http.R;
import com.biz.imageselector.MultiImageSelectorActivity;
import com.biz.imageselector.adapter.BottomSheetAdapter;
import com.biz.util.DrawableHelper;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.PhotoUtil;
import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.functions.Action1;

public class BaseUploadImageGridAdapter extends BaseArrayListAdapter<ImageEntity> {
    /**
     * Item view type returned for the add tile. Image cells use the base class type.
     */
    protected static final int TYPE_ADD = 1;

    /**
     * Both request codes start at 2082 and 2083, but every constructor overwrites them with random
     * values from initCameraRequest and initPhotoRequest.
     */
    public int CAMERA_SUCCESS_REQUEST = 2082;
    public int PHOTO_SUCCESS_REQUEST = 2083;

    /**
     * Called with the whole backing list after each add, replace or delete.
     */
    protected Action1<List<ImageEntity>> onImageDataChange;
    protected OnImageItemClickListener onImageItemClickListener;
    protected UploadViewModel viewModel;
    /**
     * Key of the image whose replacement is pending: the tapped entity's toString. It is null
     * after the add tile is tapped, which makes the next result an append.
     */
    protected String hisSelectedPath;
    /**
     * Upper limit of images. It is also the fixed cell count in mix mode and the limit passed to
     * the gallery picker.
     */
    protected int maxCount = 3;
    protected BaseFragment mFragment;
    /**
     * In mix mode the grid always shows maxCount cells, and any cell without a url becomes an add
     * tile.
     */
    protected boolean isMixMode = false;
    /**
     * One of CAMERA, GALLERY or BOTH, read by selectImage. Any other value makes selectImage do
     * nothing.
     */
    protected int chooseMode = CAMERA;


    public static final int CAMERA = 0;
    public static final int GALLERY = 1;
    public static final int BOTH = 2;

    public BaseUploadImageGridAdapter(Context context) {
        super(context);
        this.mList = Lists.newArrayList();
        initCameraRequest();
        initPhotoRequest();
    }

    public BaseUploadImageGridAdapter(Context context, UploadViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        this.mList = Lists.newArrayList();
        initCameraRequest();
        initPhotoRequest();
    }

    public BaseUploadImageGridAdapter(Context context, UploadViewModel viewModel, BaseFragment fragment) {
        super(context);
        this.viewModel = viewModel;
        this.mFragment = fragment;
        this.mList = Lists.newArrayList();
        initCameraRequest();
        initPhotoRequest();
    }

    public void setOnImageDataChange(Action1<List<ImageEntity>> onImageDataChange) {
        this.onImageDataChange = onImageDataChange;
    }

    public void setOnImageItemClickListener(OnImageItemClickListener onImageItemClickListener) {
        this.onImageItemClickListener = onImageItemClickListener;
    }

    public void setViewModel(UploadViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setChooseMode(int chooseMode) {
        this.chooseMode = chooseMode;
    }

    public void setMixMode(boolean mixMode) {
        isMixMode = mixMode;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private void initCameraRequest() {
        // nextInt(2400) gives 0..2399, and % 201 folds that to 0..200, so the code lands in
        // 2200..2400. For example, 1000 % 201 = 196 gives 2396.
        CAMERA_SUCCESS_REQUEST = new Random().nextInt(2400) % 201 + 2200;
    }

    private void initPhotoRequest() {
        // Same scheme, giving 2400..2600. For example, 2000 % 201 = 191 gives 2591.
        PHOTO_SUCCESS_REQUEST = new Random().nextInt(2600) % 201 + 2400;
    }


    public void setFragment(BaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        if (isMixMode) {
            return maxCount;
        }
        // Outside mix mode a trailing add tile is shown until the list is full. With maxCount 3,
        // two images give 3 cells with the last one an add tile; three images give 3 cells with no
        // add tile.
        if (super.getCount() == maxCount) {
            return super.getCount();
        } else {
            return super.getCount() + 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A position beyond the list, or one holding a null entity or an empty url, is an add
        // tile, so add tiles can appear between images.
        if (isMixMode) {
            //判断下当前的position是不是已经有图片路径
            if (position < mList.size() && getItem(position) != null
                    && !TextUtils.isEmpty(getItem(position).url)) {
                return super.getItemViewType(position);
            } else {//需要展示添加图片item
                return TYPE_ADD;
            }
        }

        // The add tile is the last cell, present only while fewer than maxCount images are stored.
        if (super.getCount() != maxCount && position == getCount() - 1) {
            return TYPE_ADD;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A new view and holder are built on each call, so tags and listeners always match the
        // current position.
        if (getItemViewType(position) == TYPE_ADD) {
            view = new AppCompatImageView(getContext());
            AddViewHolder holder = new AddViewHolder(view);
        } else {
            view = inflater(R.layout.item_icon_del_layout, parent);
            ImageViewHolder holder = new ImageViewHolder(view);
            holder.bindData(position);
            // This tag holds the position that the delete listener in bindData removes.
            holder.del.setTag(position);
            // The icon's tag is the ImageEntity itself. Its toString becomes hisSelectedPath and
            // is what replace later matches against.
            holder.icon.setTag(getItem(position));
            holder.icon.setOnClickListener(v -> {
                if (onImageItemClickListener != null) {
                    hisSelectedPath = v.getTag().toString();
                    onImageItemClickListener.onClick(BaseUploadImageGridAdapter.this, v.getTag().toString());
                }
            });
        }
        return view;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Action1<String> action) {
        if (viewModel != null) {
            // The view model turns the activity result into a path and calls back. Nothing happens
            // when viewModel is null.
            viewModel.onActivityResult(requestCode, resultCode, data,
                    path -> {
                        // An empty hisSelectedPath means the add tile started the pick, so the
                        // path is appended. Otherwise the tapped image is replaced.
                        if (TextUtils.isEmpty(hisSelectedPath)) {
                            addImage(path);
                        } else {
                            replace(path);
                        }
                        // After the list is updated, the path is passed on to the caller's action.
                        Observable.just(path).subscribe(action);
                    });
        }
    }

    protected void addImage(String path) {
        // The entry is appended through the base list, and onImageDataChange then receives the
        // updated list.
        addItem(new ImageEntity(path));
        if (onImageDataChange != null) {
            onImageDataChange.call(mList);
        }
    }

    protected void replace(String path) {
        // Nothing is replaced unless the list exists and both the new path and the remembered key
        // are non-empty.
        if (mList == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(hisSelectedPath)) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            // Matches by the entity's toString, the same value stored in hisSelectedPath when the
            // image was tapped, and replaces only the first match.
            if (mList.get(i) != null && hisSelectedPath.equals(mList.get(i).toString())) {
                mList.set(i, new ImageEntity(path));
                if (onImageDataChange != null) {
                    onImageDataChange.call(mList);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void delUrl(String path) {
        if (mList == null || TextUtils.isEmpty(path)) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            // Unlike replace, this matches on the url field and removes only the first entry with
            // that url.
            if (mList.get(i) != null && path.equals(mList.get(i).url)) {
                mList.remove(i);
                if (onImageDataChange != null) {
                    onImageDataChange.call(mList);
                }

                notifyDataSetChanged();
                break;
            }
        }
    }

    public void selectImage() {
        if (chooseMode == CAMERA) {
            goCamera();
        } else if (chooseMode == GALLERY) {
            goGallery();
        } else if (chooseMode == BOTH) {
            // BOTH shows a chooser built from R.array.array_photo. Index 0 opens the camera and
            // index 1 the gallery, so that array must list the camera first and the gallery
            // second.
            BottomSheetAdapter.createBottomSheet(getContext(),
                    Lists.newArrayList(
                            getContext().getResources().getStringArray(R.array.array_photo))
                    , index -> {
                        if (index == 0) {
                            goCamera();
                        } else if (index == 1) {
                            goGallery();
                        }
                    });
        }
    }

    private void goGallery() {
        // Passes the current urls as already selected and maxCount as the limit. The result comes
        // back under PHOTO_SUCCESS_REQUEST.
        MultiImageSelectorActivity.selectPicture((BaseActivity) getContext(), false, maxCount, getImageStrings(), PHOTO_SUCCESS_REQUEST);
    }

    public ArrayList<String> getImageStrings() {
        // Collects each entity's url in list order. Used for the gallery preselection and by
        // ImageGridAdapter's viewer.
        ArrayList<String> strings = Lists.newArrayList();
        if (mList != null) {
            for (ImageEntity imageEntity : mList) {
                strings.add(imageEntity.url);
            }
        }
        return strings;
    }

    private void goCamera() {
        BaseActivity activity = (BaseActivity) getContext();
        // When a fragment is set, the camera is launched through it instead of through the
        // activity.
        if (mFragment == null) {
            PhotoUtil.photo(activity, uri -> {
                if (uri != null) {
                    if (viewModel != null) {
                        // The captured uri is stored on the view model. A null uri or a missing
                        // view model leaves it unset.
                        viewModel.setUri(uri);
                    }
                }
            }, CAMERA_SUCCESS_REQUEST);
        } else {
            PhotoUtil.photo(mFragment, uri -> {
                if (uri != null) {
                    if (viewModel != null) {
                        viewModel.setUri(uri);
                    }

                }
            }, CAMERA_SUCCESS_REQUEST);
        }
    }

    protected class ImageViewHolder extends BaseViewHolder {
        public CustomDraweeView icon;

        public ImageView del;

        public ImageViewHolder(View view) {
            super(view);
            view.setTag(this);
            this.icon = (CustomDraweeView) view.findViewById(R.id.icon);
            this.del = (ImageView) view.findViewById(R.id.del);
        }

        void bindData(int position) {
            this.del.setVisibility(View.VISIBLE);
            // Delete removes the item at the position stored in the button's tag, then reports the
            // list.
            this.del.setOnClickListener(v -> {
                BaseUploadImageGridAdapter.this.removeItem((int) v.getTag());
                if (onImageDataChange != null) {
                    onImageDataChange.call(mList);
                }
            });
            // Urls beginning with "file" are loaded as local files. All others go through the
            // remote loader, with the white colour resource as image option.
            if (getItem(position).url.startsWith("file")) {
                LoadImageUtil.Builder().loadFile(getItem(position).url).file().build().displayImage(icon);
            } else {
                LoadImageUtil.Builder().load(getItem(position).url).build().imageOptions(R.color.white).displayImage(icon);
            }
        }
    }

    class AddViewHolder extends BaseViewHolder {

        AppCompatImageView addBtn;

        public AddViewHolder(View view) {
            super(view);
            view.setTag(this);
            addBtn = (AppCompatImageView) view;
            // Builds a 70dp square tile with a grey outline that changes shade when pressed and a
            // centred plus icon.
            addBtn.setScaleType(ImageView.ScaleType.CENTER);
            GradientDrawable normal = DrawableHelper.createShapeStrokeDrawable(R.color.color_cccccc, R.color.color_cccccc, 0);
            GradientDrawable pressed = DrawableHelper.createShapeStrokeDrawable(R.color.color_d5d5d5, R.color.color_e5e5e5, 0);
            StateListDrawable drawable = DrawableHelper.newSelector(BaseUploadImageGridAdapter.this.getContext(), normal, pressed);
            addBtn.setBackgroundDrawable(drawable);
            addBtn.setImageResource(R.drawable.ic_add_black_24dp);

            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    Utils.dip2px(70), Utils.dip2px(70));
            addBtn.setLayoutParams(param);
            bindData();
        }

        public void bindData() {
            addBtn.setOnClickListener(v -> {
                // Clearing the key makes the next activity result append rather than replace.
                hisSelectedPath = null;
                if(onImageItemClickListener!=null){
                    onImageItemClickListener.onClick(BaseUploadImageGridAdapter.this,null);
                }
                selectImage();
            });
        }
    }

    public interface OnImageItemClickListener {
        /**
         * selectedPath is null for the add tile and the tapped entity's toString for an image.
         */
        void onClick(BaseUploadImageGridAdapter adapter, String selectedPath);
    }
}
