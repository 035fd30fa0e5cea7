package com.biz.image;

import com.biz.widget.CustomDraweeView;

/**
 * Builds image URLs for a storage backend: getHead gives the base URL and getImageUrl joins a key
 * onto it.
 */
public interface LoadImageTemplate {

    enum ViewScaleType {
        /** Scale the image uniformly (maintain the image's aspect ratio) so that both dimensions (width and height) of the image will be equal to or less than the
        * corresponding dimension of the view (minus padding). The image is then centered in the view. */
        FIT_INSIDE,
        /** Scale the image uniformly (maintain the image's aspect ratio) so that both dimensions (width and height) of the image will be equal to or larger than
        * the corresponding dimension of the view (minus padding). The image is then centered in the view. */
        CROP;

        /** Defines scale type for {@link CustomDraweeView}.<br />
        * <b>NOTE:</b> For a view with {ScaleType#MATRIX} scale type always returns {@link #CROP}.
        * @param imageView {@link CustomDraweeView} for which scale type is defined. Can't be <b>null</b>.
        * @return {@link #FIT_INSIDE} for {ScaleType#CENTER_INSIDE}, {ScaleType#FIT_CENTER}, {ScaleType#FIT_XY}, {ScaleType#FIT_START}, {ScaleType#FIT_END} or {@link #CROP} for others. */
        public static ViewScaleType fromImageView(CustomDraweeView imageView) {
            // Every fit-style scale type maps to FIT_INSIDE. Any other value, including types not
            // listed here, falls through to CROP.
            switch (imageView.getScaleType()) {
                case FIT_CENTER:
                case FIT_XY:
                case FIT_START:
                case FIT_END:
                case CENTER_INSIDE:
                    return FIT_INSIDE;
                default:
                    return CROP;
            }
        }
    }

    String getHead();

    String getImageUrl(String url);

    String addImageParaUrl(CustomDraweeView imageView, String url);

    String addImageParaUrl(String url);
}
