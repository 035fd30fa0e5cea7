/*
 * Read-only holder of one message-centre message: it has getters but no setters or constructor, so
 * its values come from code that writes the private fields directly under these exact snake_case
 * names.
 */
package com.quavivia.app.model.entity;

/**
 * One message of the message centre, as the message socket sends it.
 */
public class SocketMsg {

    private String message_id;
    private String message_title;
    private String message_content;
    private String system_from;
    private long create_time;

    public String getMessage_id() {
        return message_id;
    }

    public String getMessage_title() {
        return message_title;
    }

    public String getMessage_content() {
        return message_content;
    }

    public String getSystem_from() {
        return system_from;
    }

    public long getCreate_time() {
        return create_time;
    }
}
