// Stand-in for BadgeView (q.rorbin.badgeview), not served: a small text view laid over the target view's corner
// that shows the text it is given.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView {
    private int mBadgeGravity = Gravity.END | Gravity.TOP;
    private int mOffsetX;
    private int mOffsetY;
    private View mTargetView;

    public QBadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE84E40);
        background.setCornerRadius(dp(8));
        setBackground(background);
        setVisibility(GONE);
    }

    public QBadgeView bindTarget(View targetView) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mTargetView = targetView;
        ViewGroup targetParent = (ViewGroup) targetView.getParent();
        if (targetParent == null) {
            return this;
        }
        if (targetParent instanceof FrameLayout && targetParent.getChildCount() == 1) {
            targetParent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16)));
        } else {
            int index = targetParent.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            targetParent.removeView(targetView);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(targetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16)));
            targetParent.addView(container, index, params);
        }
        applyGravity();
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        mBadgeGravity = gravity;
        applyGravity();
        return this;
    }

    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : (int) offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : (int) offsetY;
        applyGravity();
        return this;
    }

    public QBadgeView setBadgeText(String badgeText) {
        setText(badgeText);
        setVisibility(TextUtils.isEmpty(badgeText) ? GONE : VISIBLE);
        return this;
    }

    public View getTargetView() {
        return mTargetView;
    }

    /**
     * The animate flag is ignored in this stub, which only sets the badge to GONE; in the library,
     * passing true plays a hide animation before the badge goes away.
     */
    public void hide(boolean animate) {
        setVisibility(GONE);
    }

    private void applyGravity() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.gravity = mBadgeGravity;
            params.setMargins(mOffsetX, mOffsetY, mOffsetX, mOffsetY);
            setLayoutParams(params);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
