/*
 * Shipment tracking reply holding the logistics name, tracking number and delivery date as plain
 * strings, plus a list of KuaidiLog entries, all read-only through getters.
 */
package com.rallario.response;

import com.rallario.results.KuaidiLog;

import java.util.List;

public class OrderShipperResponse {
    private String LogisticsName;
    private String TrackingNumber;
    /**
     * Stored as text; nothing here parses it into a date.
     */
    private String DeliveryDate;
    private List<KuaidiLog> TrackingItems;

    public List<KuaidiLog> getTrackingItems() {
        return TrackingItems;
    }

    public String getLogisticsName() {
        return LogisticsName;
    }

    public String getTrackingNumber() {
        return TrackingNumber;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }
}
