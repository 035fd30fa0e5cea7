/*
 * A tree node for picker options with an id, a display name returned by toString, and optional
 * children; getList copies the children or returns null when there are none.
 */
package com.biz.sfa.widget.picker;

import com.biz.util.Lists;

import java.util.ArrayList;
import java.util.List;

public class PickerEntity {

    public String id;
    public String name;
    public List<PickerEntity> list;

    @Override
    public String toString() {
        return name;
    }

    public ArrayList<PickerEntity> getList() {
        if (Lists.isNotEmpty(list)) {
            return new ArrayList(list);
        } else {
            return null;
        }
    }

}
