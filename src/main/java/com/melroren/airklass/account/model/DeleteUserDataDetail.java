/*
 * Immutable value wrapping one boolean that tells whether deleting a user succeeded; equality,
 * hashing and text all derive from that single flag.
 */
package com.melroren.airklass.account.model;

public final class DeleteUserDataDetail {

    private final boolean successToDeleteUser;

    public DeleteUserDataDetail(boolean isSuccessToDeleteUser) {
        this.successToDeleteUser = isSuccessToDeleteUser;
    }

    public final boolean getSuccessToDeleteUser() {
        return this.successToDeleteUser;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DeleteUserDataDetail)) {
            return false;
        } else {
            DeleteUserDataDetail that = (DeleteUserDataDetail)other;
            return this.successToDeleteUser == that.successToDeleteUser;
        }
    }

    public int hashCode() {
        // Hash is 1 when deletion succeeded and 0 otherwise, consistent with equals comparing only
        // this flag.
        return (this.successToDeleteUser ? 1 : 0);
    }

    public String toString() {
        return "DeleteUserDataDetail(isSuccessToDeleteUser=" + this.successToDeleteUser + ")";
    }
}
