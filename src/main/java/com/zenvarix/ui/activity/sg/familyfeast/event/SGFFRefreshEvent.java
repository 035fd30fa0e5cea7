package com.zenvarix.ui.activity.sg.familyfeast.event;

/**
 * @描述 ${订单输入界面刷新事件}
 */
public class SGFFRefreshEvent {
}
