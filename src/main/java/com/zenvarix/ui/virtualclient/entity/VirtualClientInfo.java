/*
 * One page of virtual terminals plus the flag for paging.
 */
package com.zenvarix.ui.virtualclient.entity;

import java.util.List;

/**
 * 虚拟终端json
 */
public class VirtualClientInfo {
    public List<VirtualTerminalEntity> list;
    public String lastFlag;
}
