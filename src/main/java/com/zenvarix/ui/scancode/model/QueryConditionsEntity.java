package com.zenvarix.ui.scancode.model;

import java.util.List;

/**
 * The query buttons offered on the scan records screen: the operator options, each a name shown
 * on a tag and the code sent back when it is picked.
 */
public class QueryConditionsEntity {

    private List<OperatorBean> operator;

    public List<OperatorBean> getOperator() {
        return operator;
    }

    public static class OperatorBean {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
