/*
 * Holds a list of ProductInfo items together with a lastFlag string.
 */
package com.quavivia.app.model.entity;

import java.util.List;

public class TerminalProductInfo {
    public String lastFlag;
    public List<ProductInfo> list;
}
