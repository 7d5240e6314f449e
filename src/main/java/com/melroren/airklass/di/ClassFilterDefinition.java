/*
 * Creates an AnnouncementPresenter2 whose view comes from the caller's parameters and whose
 * announcement repository comes from the Koin scope. Each invoke returns a new presenter, and the
 * shared INSTANCE holds no state.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.ui.klass.announcement.AnnouncementPresenter;
import com.melroren.airklass.ui.klass.announcement.AnnouncementPresenter2;
import com.melroren.airklass.ui.klass.announcement.AnnouncementView;
import com.melroren.airklass.klassannouncement.repository.KlassAnnouncementRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ClassFilterDefinition extends Lambda<AnnouncementPresenter> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, AnnouncementPresenter> {
    public static final ClassFilterDefinition INSTANCE = new ClassFilterDefinition();

    ClassFilterDefinition() {
        // Arity 2 matches the scope and parameters arguments of invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final AnnouncementPresenter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // Throws if Koin hands over a null holder. The label only names the parameter in the
        // error.
        Intrinsics.checkNotNullParameter(parameters, "$dstr$cv");
        // The view must be passed as the first parameter and be an AnnouncementView. The
        // repository is the scope's unqualified binding.
        return new AnnouncementPresenter2((AnnouncementView) parameters.elementAt(0, Reflection.getOrCreateKotlinClass(AnnouncementView.class)), (KlassAnnouncementRepository) scope.get(Reflection.getOrCreateKotlinClass(KlassAnnouncementRepository.class), null, null));
    }
}
