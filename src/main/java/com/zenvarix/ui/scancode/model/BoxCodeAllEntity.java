/*
 * Validation response payload: matched products, protocol groups and a raw code-info map.
 */
package com.zenvarix.ui.scancode.model;

import java.util.HashMap;
import java.util.List;

public class BoxCodeAllEntity {

    public List<BoxCodeEntity> products;
    public List<GroupEntity> groups;
    public HashMap codeInfo;
}
