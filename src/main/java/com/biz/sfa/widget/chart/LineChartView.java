/*
 * Draws a titled line chart from a list of name/value entries. setJson turns the dataSource array
 * into Ason objects and passes them to setValue, which stores them on the inner LineView and asks
 * it to redraw. LineView.onDraw always draws the grey axis first. When the list is not empty, it
 * then draws a point per entry with a segment back to the previous point. The widget only shows
 * data, so getValue returns null.
 */
package com.biz.sfa.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.base.BaseSFAView;

import java.util.List;

/**
 * Line chart widget: a title and a line through the JSON's dataSource entries
 * ([{"name": .., "value": ..}]) from left to right, scaled to the largest value, each point
 * labelled with its name below the axis.
 */
public class LineChartView extends BaseSFAView {

    private LineView mLineView;

    public LineChartView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTextTitle = new TextView(context);
        // This is 8dp in pixels. The chart is 30 of these tall (240dp), and its 32dp bottom
        // padding leaves room for the names drawn under the axis.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mTextTitle.setPadding(padding, padding, padding, padding);
        layout.addView(mTextTitle);
        mLineView = new LineView(context);
        mLineView.setPadding(padding * 2, padding * 2, padding * 2, padding * 4);
        layout.addView(mLineView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, padding * 30));
        addView(layout);
        mView = this;
        mViewWidget = mLineView;
    }

    @Override
    protected void setJson(Ason ason) {
        if (ason != null && ason.has(SFA_JSON_DATA_SOURCE)) {
            setValue(Ason.deserializeList(ason.getJsonArray(SFA_JSON_DATA_SOURCE), Ason.class));
        }
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        if (value instanceof List) {
            // Any List is accepted, and its items are cast to Ason only when drawn. A value that
            // is not a List is ignored and the old data stays.
            mLineView.mData = (List<Ason>) value;
            mLineView.invalidate();
        }
    }

    private static class LineView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<Ason> mData;

        LineView(Context context) {
            super(context);
            mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float left = getPaddingLeft();
            float bottom = getHeight() - getPaddingBottom();
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = bottom - getPaddingTop();
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(left, bottom, left + width, bottom, mPaint);
            if (mData == null || mData.isEmpty()) {
                return;
            }
            // Because max starts at 0, when no value is above zero every point sits on the axis,
            // through the max > 0 check below.
            double max = 0;
            for (Ason item : mData) {
                max = Math.max(max, item.getDouble("value", 0));
            }
            // Points spread over the full width: with 3 entries and a 300px width, step is 150 and
            // x is left, left+150 and left+300. A single entry gets step 0 and sits at the left
            // edge.
            float step = mData.size() > 1 ? width / (mData.size() - 1) : 0;
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < mData.size(); i++) {
                double value = mData.get(i).getDouble("value", 0);
                float x = left + step * i;
                // A point's height is its value's share of the largest value: with max 100, value
                // 50 and a 200px height, y is bottom - 100.
                float y = bottom - (max > 0 ? (float) (value / max) * height : 0);
                // The colour is set again on each pass because the label below switches the paint
                // to dark grey. The point colour comes from the pie chart's palette.
                mPaint.setColor(PieChartView.COLORS[0]);
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, mPaint);
                }
                // The dot radius is twice the 2dp stroke width, so 4dp.
                canvas.drawCircle(x, y, mPaint.getStrokeWidth() * 2, mPaint);
                mPaint.setColor(Color.DKGRAY);
                // Names are centred under their points (the paint is set to CENTER), one and a
                // half text heights below the axis.
                canvas.drawText(mData.get(i).getString("name", ""), x, bottom + mPaint.getTextSize() * 1.5f, mPaint);
                // Kept for the segment drawn from this point on the next pass.
                lastX = x;
                lastY = y;
            }
        }
    }
}
