package com.zenvarix.ui.model.entity;

/**
 * One visit record; visitDate and id are primitives, so an unset value is 0 rather than null.
 */
public class TerminalContentInfo {

    // 拜访人编码
    public String visitEmployeeCode;
    // 拜访人姓名
    public String visitEmployeeName;
    // 拜访时间 时间戳毫秒数
    public long visitDate;
    // 摘要
    public String summary;
    // 主键
    public long id;
}
