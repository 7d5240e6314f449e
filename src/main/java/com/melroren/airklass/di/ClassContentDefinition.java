/*
 * Koin definition that pairs a QuestionDetailView supplied by the caller with the
 * QuestionRepository from the scope to build a QuestionDetailPresenterImpl, returned as
 * QuestionDetailPresenter.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.data.klass.question.repository.QuestionRepository;
import com.melroren.airklass.ui.klass.detail.question.QuestionDetailPresenter;
import com.melroren.airklass.ui.klass.detail.question.QuestionDetailView;
import com.melroren.airklass.ui.klass.detail.question.QuestionDetailPresenterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class ClassContentDefinition extends Lambda<QuestionDetailPresenter> implements Function2<Scope, ParametersHolder, QuestionDetailPresenter> {
    public static final ClassContentDefinition INSTANCE = new ClassContentDefinition();

    ClassContentDefinition() {
        super(2);
    }

    /**
     * The view must be the first parameter the caller passes; if index 0 holds another type, the
     * cast throws ClassCastException. The repository comes from the scope with no qualifier, so
     * only its default definition is used. Each call builds a fresh presenter bound to that view.
     */
    @Override
    public final QuestionDetailPresenter invoke(Scope scope, ParametersHolder $dstr$cv) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv, "$dstr$cv");
        return new QuestionDetailPresenterImpl((QuestionDetailView) $dstr$cv.elementAt(0, Reflection.getOrCreateKotlinClass(QuestionDetailView.class)), (QuestionRepository) scope.get(Reflection.getOrCreateKotlinClass(QuestionRepository.class), null, null));
    }
}
