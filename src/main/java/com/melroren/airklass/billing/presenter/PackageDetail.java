/*
 * Immutable value holder that pairs a package's numeric id, kind, title, description and display
 * price with the Play Billing SkuDetails it was built from. All six fields are set once in the
 * constructor and read through getters, and equals, hashCode and toString each cover all six.
 */
package com.melroren.airklass.billing.presenter;

import com.android.billingclient.api.SkuDetails;

public final class PackageDetail {
    private final int packageId;
    private final String kind;
    private final String title;
    private final String description;
    /**
     * Billing library product details kept alongside the display fields; because it takes part in
     * equals, two instances with identical text are still unequal unless their SkuDetails compare
     * equal.
     */
    private final SkuDetails skuDetails;
    private final String price;

    public PackageDetail(int packageId, String kind, String title, String description, SkuDetails skuDetails,
            String price) {
        this.packageId = packageId;
        this.kind = kind;
        this.title = title;
        this.description = description;
        this.skuDetails = skuDetails;
        this.price = price;
    }

    public final String getDescription() {
        return description;
    }

    public final int getPackageId() {
        return packageId;
    }

    public final String getKind() {
        return kind;
    }

    public final String getPrice() {
        return price;
    }

    public final SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PackageDetail)) {
            return false;
        }
        PackageDetail other = (PackageDetail) o;
        if (packageId != other.packageId) {
            return false;
        }
        if (!java.util.Objects.equals(kind, other.kind)) {
            return false;
        }
        if (!java.util.Objects.equals(title, other.title)) {
            return false;
        }
        if (!java.util.Objects.equals(description, other.description)) {
            return false;
        }
        if (!java.util.Objects.equals(skuDetails, other.skuDetails)) {
            return false;
        }
        return java.util.Objects.equals(price, other.price);
    }

    @Override
    public int hashCode() {
        // Folds the six fields in declaration order with the usual multiplier 31, so instances
        // that are equal under equals give the same hash; each object field's own hashCode is
        // called directly.
        return ((((packageId * 31 + kind.hashCode()) * 31 + title.hashCode()) * 31 + description.hashCode()) * 31
                + skuDetails.hashCode()) * 31 + price.hashCode();
    }

    @Override
    public String toString() {
        return "PackageInfoDataDetail(id=" + packageId + ", kind=" + kind + ", title=" + title + ", description="
                + description + ", skuDetails=" + skuDetails + ", price=" + price + ")";
    }
}
