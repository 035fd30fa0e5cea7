package com.quavivia.app.model.entity;

import java.util.List;

/**
 * A frame of the message socket carrying messages: a page of the list, a new message or a read reply.
 */
public class SocketMsgList {

    private String head;
    private String type;
    private int pageNo;
    private List<SocketMsg> body;

    public int getPageNo() {
        return pageNo;
    }

    public List<SocketMsg> getBody() {
        return body;
    }
}
