/*
 * Holds one purchase record (product, order, token and date) and converts it to and from the Realm
 * model PurchaseDB and the billing library's Purchase. The database conversions copy all four
 * fields one to one. The billing conversion keeps only the first product and turns the millisecond
 * purchase time into a Date.
 */
package pl.cysator.deepandroid.common.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.cysator.deepandroid.database.model.PurchaseDB;

public class Purchase {

    private String productID;

    private String orderId;

    private Date purchaseDate;

    private String purchaseToken;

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

    public PurchaseDB toDBPurchase() {
        PurchaseDB purchaseDB = new PurchaseDB();
        purchaseDB.setProductID(getProductID());
        purchaseDB.setOrderId(getOrderId());
        purchaseDB.setPurchaseToken(getPurchaseToken());
        purchaseDB.setPurchaseDate(getPurchaseDate());

        return purchaseDB;
    }

    public static Purchase fromDBPurchase(PurchaseDB purchaseDB) {
        Purchase purchase = new Purchase();
        purchase.setProductID(purchaseDB.getProductID());
        purchase.setOrderId(purchaseDB.getOrderId());
        purchase.setPurchaseToken(purchaseDB.getPurchaseToken());
        purchase.setPurchaseDate(purchaseDB.getPurchaseDate());

        return purchase;
    }

    /**
     * Keeps only the first product of the billing purchase, so its product list must hold at least
     * one entry or get(0) throws. The purchase time is milliseconds since the epoch and is wrapped
     * directly into a Date.
     */
    public static Purchase fromTransactionDetails(com.android.billingclient.api.Purchase transactionDetails) {
        Purchase purchase = new Purchase();
        purchase.setProductID(transactionDetails.getProducts().get(0));
        purchase.setOrderId(transactionDetails.getOrderId());
        purchase.setPurchaseToken(transactionDetails.getPurchaseToken());
        purchase.setPurchaseDate(new Date(transactionDetails.getPurchaseTime()));

        return purchase;
    }

    /**
     * Converts each billing purchase in order with the single-item overload, so every one of them
     * needs a non-empty product list.
     */
    public static List<Purchase> fromTransactionDetails(List<com.android.billingclient.api.Purchase> transactionDetails) {
        List<Purchase> purchaseList = new ArrayList<>();
        for (com.android.billingclient.api.Purchase transaction : transactionDetails) {
            purchaseList.add(fromTransactionDetails(transaction));
        }

        return purchaseList;
    }
}
