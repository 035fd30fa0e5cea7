package com.zenvarix.ui.client.model;

/**
 * A tag put on one terminal, as api_get_terminal_tags gives it and api_save_terminal_tags takes it.
 */
public class TerminalLabel {
    public String terminalCode;
    public String terminalName;
    public String bigLevelCode;
    public String bigLevelName;
    public String smallLevelCode;
    public String smallLevelName;
    public String tagCode;
    public String tagDesc;
    /**
     * Set on a tag chosen on this screen (not yet saved); not sent to the server.
     */
    private transient boolean add;

    /**
     * Takes over the tag fields of the chosen label.
     */
    public void conversion(Label label) {
        bigLevelCode = label.bigLevelCode;
        bigLevelName = label.bigLevelName;
        smallLevelCode = label.smallLevelCode;
        smallLevelName = label.smallLevelName;
        tagCode = label.tagCode;
        tagDesc = label.tagDesc;
    }

    public String getSmallLevelCode() {
        return smallLevelCode;
    }

    public String getTagDesc() {
        return tagDesc;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }
}
