/*
 * Produces a ReviewPresenterImpl, typed as ReviewPresenter, wiring a caller-supplied ReviewView to
 * the ReviewApi and TokenService found in the Koin scope. Every invoke creates a new presenter,
 * and the INSTANCE keeps nothing between calls.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.review.repository.ReviewApi;
import com.melroren.airklass.ui.klass.review.ReviewPresenter;
import com.melroren.airklass.ui.klass.review.ReviewPresenterImpl;
import com.melroren.airklass.ui.klass.review.ReviewView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class CourseTopicDefinition extends Lambda<ReviewPresenter> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ReviewPresenter> {
    public static final CourseTopicDefinition INSTANCE = new CourseTopicDefinition();

    CourseTopicDefinition() {
        // Arity 2 matches Function2.invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final ReviewPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(parameters, "$dstr$cv");
        // The ReviewView must be the first parameter passed at resolution. ReviewApi here is the
        // same unqualified binding that ClassMembersDefinition uses.
        return new ReviewPresenterImpl((ReviewView) parameters.elementAt(0, Reflection.getOrCreateKotlinClass(ReviewView.class)), (ReviewApi) scope.get(Reflection.getOrCreateKotlinClass(ReviewApi.class), null, null), (TokenService) scope.get(Reflection.getOrCreateKotlinClass(TokenService.class), null, null));
    }
}
