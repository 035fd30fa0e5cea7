/*
 * Read-only view of a banquet order: it has getters but no setters, so its values come from
 * whatever builds the object from the response.
 */
package com.zenvarix.ui.activity.model;

/**
 * A banquet order fetched by its order code (api_get_yht_order_info), used to fill the tasting report.
 */
public class YhtOrderInfo {

    private String orderId;
    private String name;
    /**
     * Date and time arrive as separate strings and are not parsed here.
     */
    private String pointDate;
    private String pointTime;
    private String hotelName;
    private String hotelAddress;
    private String hotelRoom;
    private String hotelTel;

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getPointDate() {
        return pointDate;
    }

    public String getPointTime() {
        return pointTime;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public String getHotelRoom() {
        return hotelRoom;
    }

    public String getHotelTel() {
        return hotelTel;
    }
}
