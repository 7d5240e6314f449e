package com.melroren.airklass.di;

import android.content.SharedPreferences;

import com.melroren.airklass.review.repository.ReviewApi;
import com.melroren.airklass.ui.klass.review.ReviewListPresenter;
import com.melroren.airklass.ui.klass.review.ReviewListView;
import com.melroren.airklass.ui.klass.review.ReviewPresenter2;
import com.melroren.airklass.user.repository.UserRepository;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a ReviewPresenter2 exposed as a ReviewListPresenter; the view comes from the caller and
 * the rest comes from the scope.
 */
final class ClassMembersDefinition extends m_2<ReviewListPresenter> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, ReviewListPresenter> {
    public static final ClassMembersDefinition INSTANCE = new ClassMembersDefinition();

    ClassMembersDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final ReviewListPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "$dstr$cv");
        // The view must be supplied at index 0; the preferences lookup uses the "user_info"
        // qualifier.
        return new ReviewPresenter2((ReviewListView) parameters.a(0, s.b(ReviewListView.class)), (ReviewApi) scope.c(s.b(ReviewApi.class), null, null), (SharedPreferences) scope.c(s.b(SharedPreferences.class), q.a.b.k.b.b("user_info"), null), (UserRepository) scope.c(s.b(UserRepository.class), null, null));
    }
}
