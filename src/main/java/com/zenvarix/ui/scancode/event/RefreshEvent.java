/*
 * Empty marker event with no data; its type alone carries the signal.
 */
package com.zenvarix.ui.scancode.event;

public class RefreshEvent {
}
