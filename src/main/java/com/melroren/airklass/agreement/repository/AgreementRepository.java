/*
 * Contract for loading the agreement list and submitting agreements, each result delivered as an
 * RxJava Single.
 */
package com.melroren.airklass.agreement.repository;

import com.melroren.airklass.agreement.model.AgreementDataDetail;

import java.util.List;

import io.reactivex.Single;

public interface AgreementRepository {
    Single<List<AgreementDataDetail>> getAgreements();
    Single<Boolean> submitAgreements(List<AgreementDataDetail> agreements);
}
