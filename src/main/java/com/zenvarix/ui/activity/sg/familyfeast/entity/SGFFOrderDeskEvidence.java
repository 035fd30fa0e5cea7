package com.zenvarix.ui.activity.sg.familyfeast.entity;

/**
 * One evidence record saved for a feast session; the server's JSON key picUrl is the photo's address.
 */
public class SGFFOrderDeskEvidence {
    public String picUrl;
}
