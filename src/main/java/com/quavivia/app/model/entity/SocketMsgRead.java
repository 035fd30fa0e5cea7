/*
 * Write-only frame for marking messages read: callers set head, type and a list of BodyBean
 * entries, and nothing in this class reads them back.
 */
package com.quavivia.app.model.entity;

import java.util.List;

/**
 * The frame sent over the message socket to mark messages read.
 */
public class SocketMsgRead {

    private String head;
    private String type;
    private List<BodyBean> body;

    public void setHead(String head) {
        this.head = head;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    /**
     * One entry per message to mark; it carries only that message's id.
     */
    public static class BodyBean {
        private String message_id;

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }
    }
}
