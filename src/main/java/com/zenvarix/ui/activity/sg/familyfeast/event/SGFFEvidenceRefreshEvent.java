package com.zenvarix.ui.activity.sg.familyfeast.event;

/**
 * @描述 ${订单凭证刷新}
 */
public class SGFFEvidenceRefreshEvent {
}
