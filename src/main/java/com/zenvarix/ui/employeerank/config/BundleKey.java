/*
 * Holds the string keys for employee-ranking data: the chosen job and target organization, and
 * which of three ranking types was entered.
 */
package com.zenvarix.ui.employeerank.config;

public class BundleKey {

    /**
     * 员工排名 选中岗位&目标组织信息
     */
    public static final String EMPLOYEE_RANK_REQ_INFO_KEY = "employee_rank_req_info_key";

    /**
     * 员工排名 进入的排名类型: 访店排名、开瓶排名、销量排名
     */
    public static final String EMPLOYEE_RANK_VISIT_ACTION_KEY = "employee_rank_visit_action_key";
    public static final String EMPLOYEE_RANK_OPEN_UP_ACTION_KEY = "employee_rank_open_up_action_key";
    public static final String EMPLOYEE_RANK_SALE_ACTION_KEY = "employee_rank_sale_action_key";
}
