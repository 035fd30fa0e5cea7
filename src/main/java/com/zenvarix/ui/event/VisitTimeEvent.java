/*
 * Contains nothing; listeners distinguish it purely by its class.
 */
package com.zenvarix.ui.event;

public class VisitTimeEvent {
}
