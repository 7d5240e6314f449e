package com.melroren.airklass.agreement.repository;

import com.melroren.airklass.agreement.model.AgreementDataDetail;

import java.util.List;

import l.c.u;

/**
 * Both calls report results as single asynchronous values of type u.
 */
public interface AgreementRepository {
    u<List<AgreementDataDetail>> getAgreements();
    u<Boolean> submitAgreements(List<AgreementDataDetail> agreements);
}
