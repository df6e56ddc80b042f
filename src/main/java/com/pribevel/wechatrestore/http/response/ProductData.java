/*
 * Describes one product on sale: its sku, name, description, old and current price, and a selected
 * flag kept on the client only. The selected flag is the only field with a setter, and that setter
 * returns this so calls can be chained.
 */
package com.pribevel.wechatrestore.http.response;

/**
 * 商品结果体
 */
public class ProductData {

    private String productSku;
    private String name;
    private String description;
    /**
     * Both prices are floats as received; nothing here rounds them or adds a currency.
     */
    private float oldprice;
    private float currentprice;
    /**
     * Not sent by the server; VipListAdapter marks the chosen product with it.
     */
    private boolean selected;

    public String getProductSku() {
        return productSku;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public float getOldprice() {
        return oldprice;
    }

    public float getCurrentprice() {
        return currentprice;
    }

    public boolean isSelected() {
        return selected;
    }

    public ProductData setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
}
