/*
 * Holds one page of sale analysis rows plus the lastFlag marker that load-more requests read.
 */
package com.zenvarix.ui.expressnews.entity;

import java.util.List;

public class SalesInfo {
    public List<SaleAnalysisInfo> list;
    
    public String lastFlag;
}
