/*
 * Koin definition that builds a QuestionListPresenterImpl, returned as QuestionListPresenter. It
 * uses a QuestionListView supplied by the caller, the QuestionRepository, and the
 * SharedPreferences named user_info.
 */
package com.melroren.airklass.di;

import android.content.SharedPreferences;

import com.melroren.airklass.data.klass.question.repository.QuestionRepository;
import com.melroren.airklass.ui.klass.detail.question.QuestionListPresenter;
import com.melroren.airklass.ui.klass.detail.question.QuestionListView;
import com.melroren.airklass.ui.klass.detail.question.QuestionListPresenterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

final class SharedPrefsViewModelDefinition extends Lambda<QuestionListPresenter> implements Function2<Scope, ParametersHolder, QuestionListPresenter> {
    public static final SharedPrefsViewModelDefinition INSTANCE = new SharedPrefsViewModelDefinition();

    SharedPrefsViewModelDefinition() {
        super(2);
    }

    /**
     * The view must be at parameter index 0, and nothing else is taken from the parameters. The
     * QuestionRepository is resolved by type, the same lookup ClassContentDefinition uses for its
     * detail presenter. The SharedPreferences lookup needs the user_info qualifier to reach the
     * named definition. A new presenter is built on each call.
     */
    @Override
    public final QuestionListPresenter invoke(Scope scope, ParametersHolder $dstr$cv) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv, "$dstr$cv");
        return new QuestionListPresenterImpl((QuestionListView) $dstr$cv.elementAt(0, Reflection.getOrCreateKotlinClass(QuestionListView.class)), (QuestionRepository) scope.get(Reflection.getOrCreateKotlinClass(QuestionRepository.class), null, null), (SharedPreferences) scope.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), QualifierKt.named("user_info"), null));
    }
}
