package com.melroren.airklass.purchase;

import com.melroren.airklass.purchase.content.ContentKind;

import org.jetbrains.annotations.NotNull;

/**
 * Implemented by a checker that refreshes stored purchase info and reports whether that refresh
 * succeeded.
 */
public interface PurchaseChecker {

    /**
     * Refresh the stored purchased video info of the downloaded klasses and return whether it succeeded
     */
    boolean isPurchased(@NotNull ContentKind purchasedContentType);
}
