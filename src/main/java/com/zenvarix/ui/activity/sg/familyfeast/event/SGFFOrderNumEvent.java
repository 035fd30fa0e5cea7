/*
 * Event object that carries an order count in its public num field.
 */
package com.zenvarix.ui.activity.sg.familyfeast.event;

/**
 * @描述 ${订单数量}
 */
public class SGFFOrderNumEvent {
    public int num;
}
