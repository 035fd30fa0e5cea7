/*
 * Holds one page of terminal visit records together with a string last-page flag.
 */
package com.zenvarix.ui.model.entity;

import java.util.List;

/**
 * 厅店信息
 */

public class TerminalContentList {
    // 是否是最后一页
    public String lastFlag;
    public List<TerminalContentInfo> list;

}
