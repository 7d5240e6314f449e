/*
 * Holds one school record read by Gson from the keys named in SerializedName; index just returns
 * id, the value of "idx".
 */
package com.melroren.airklass.school.model;

import com.google.gson.annotations.SerializedName;

data class SchoolDataDetail(
    @SerializedName("idx") val id: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("name") val name: String,
    @SerializedName("code") val code: String,
    @SerializedName("created") val created: String,
    @SerializedName("modified") val modified: String
) {
    val index: Int get() = id
}
