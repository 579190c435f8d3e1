/*
 * Public fields with getters only. There is no explicit serialVersionUID, so Java derives one from
 * the class shape, and changing the fields makes copies serialised earlier unreadable.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

/**
 * One purchasable product (coins, VIP or SVIP months, character packs). All values are Strings as
 * the server sends them; quantity and prices are parsed by the callers.
 */
public class ChargeInfo implements Serializable {
    /**
     * These fields are public, so other code can assign them directly even though no setters are
     * declared.
     */
    public String productId;
    public String productType;
    public String title;
    public String price;
    public String promotionPrice;
    public String quantity;

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getQuantity() {
        return quantity;
    }
}
