// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView), which no registry serves here.
// A plain map view: a surface on which its BaiduMap draws the overlays on a solid background and which turns
// drags into status changes and taps into marker clicks, and the logo image as its second child.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MapView extends FrameLayout {

    private final BaiduMap mBaiduMap;
    private final View mSurface;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBaiduMap = new BaiduMap(this);
        mSurface = new MapSurface(context);
        mSurface.setBackgroundColor(0xffeeeae2);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This logo child is given no image here, whereas the SDK shows its logo in this place.
        addView(new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
    }

    public BaiduMap getMap() {
        return mBaiduMap;
    }

    /**
     * The stand-in draws only when something changes, so there is no rendering to resume or pause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mBaiduMap.onDestroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mBaiduMap.onAttached();
    }

    void invalidateMap() {
        mSurface.invalidate();
    }

    private class MapSurface extends View {
        private final int mTouchSlop;
        private float mLastX;
        private float mLastY;
        private float mDownX;
        private float mDownY;
        private boolean mDragging;

        MapSurface(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            mBaiduMap.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only single-finger drags and taps are handled; pinch zoom, rotation and the other
            // gestures the SDK supports do nothing here.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = event.getX();
                    mDownY = mLastY = event.getY();
                    mDragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < mTouchSlop) {
                        return true;
                    }
                    mBaiduMap.dragBy(event.getX() - mLastX, event.getY() - mLastY, !mDragging);
                    mDragging = true;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (mDragging) {
                        mBaiduMap.dragEnd();
                    } else {
                        mBaiduMap.tap(event.getX(), event.getY());
                    }
                    mDragging = false;
                    return true;
                default:
                    return true;
            }
        }
    }
}
