/*
 * Assembles a ReviewPresenter2, exposed as ReviewListPresenter, from a view passed by the caller
 * and three dependencies taken from the Koin scope. One of these, SharedPreferences, is picked by
 * name as well as by type. The stateless INSTANCE serves every call, and each call yields a new
 * presenter.
 */
package com.melroren.airklass.di;

import android.content.SharedPreferences;

import com.melroren.airklass.review.repository.ReviewApi;
import com.melroren.airklass.ui.klass.review.ReviewListPresenter;
import com.melroren.airklass.ui.klass.review.ReviewListView;
import com.melroren.airklass.ui.klass.review.ReviewPresenter2;
import com.melroren.airklass.user.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ClassMembersDefinition extends Lambda<ReviewListPresenter> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ReviewListPresenter> {
    public static final ClassMembersDefinition INSTANCE = new ClassMembersDefinition();

    ClassMembersDefinition() {
        // Arity 2 matches Function2.invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final ReviewListPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // Only a null holder is rejected here. An empty one passes this check and fails at the
        // index read below.
        Intrinsics.checkNotNullParameter(parameters, "$dstr$cv");
        // The view is read from parameter index 0. named("user_info") selects the
        // SharedPreferences bound under that qualifier, so an unqualified SharedPreferences
        // binding would not satisfy this lookup.
        return new ReviewPresenter2((ReviewListView) parameters.elementAt(0, Reflection.getOrCreateKotlinClass(ReviewListView.class)), (ReviewApi) scope.get(Reflection.getOrCreateKotlinClass(ReviewApi.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), org.koin.core.qualifier.QualifierKt.named("user_info"), null), (UserRepository) scope.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
