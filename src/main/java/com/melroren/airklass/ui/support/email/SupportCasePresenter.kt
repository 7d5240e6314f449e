/*
 * Contract for sending a support case's text fields and image URIs; it also extends Clearable.
 */
package com.melroren.airklass.ui.support.email;

import android.net.Uri;

import com.melroren.airklass.base.Clearable;

import java.util.ArrayList;
import java.util.HashMap;

interface SupportCasePresenter : Clearable {
    fun sendSupportCase2(params: HashMap<String, String>, imageUris: ArrayList<Uri>)
}
