package com.melroren.airklass.userinfo.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Result of a user lookup by email; a missing masked phone number is stored as an empty string,
 * not null.
 */
public final class UserInfoDataDetail {
    private final String userPhoneNumber;
    private final boolean properEmail;
    private final String email;

    /**
     * @param userPhoneNumber    Phone number which is associated with the email address for which User Info is requested.
     * @param properEmail        The `properEmail` field will always be true when the data is returned from the repository,
     *                           because it will return successfully only if the user email is valid.
     * @param email              Email address for which User Info is requested.
     */
    public UserInfoDataDetail(String userPhoneNumber, boolean properEmail, String email) {
        this.userPhoneNumber = userPhoneNumber;
        this.properEmail = properEmail;
        this.email = email;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public String getEmail() {
        return email;
    }

    // Default-argument constructor: bit 0 of defaultsMask leaves the phone number empty.
    public UserInfoDataDetail(String userPhoneNumber, boolean properEmail, String email, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? "" : userPhoneNumber, properEmail, email);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserInfoDataDetail)) return false;

        UserInfoDataDetail other = (UserInfoDataDetail) o;

        // Null-tolerant comparison, consistent with hashCode treating a null phone number as 0.
        if (!Intrinsics.areEqual(userPhoneNumber, other.userPhoneNumber)) return false;
        if (properEmail != other.properEmail) return false;
        if (!Intrinsics.areEqual(email, other.email)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Phone number may be null and is guarded; email is not, so a null email throws here.
        int result = userPhoneNumber == null ? 0 : userPhoneNumber.hashCode();
        result = 31 * result + (properEmail ? 1 : 0);
        result = 31 * result + email.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "UserInfoDataDetail(userPhoneNumber=" + userPhoneNumber + ", properEmail=" + properEmail + ", email=" + email + ')';
    }
}
