// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), not served: the wheel class; only its divider type is used (the wheels are android.widget.NumberPicker here).
package com.bigkoo.pickerview.lib;

public class WheelView {

    public enum DividerType { FILL, WRAP }
}
