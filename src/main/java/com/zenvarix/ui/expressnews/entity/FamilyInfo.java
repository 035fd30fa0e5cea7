/*
 * Holds one page of family analysis rows plus the lastFlag marker that load-more requests read.
 */
package com.zenvarix.ui.expressnews.entity;

import java.util.List;

public class FamilyInfo {
    public List<FamilyAnalysisInfo> list;
    
    public String lastFlag;
}
