package com.zenvarix.ui.activity.model;

import java.io.Serializable;

/**
 * A family-feast application form row (api_find_feast_apply_form), handed back by the form picker.
 */
public class FamilyFeastApplyVo implements Serializable {

    private String applyNo;
    private String franchiserName;
    private String franchiserCode;

    public String getApplyNo() {
        return applyNo;
    }

    public String getFranchiserName() {
        return franchiserName;
    }

    public String getFranchiserCode() {
        return franchiserCode;
    }
}
