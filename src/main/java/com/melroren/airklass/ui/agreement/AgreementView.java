/*
 * Callbacks the agreement presenter drives for progress display and completed agreement.
 */
package com.melroren.airklass.ui.agreement;

public interface AgreementView {

  void showProgressUI();

  void hideProgressUI();

  void showAfterAgreeWith();

}
