package com.melroren.airklass.price.model

/**
 * The row shown instead of prices while the demand for a class is being checked.
 */
data class KlassPriceOnDemand(
    val isCheckingDemand: Boolean,
    val checkingDemandExpired: String?
) : KlassPriceItem
