/*
 * Plain holder pairing a role code with a list of InfoEntity.
 */
package com.zenvarix.ui.group.entity;

import java.util.List;

public class GroupModelsEntity {

    public String roleCode;

    public List<InfoEntity> sfaGroupModels;

}
