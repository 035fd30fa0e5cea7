/*
 * Holds one page of terminals together with a string flag that marks the last page.
 */
package com.zenvarix.ui.model.entity;

import java.util.List;

public class ClientInfo {
    // 是否是最后一页
    public String lastFlag;
    // 终端信息
    public List<TerminalInfo> list;
}
