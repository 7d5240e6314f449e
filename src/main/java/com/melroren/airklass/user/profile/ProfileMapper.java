/*
 * Turns a profile JSON object into a UserDataDetail through the singleton INSTANCE. Six fields are
 * read with optString, which returns an empty string instead of failing when a key is missing, so
 * the not-null checks after them do not throw. Only activated passes through
 * ExtensionsKt.emptyToNull before it is stored.
 */
package com.melroren.airklass.user.profile;

import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.user.model.UserDataDetail;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ProfileMapper {
    public static final ProfileMapper INSTANCE = new ProfileMapper();

    private ProfileMapper() {
    }

    /**
     * responseData must be non-null. The seven values go to the constructor in the order idx,
     * name, email, images, phone, phone_verified, activated.
     */
    public final UserDataDetail parseProfile(final JSONObject responseData) {
        Intrinsics.checkNotNullParameter(responseData, "responseData");

        final String idx = responseData.optString("idx");
        Intrinsics.checkNotNullExpressionValue(idx, "responseData.optString(\"idx\")");
        final String name = responseData.optString("name");
        Intrinsics.checkNotNullExpressionValue(name, "responseData.optString(\"name\")");
        final String email = responseData.optString("email");
        Intrinsics.checkNotNullExpressionValue(email, "responseData.optString(\"email\")");
        final String images = responseData.optString("images");
        Intrinsics.checkNotNullExpressionValue(images, "responseData.optString(\"images\")");
        final String phone = responseData.optString("phone");
        Intrinsics.checkNotNullExpressionValue(phone, "responseData.optString(\"phone\")");
        final String phoneVerified = responseData.optString("phone_verified");
        Intrinsics.checkNotNullExpressionValue(phoneVerified, "responseData.optString(\"phone_verified\")");
        final String activated = ExtensionsKt.emptyToNull(responseData.optString("activated"));

        return new UserDataDetail(idx, name, email, images, phone, phoneVerified, activated);
    }
}
