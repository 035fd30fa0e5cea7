/*
 * Layout direction for choice widgets, parsed by name from the JSON "orientation" value.
 */
package com.biz.sfa.widget.text;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
