package com.biz.util;

import android.net.Uri;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.biz.application.BaseApplication;
import com.biz.http.R;
import com.biz.image.LoadImageTemplate;
import com.biz.image.QingStorLoadImageTemplateImpl;
import com.biz.widget.CustomDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * The image loader: resolves what is to be shown into a URI and shows it with Fresco.
 * <pre>
 * LoadImageUtil.Builder().load(keyOrUrl).build().imageOptions(R.color.x).displayImage(view);
 * LoadImageUtil.Builder().loadFile(path).file().build().displayImage(view);
 * LoadImageUtil.Builder().load(keyOrUrl).getImageLoadUri();
 * LoadImageUtil.Builder().loadFile(path).getImageLoadUrl();
 * </pre>
 * A storage key (no scheme) becomes a URL of the image bucket (LoadImageTemplate); full URLs
 * and URIs are shown as they are; local paths become file URIs.
 */
public class LoadImageUtil {

    private Uri mUri = Uri.EMPTY;
    private boolean mIsFile;
    private int mPlaceholderRes;

    public static LoadImageUtil Builder() {
        return new LoadImageUtil();
    }

    /**
     * The bucket that holds the app's images.
     */
    public static String getOssBucketInfo() {
        return BaseApplication.getAppContext().getString(R.string.oss_bucket);
    }

    private static LoadImageTemplate getTemplate() {
        return new QingStorLoadImageTemplateImpl(getOssBucketInfo());
    }

    public LoadImageUtil load(String url) {
        if (TextUtils.isEmpty(url)) {
            mUri = Uri.EMPTY;
        } else if (url.contains("://")) {
            mUri = Uri.parse(url);
        } else {
            mUri = Uri.parse(getTemplate().getImageUrl(url));
        }
        return this;
    }

    public LoadImageUtil load(Uri uri) {
        mUri = uri == null ? Uri.EMPTY : uri;
        return this;
    }

    /**
     * A file on the device, by its path (a URI with a scheme is taken as it is).
     */
    public LoadImageUtil loadFile(String path) {
        if (TextUtils.isEmpty(path)) {
            mUri = Uri.EMPTY;
        } else if (path.contains("://")) {
            mUri = Uri.parse(path);
        } else {
            mUri = Uri.parse("file://" + path);
        }
        return this;
    }

    /**
     * A (large) local photo: it is decoded at the size of the view, not at full size.
     */
    public LoadImageUtil file() {
        mIsFile = true;
        return this;
    }

    public LoadImageUtil build() {
        return this;
    }

    /**
     * The colour (or drawable) shown until the image is there.
     */
    public LoadImageUtil imageOptions(@ColorRes int placeholderRes) {
        mPlaceholderRes = placeholderRes;
        return this;
    }

    public Uri getImageLoadUri() {
        return mUri;
    }

    public String getImageLoadUrl() {
        return mUri.toString();
    }

    public void displayImage(CustomDraweeView view) {
        if (view == null) return;
        if (mPlaceholderRes != 0) {
            view.getHierarchy().setPlaceholderImage(mPlaceholderRes);
        }
        ImageRequest request = null;
        if (!Uri.EMPTY.equals(mUri)) {
            Uri uri = mUri;
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                uri = Uri.parse(getTemplate().addImageParaUrl(view, uri.toString()));
            }
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (mIsFile && params != null && params.width > 0 && params.height > 0) {
                builder.setResizeOptions(new ResizeOptions(params.width, params.height));
            }
            request = builder.build();
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build();
        view.setController(controller);
    }
}
