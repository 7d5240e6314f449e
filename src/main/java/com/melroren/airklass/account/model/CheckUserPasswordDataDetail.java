/*
 * Immutable value wrapping one boolean that tells whether a password check passed, with equality,
 * hashing and text based only on that flag.
 */
package com.melroren.airklass.account.model;

public final class CheckUserPasswordDataDetail {

    private final boolean validPassword;

    public CheckUserPasswordDataDetail(boolean isValidPassword) {
        this.validPassword = isValidPassword;
    }

    public final boolean getValidPassword() {
        return this.validPassword;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CheckUserPasswordDataDetail)) {
            return false;
        } else {
            CheckUserPasswordDataDetail that = (CheckUserPasswordDataDetail)other;
            return this.validPassword == that.validPassword;
        }
    }

    public int hashCode() {
        // Maps the flag to 1 for true and 0 for false, so equal instances share a hash and only
        // two hash values exist.
        return (this.validPassword ? 1 : 0);
    }

    public String toString() {
        return "CheckUserPasswordDataDetail(isValidPassword=" + this.validPassword + ")";
    }
}
