package com.zenvarix.ui.event;

/**
 * 督导巡店
 */
public class SuperviseEvent {
}
