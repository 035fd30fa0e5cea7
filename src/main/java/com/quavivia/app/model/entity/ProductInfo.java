package com.quavivia.app.model.entity;

/**
 * A product line of an order: the quantity ordered and, on delivery, the quantity received.
 */
public class ProductInfo {

    public String name;
    public int quantity;
    public int received;
}
