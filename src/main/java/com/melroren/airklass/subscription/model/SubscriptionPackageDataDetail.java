/*
 * Holds one package row parsed from the server's JSON. Gson fills the private fields by their
 * serialized names, and the class offers only getters to read them.
 */
package com.melroren.airklass.subscription.model;

import com.google.gson.annotations.SerializedName;

/**
 * A subscription package the store sells; purchased holds the product id of a package the user
 * already bought, or is empty.
 */
public final class SubscriptionPackageDataDetail {
    /**
     * A key missing from the JSON leaves id at 0 and the string fields at null, not empty.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("kind")
    private String kind;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("in_app_product_id")
    private String inAppProductId;
    @SerializedName("purchased")
    private String purchased;

    public int getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getInAppProductId() {
        return inAppProductId;
    }

    public String getPurchased() {
        return purchased;
    }
}
