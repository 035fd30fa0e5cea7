package com.zenvarix.ui.client.model;

/**
 * A dictionary entry of terminal types or channel types, from api_get_terminal_or_channel_type.
 */
public class TerminalOrChannelType {
    public String dictCode;
    public String dictValue;

    public String getDictCode() {
        return dictCode;
    }

    public String getDictValue() {
        return dictValue;
    }
}
