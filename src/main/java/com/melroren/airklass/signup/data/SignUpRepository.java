package com.melroren.airklass.signup.data;

import io.reactivex.Single;

/**
 * Account creation: email check, sign-up and linking a Facebook id to an existing account.
 */
public interface SignUpRepository {

    /**
     * Emits true when no account uses the email yet.
     */
    Single<Boolean> isUsableEmail(String email);

    /**
     * Emits true when the account was created; snsPersonalId is empty for a plain email sign-up.
     */
    Single<Boolean> signUp(String name, String email, String password, String birthday, String snsPersonalId);

    /**
     * Emits true when the Facebook id was linked to the account of this email and password.
     */
    Single<Boolean> connectFacebook(String email, String password, String snsId);
}
