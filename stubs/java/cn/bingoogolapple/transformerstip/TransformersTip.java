// Stand-in for BGATransformersTip (cn.bingoogolapple.transformerstip), not served: a PopupWindow that shows the
// given layout beside the anchor view with a rounded background; the subclass wires the content in initView.
// Tip gravity: a value with bit 0x40 shows the tip above the anchor, otherwise below it; bit 0x01 aligns it to the
// anchor's start, otherwise it is centred on the anchor. The shadow is the popup's elevation; no arrow is drawn.
package cn.bingoogolapple.transformerstip;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class TransformersTip extends PopupWindow {
    private final View mAnchorView;
    private final View mContentView;
    private int mBgColor = Color.WHITE;
    private int mRadius;
    private int mShadowSize;
    private int mTipGravity;
    private int mTipOffsetX;
    private int mTipOffsetY;
    private boolean mBackgroundDimEnabled;

    public TransformersTip(View anchorView, int layoutId) {
        super(LayoutInflater.from(anchorView.getContext()).inflate(layoutId, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mAnchorView = anchorView;
        mContentView = getContentView();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(mContentView);
    }

    protected abstract void initView(View contentView);

    public void dismissTip() {
        dismiss();
    }

    /**
     * The value is dropped and nothing is stored, while the library's TransformersTip places its
     * arrow by it; the other arrow setters in this stub drop their values the same way.
     */
    public TransformersTip setArrowGravity(int arrowGravity) {
        return this;
    }

    public TransformersTip setBgColor(int bgColor) {
        mBgColor = bgColor;
        return this;
    }

    /**
     * The colour is dropped here, while the library paints the tip's shadow in it.
     */
    public TransformersTip setShadowColor(int shadowColor) {
        return this;
    }

    public TransformersTip setArrowHeightDp(int arrowHeightDp) {
        return this;
    }

    public TransformersTip setRadiusDp(int radiusDp) {
        mRadius = dp(radiusDp);
        return this;
    }

    public TransformersTip setArrowOffsetXDp(int offsetXDp) {
        return this;
    }

    public TransformersTip setArrowOffsetYDp(int offsetYDp) {
        return this;
    }

    public TransformersTip setShadowSizeDp(int shadowSizeDp) {
        mShadowSize = dp(shadowSizeDp);
        return this;
    }

    public TransformersTip setTipGravity(int tipGravity) {
        mTipGravity = tipGravity;
        return this;
    }

    public TransformersTip setTipOffsetXDp(int offsetXDp) {
        mTipOffsetX = dp(offsetXDp);
        return this;
    }

    public TransformersTip setTipOffsetYDp(int offsetYDp) {
        mTipOffsetY = dp(offsetYDp);
        return this;
    }

    public TransformersTip setBackgroundDimEnabled(boolean backgroundDimEnabled) {
        mBackgroundDimEnabled = backgroundDimEnabled;
        return this;
    }

    public TransformersTip setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        setOutsideTouchable(dismissOnTouchOutside);
        setFocusable(dismissOnTouchOutside);
        return this;
    }

    public TransformersTip show() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBgColor);
        background.setCornerRadius(mRadius);
        mContentView.setBackground(background);
        setElevation(mShadowSize);
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = mTipOffsetX;
        if ((mTipGravity & 0x01) == 0) {
            x += (mAnchorView.getWidth() - mContentView.getMeasuredWidth()) / 2;
        }
        int y = mTipOffsetY;
        if ((mTipGravity & 0x40) != 0) {
            y -= mAnchorView.getHeight() + mContentView.getMeasuredHeight();
        }
        showAsDropDown(mAnchorView, x, y);
        if (mBackgroundDimEnabled && mContentView.getRootView().getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) mContentView.getRootView().getLayoutParams();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.3f;
        }
        return this;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mAnchorView.getResources().getDisplayMetrics());
    }
}
