package com.zenvarix.ui.event;

/*
表单完成状态改变
 */
public class FormCompleteEvent {
}
