// Stand-in for the Huawei IAP SDK's ProductInfo: one product of the catalogue.
package com.huawei.hms.iap.entity;

/**
 * This stub keeps four fields; the SDK's ProductInfo also carries the product's name, description
 * and micro-unit price.
 */
public class ProductInfo {
    private String productId;
    private int priceType;
    private String price;
    private String currency;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
