package com.belbelor.belbelor.net.response;

/**
 * Adapter price and the link to buy it.
 */
public class PriceResponse {

    private String price;
    private String link;

    public String getPrice() {
        return price;
    }

    public String getLink() {
        return link;
    }
}
