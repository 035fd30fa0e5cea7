/*
 * Plain holder pairing an id and a title with a checked flag.
 */
package com.biz.sfa.widget.text;

public class CheckItem {
    public boolean checked;
    public String id;
    public String title;
}
