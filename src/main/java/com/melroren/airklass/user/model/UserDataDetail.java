/*
 * Immutable profile value, set only through the constructor. UserRepositoryImpl builds it both
 * from the parsed server profile and from the stored preferences.
 */
package com.melroren.airklass.user.model;

/**
 * Profile of the logged-in user as the server sends it (idx, name, email, images, phone,
 * phone_verified, activated). The avatar is the JSON text of the "images" field, with one URL per
 * size ("md", ...); the country code is the "phone_verified" field, empty while no phone is
 * verified.
 */
public final class UserDataDetail {

    private final String idx;

    private final String name;

    private final String email;

    private final String avatar;

    private final String mobileNumber;

    private final String countryCode;

    /**
     * Has no getter, and a profile read back from preferences always has it null.
     */
    private final String activated;

    /**
     * No argument is checked, so any of them may be null.
     */
    public UserDataDetail(String idx, String name, String email, String avatar, String mobileNumber,
                          String countryCode, String activated) {
        this.idx = idx;
        this.name = name;
        this.email = email;
        this.avatar = avatar;
        this.mobileNumber = mobileNumber;
        this.countryCode = countryCode;
        this.activated = activated;
    }

    /**
     * Returns the same value as getIdx. saveUserData stores it under "id", and the presence of
     * that key marks a stored profile.
     */
    public final String getId() {
        return this.idx;
    }

    public final String getIdx() {
        return this.idx;
    }

    public final String getName() {
        return this.name;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getMobileNumber() {
        return this.mobileNumber;
    }

    public final String getCountryCode() {
        return this.countryCode;
    }
}
