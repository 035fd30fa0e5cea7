/*
 * Holds shared string constants: four key names and two origin action values.
 */
package com.zenvarix.ui.pricecheck.config;

public class BundleKey {

    /**
     * Each key's value is its constant name in lower case, so the keys stay distinct within this
     * class.
     */
    public final static String TERMINAL_KEY = "terminal_key";
    public final static String TERMINAL_NAME_KEY = "terminal_name_key";
    public final static String PRICE_CHECK_DETAIL_KEY = "price_check_detail_key";
    public final static String MSG_KEY = "msg_key";
    public final static String ORIGIN_FROM_ADD_ACTION = "add"; //从新建页过来的
    public final static String ORIGIN_FROM_EDIT_ACTION = "edit"; //从编辑页过来的

}
