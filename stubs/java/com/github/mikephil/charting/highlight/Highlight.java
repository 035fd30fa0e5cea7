// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), not served: a highlighted value.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
