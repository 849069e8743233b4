/*
 * Stored record of a purchase: product id, order id, purchase token and date, with plain accessors
 * and no validation.
 */
package pl.cysator.deepandroid.database.model;

import java.util.Date;

public class PurchaseDB {

    private String productID;

    private String orderId;

    private String purchaseToken;

    /**
     * Kept by reference, so later changes to the passed Date show here.
     */
    private Date purchaseDate;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(Date purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
}
