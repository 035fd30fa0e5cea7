/*
 * A name-and-code pair held in public fields, with no behavior.
 */
package com.zenvarix.ui.group.entity;

public class InfoEntity {
    public String name;
    public String code;
}
