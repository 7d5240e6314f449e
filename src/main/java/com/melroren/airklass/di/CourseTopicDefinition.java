package com.melroren.airklass.di;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.review.repository.ReviewApi;
import com.melroren.airklass.ui.klass.review.ReviewPresenter;
import com.melroren.airklass.ui.klass.review.ReviewPresenterImpl;
import com.melroren.airklass.ui.klass.review.ReviewView;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds a ReviewPresenterImpl whose view is supplied by the caller and whose API and token
 * service come from the scope.
 */
final class CourseTopicDefinition extends m_2<ReviewPresenter> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, ReviewPresenter> {
    public static final CourseTopicDefinition INSTANCE = new CourseTopicDefinition();

    CourseTopicDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final ReviewPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "$dstr$cv");
        // The caller must supply the view at index 0, and it must be a ReviewView; the two
        // services are resolved without qualifiers.
        return new ReviewPresenterImpl((ReviewView) parameters.a(0, s.b(ReviewView.class)), (ReviewApi) scope.c(s.b(ReviewApi.class), null, null), (TokenService) scope.c(s.b(TokenService.class), null, null));
    }
}
