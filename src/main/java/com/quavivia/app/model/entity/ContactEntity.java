package com.quavivia.app.model.entity;

/**
 * A person of the address book; prefix is the first letter of the name, by which the list is indexed.
 */
public class ContactEntity {

    public String username;
    public String name;
    public String mobile;
    private String prefix;

    public String getPrefix() {
        return prefix;
    }
}
