/*
 * Wraps a single terminal's details under one data field.
 */
package com.zenvarix.ui.virtualclient.entity;

/**
 * 查询虚拟终端详情
 */
public class VirtualTerminalInfo {
    public VirtualTerminalEntity data;
}
