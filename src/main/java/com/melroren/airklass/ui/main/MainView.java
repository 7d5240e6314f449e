/*
 * Result callbacks of MainPresenterImpl, each called on the main thread with a repository list.
 * showAgreements is skipped for an empty list, and the other two receive their lists as emitted.
 */
package com.melroren.airklass.ui.main;

import com.melroren.airklass.agreement.model.AgreementDataDetail;
import com.melroren.airklass.editorspick.model.EditorsPickDataDetail;
import com.melroren.airklass.school.model.SchoolDataDetail;

import java.util.List;

/**
 * The main screen as its presenter sees it.
 */
public interface MainView {
    void showEditorsPicks(List<EditorsPickDataDetail> data);

    void showSchools(List<SchoolDataDetail> data);

    /**
     * Shows the agreements the user still has to accept.
     */
    void showAgreements(List<AgreementDataDetail> agreements);
}
