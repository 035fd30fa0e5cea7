package com.zenvarix.ui.model.entity;

import java.util.List;

/**
 * H5 客户列表
 */

public class H5ClientInfo {
    // 是否是最后一页
    public String lastFlag;
    // 终端信息
    public List<H5TerminalInfo> list;
}
