/*
 * View callbacks the navigation presenter uses for the offline state and loaded schools.
 */
package com.melroren.airklass.ui.main.navigation;

import com.melroren.airklass.school.model.SchoolDataDetail;

import java.util.List;

public interface NavigationView2 {
    void showNetworkNotView();
    void showSchools(List<SchoolDataDetail> schoolDetailResponses);
}
