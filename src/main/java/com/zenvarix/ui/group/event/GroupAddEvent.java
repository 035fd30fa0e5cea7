/*
 * Empty marker event; receiving this type is the whole signal.
 */
package com.zenvarix.ui.group.event;

public class GroupAddEvent {
}
