package com.melroren.airklass.purchase.model

import com.melroren.airklass.curriculum.response.KlassDetail

/**
 * What the price screen needs to list and buy the prices of one class.
 */
data class KlassPurchaseInfo(
    val klassId: String,
    val purchase: PauseDataLogs?,
    val isSubscribable: Boolean,
    val sku: String,
    val kind: String,
    val id: String,
    val newPrices: List<KlassDetail.NewPrice>,
    val title: String,
    val packageName: String,
    val videoCount: Int,
    val videoDurationTotal: Int,
    val attachmentCount: Int,
    val useQna: Boolean,
    val useCertificate: Boolean
)
