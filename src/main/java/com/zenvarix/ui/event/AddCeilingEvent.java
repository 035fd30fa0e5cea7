package com.zenvarix.ui.event;

/**
 * 添加天花吊旗
 */
public class AddCeilingEvent {}
