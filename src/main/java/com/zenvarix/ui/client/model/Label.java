package com.zenvarix.ui.client.model;

/**
 * A tag the user may put on a terminal, grouped by its small level (from api_get_tags).
 */
public class Label {
    public String bigLevelCode;
    public String bigLevelName;
    public String smallLevelCode;
    public String smallLevelName;
    public String tagCode;
    public String tagDesc;

    public String getBigLevelName() {
        return bigLevelName;
    }

    public String getSmallLevelCode() {
        return smallLevelCode;
    }

    public String getSmallLevelName() {
        return smallLevelName;
    }

    public String getTagDesc() {
        return tagDesc;
    }
}
