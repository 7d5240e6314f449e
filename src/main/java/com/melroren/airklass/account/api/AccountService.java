/*
 * Declares three account operations as RxJava Singles: deleting user data with a code, checking a
 * password and checking master info, each emitting one model object when it completes.
 */
package com.melroren.airklass.account.api;

import com.melroren.airklass.account.model.CheckMasterInfoDataDetail;
import com.melroren.airklass.account.model.CheckUserPasswordDataDetail;
import com.melroren.airklass.account.model.DeleteUserDataDetail;

import io.reactivex.Single;

public interface AccountService {

    Single<DeleteUserDataDetail> deleteUserData(String code);

    Single<CheckUserPasswordDataDetail> checkUserPassword(String password);

    Single<CheckMasterInfoDataDetail> checkMasterInfo();
}
