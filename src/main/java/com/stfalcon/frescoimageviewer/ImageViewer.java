/*
 * Shows a list of images full screen in a dialog that holds a ViewPager, with one Fresco-loaded
 * page per address, starting at a chosen page. Builder collects the addresses and options. The
 * viewer keeps the builder object itself rather than a copy, so each new page and each touch reads
 * the builder's flags at that moment. A PageTouchListener on every page turns pinches into scale
 * changes and a vertical fling into closing the dialog. With the watermark on, a green label block
 * from WaterMarkUtil sits at the bottom-left of each page.
 */
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏图片浏览：在一个全屏对话框里左右翻看给定的图片（本地路径或网址，由 Fresco 加载），
 * 可双指缩放、上下快速滑动关闭；开启水印时，每张图左下角显示 WaterMarkUtil 从图片地址解析出的标签（时间、地址）。
 */
public class ImageViewer {

    /**
     * Upper bound of pinch zoom; the clamp in onScale keeps the lower bound at 1x, so pinching can
     * never shrink an image below its fitted size.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * Flags changed on the builder after show() still affect pages built or touched afterwards;
     * the start position and status-bar choice are read only once, in show().
     */
    private final Builder<?> mBuilder;
    /**
     * Null until show() runs, which is why dismiss() checks it.
     */
    private Dialog mDialog;

    private ImageViewer(Builder<?> builder) {
        mBuilder = builder;
    }

    public void show() {
        Context context = mBuilder.mContext;
        // The fullscreen theme hides the status bar; the other theme keeps the status bar but
        // still drops the title bar.
        mDialog = new Dialog(context, mBuilder.mHideStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new ImagePagerAdapter());
        // Must come after setAdapter, because ViewPager ignores the current item while it has no
        // adapter. With an adapter it clamps an out-of-range start, so position 7 with 3 images
        // opens the last page.
        pager.setCurrentItem(mBuilder.mStartPosition);
        mDialog.setContentView(pager);
        mDialog.show();
    }

    private void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per address; the list is filled only in the Builder's constructor.
            return mBuilder.mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            String url = mBuilder.mUrls.get(position);
            FrameLayout page = new FrameLayout(context);
            SimpleDraweeView image = new SimpleDraweeView(context);
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // An address starting with a slash is taken as a local file, so /sdcard/a.jpg becomes
            // a file URI; anything else is parsed as it stands.
            image.setImageURI(url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url));
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mBuilder.mWatermark) {
                TextView labels = new TextView(context);
                labels.setTextColor(Color.GREEN);
                // Each label from WaterMarkUtil becomes one line of the block.
                labels.setText(TextUtils.join("\n", WaterMarkUtil.getLabels(url)));
                // 16 dp in pixels: at density 3.0 this gives 48 px on every side, and the cast
                // drops any fraction.
                int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
                labels.setPadding(padding, padding, padding, padding);
                page.addView(labels, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            }
            // The listener sits on the page, not on the image, so gestures over the label area
            // also zoom or dismiss; it still scales only the image view.
            page.setOnTouchListener(new PageTouchListener(context, image));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page ViewPager no longer keeps; a fresh page is built if the user comes
            // back to that position.
            container.removeView((View) object);
        }
    }

    /**
     * Pinch scales the image between 1x and MAX_SCALE when zooming is allowed; a vertical fling of an
     * unzoomed image closes the viewer when swipe to dismiss is allowed.
     */
    private class PageTouchListener implements View.OnTouchListener {
        private final View mImage;
        private final ScaleGestureDetector mScaleDetector;
        private final GestureDetector mFlingDetector;

        PageTouchListener(Context context, View image) {
            mImage = image;
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Multiplies the current scale by this step's factor and clamps the product to
                    // 1..MAX_SCALE: 3.5 × 1.5 = 5.25 becomes 4, and 1.2 × 0.7 = 0.84 becomes 1.
                    // Only scaleX is read, so both axes are set to keep them equal.
                    float scale = Math.max(1f, Math.min(MAX_SCALE, mImage.getScaleX() * detector.getScaleFactor()));
                    mImage.setScaleX(scale);
                    mImage.setScaleY(scale);
                    return true;
                }
            });
            mFlingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Dismisses only when the fling is more vertical than horizontal, up or down,
                    // and the image sits at exactly 1x. Velocities (200, -1500) close an unzoomed
                    // page, while the same fling at 2x does nothing.
                    if (Math.abs(velocityY) > Math.abs(velocityX) && mImage.getScaleX() == 1f) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A detector sees the event only if its gesture is enabled; with both enabled, both
            // get the same event.
            if (mBuilder.mAllowZooming) {
                mScaleDetector.onTouchEvent(event);
            }
            if (mBuilder.mAllowSwipeToDismiss) {
                mFlingDetector.onTouchEvent(event);
            }
            // Consuming the touch keeps the following move and up events coming to this listener;
            // with both gestures off it returns false and the page ignores touches.
            return mBuilder.mAllowZooming || mBuilder.mAllowSwipeToDismiss;
        }
    }

    /**
     * T only types the input list: String.valueOf turns every element into a string, so a Uri or
     * File is used through its toString, and a null element becomes the text "null".
     */
    public static class Builder<T> {
        private final Context mContext;
        private final List<String> mUrls = new ArrayList<>();
        /**
         * Defaults to 0, the first page.
         */
        private int mStartPosition;
        /**
         * Defaults: status bar hidden, zoom and swipe-to-dismiss on, watermark off.
         */
        private boolean mHideStatusBar = true;
        private boolean mAllowZooming = true;
        private boolean mAllowSwipeToDismiss = true;
        private boolean mWatermark;

        /**
         * Copies the addresses once, so later changes to the caller's list do not reach the
         * viewer.
         */
        public Builder(Context context, List<T> images) {
            mContext = context;
            for (T image : images) {
                mUrls.add(String.valueOf(image));
            }
        }

        public Builder<T> setStartPosition(int position) {
            mStartPosition = position;
            return this;
        }

        public Builder<T> hideStatusBar(boolean hideStatusBar) {
            mHideStatusBar = hideStatusBar;
            return this;
        }

        public Builder<T> allowZooming(boolean allowZooming) {
            mAllowZooming = allowZooming;
            return this;
        }

        public Builder<T> allowSwipeToDismiss(boolean allowSwipeToDismiss) {
            mAllowSwipeToDismiss = allowSwipeToDismiss;
            return this;
        }

        public Builder<T> setWatermark(boolean watermark) {
            mWatermark = watermark;
            return this;
        }

        private ImageViewer build() {
            return new ImageViewer(this);
        }

        /**
         * Each call builds and shows a new viewer and dialog around the same builder.
         */
        public ImageViewer show() {
            ImageViewer viewer = build();
            viewer.show();
            return viewer;
        }
    }
}
