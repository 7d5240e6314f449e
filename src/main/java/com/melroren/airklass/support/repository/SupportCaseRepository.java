package com.melroren.airklass.support.repository;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Single;

/**
 * Sends a support case (text fields plus attached images) to the support team.
 */
public interface SupportCaseRepository {

    /**
     * Emits true when the case was accepted; fails with AuthRequired without a valid login and
     * with NotFound when the server cannot take the case.
     */
    Single<Boolean> sendSupportCase(HashMap<String, String> params, ArrayList<Uri> imageUris);
}
