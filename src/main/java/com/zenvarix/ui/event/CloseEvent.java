package com.zenvarix.ui.event;

/*
关闭页面 广播
 */
public class CloseEvent {
}
