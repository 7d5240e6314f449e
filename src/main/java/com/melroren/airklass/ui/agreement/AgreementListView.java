/*
 * Accepts a list of agreement details and, through Clearable, can be cleared like other
 * components.
 */
package com.melroren.airklass.ui.agreement;

import com.melroren.airklass.base.Clearable;
import com.melroren.airklass.agreement.model.AgreementDataDetail;

import java.util.List;

public interface AgreementListView extends Clearable {

  void showAgreements(List<AgreementDataDetail> agreementDataDetailList);
}
