/*
 * Draws a titled pie chart with a legend from a list of name/value entries. setJson turns the
 * dataSource array into Ason objects for setValue, which stores them on the inner PieView and
 * redraws it. PieView.onDraw sums the values. For each entry it draws a slice whose angle is that
 * entry's share of the sum, then a coloured swatch and a "name percent%" legend line. COLORS is
 * also read by LineChartView, and getValue returns null since the chart only shows data.
 */
package com.biz.sfa.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.sfa.widget.base.BaseSFAView;

import java.util.List;

/**
 * Pie chart widget: a title and one slice per entry of the JSON's dataSource
 * ([{"name": .., "value": ..}]), each slice's share of the whole shown by its angle, the names and
 * percentages listed beside it.
 */
public class PieChartView extends BaseSFAView {

    /**
     * Opaque ARGB colours. Slices take them in turn, and the list starts over after six entries.
     */
    static final int[] COLORS = {0xff2ecc71, 0xfff1c40f, 0xff3498db, 0xffe74c3c, 0xff9b59b6, 0xff1abc9c};

    private PieView mPieView;

    public PieChartView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTextTitle = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mTextTitle.setPadding(padding, padding, padding, padding);
        layout.addView(mTextTitle);
        mPieView = new PieView(context);
        layout.addView(mPieView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, padding * 30));
        addView(layout);
        mView = this;
        mViewWidget = mPieView;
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
            mPieView.mData = (List<Ason>) value;
            mPieView.invalidate();
        }
    }

    private static class PieView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mOval = new RectF();
        private List<Ason> mData;

        PieView(Context context) {
            super(context);
            mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mData == null || mData.isEmpty()) {
                return;
            }
            double total = 0;
            for (Ason item : mData) {
                total += item.getDouble("value", 0);
            }
            // The pie is a square no wider than half the view, leaving the right half for the
            // legend: for a 400x240 view with no padding, size is 200.
            float size = Math.min(getWidth() / 2f, getHeight()) - getPaddingTop();
            mOval.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
            // -90 degrees puts the first slice's start at twelve o'clock. Each later slice begins
            // where the one before it ended.
            float start = -90;
            float textX = getPaddingLeft() + size + mPaint.getTextSize();
            for (int i = 0; i < mData.size(); i++) {
                double value = mData.get(i).getDouble("value", 0);
                // Example: values 1, 1 and 2 sum to 4 and sweep 90, 90 and 180 degrees. When the
                // sum is 0, every sweep is 0 and nothing is filled.
                float sweep = total > 0 ? (float) (value / total * 360) : 0;
                mPaint.setColor(COLORS[i % COLORS.length]);
                canvas.drawArc(mOval, start, sweep, true, mPaint);
                start += sweep;
                // Legend lines are one and a half text heights apart, the first one a line and a
                // half below the top.
                float y = getPaddingTop() + mPaint.getTextSize() * (i + 1) * 1.5f;
                // The swatch is a square 0.8 text heights wide whose bottom sits on the text
                // baseline. It is drawn in the slice colour before the paint turns grey.
                canvas.drawRect(textX, y - mPaint.getTextSize() * 0.8f, textX + mPaint.getTextSize() * 0.8f, y, mPaint);
                mPaint.setColor(Color.DKGRAY);
                // The percentage has one decimal: 1 of 3 gives round(333.33) / 10 = 33.3. When the
                // sum is 0, the conditional widens the int 0 to a double, so the text reads 0.0%.
                canvas.drawText(mData.get(i).getString("name", "") + " "
                                + (total > 0 ? Math.round(value / total * 1000) / 10.0 : 0) + "%",
                        textX + mPaint.getTextSize(), y, mPaint);
            }
        }
    }
}
