/*
 * Has no fields or methods, so an instance carries no data and only its type tells a receiver what
 * happened.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.event;

public class GXHFFRefreshEvent {
}
