package com.zenvarix.ui.event;

/*
终端巡店
 */
public class TerminalRefreshEvent {
}
