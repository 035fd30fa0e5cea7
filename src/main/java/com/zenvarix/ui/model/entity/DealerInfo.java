/*
 * Holds one page of dealer details plus a string flag that marks the last page.
 */
package com.zenvarix.ui.model.entity;

import java.util.List;

public class DealerInfo {
    // 是否是最后一页
    public String lastFlag;
    public List<DealerDetailInfo> list;
}
