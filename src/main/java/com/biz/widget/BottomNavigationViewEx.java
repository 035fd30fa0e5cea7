package com.biz.widget;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * BottomNavigationView whose label animation and shifting can be switched off, and which can follow
 * (and drive) a ViewPager.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomNavigationItemView[] getBottomNavigationItemViews() {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);
        BottomNavigationItemView[] items = new BottomNavigationItemView[menuView.getChildCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (BottomNavigationItemView) menuView.getChildAt(i);
        }
        return items;
    }

    /**
     * With false, the selected item's label keeps the size of the others (no growing label).
     */
    public void enableAnimation(boolean enable) {
        if (enable) {
            return;
        }
        for (BottomNavigationItemView item : getBottomNavigationItemViews()) {
            TextView smallLabel = item.findViewById(android.support.design.R.id.smallLabel);
            TextView largeLabel = item.findViewById(android.support.design.R.id.largeLabel);
            if (smallLabel != null && largeLabel != null) {
                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabel.getTextSize());
            }
        }
    }

    /**
     * With false, the selected item does not shift its icon sideways.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /**
     * With false, every item shows its label and all items are the same width.
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /**
     * Picking an item shows its page; turning to a page selects its item.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        setOnNavigationItemSelectedListener(item -> {
            for (int i = 0; i < getMenu().size(); i++) {
                if (getMenu().getItem(i) == item) {
                    viewPager.setCurrentItem(i, false);
                    break;
                }
            }
            return true;
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < getMenu().size()) {
                    getMenu().getItem(position).setChecked(true);
                }
            }
        });
    }
}
