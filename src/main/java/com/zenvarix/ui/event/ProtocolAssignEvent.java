package com.zenvarix.ui.event;

/*
终端协议 修改指派人
 */
public class ProtocolAssignEvent {
}
