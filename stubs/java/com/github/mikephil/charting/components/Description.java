// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), not served: the chart's description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String mText = "Description Label";

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
