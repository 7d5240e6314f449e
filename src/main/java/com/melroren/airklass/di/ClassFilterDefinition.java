package com.melroren.airklass.di;

import com.melroren.airklass.ui.klass.announcement.AnnouncementPresenter;
import com.melroren.airklass.ui.klass.announcement.AnnouncementPresenter2;
import com.melroren.airklass.ui.klass.detail.announcement.AnnouncementView;
import com.melroren.airklass.klassannouncement.repository.KlassAnnouncementRepository;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds an AnnouncementPresenter2 exposed as an AnnouncementPresenter; only the repository is
 * resolved from the scope.
 */
final class ClassFilterDefinition extends m_2<AnnouncementPresenter> implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, AnnouncementPresenter> {
    public static final ClassFilterDefinition INSTANCE = new ClassFilterDefinition();

    ClassFilterDefinition() {
        super(2);
    }

    @Override // n.e0.b.p_2
    public final AnnouncementPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 parameters) {
        l_2.e(scope, "$this$factory");
        l_2.e(parameters, "$dstr$cv");
        // The caller must supply an AnnouncementView at index 0; no other parameter positions are
        // read.
        return new AnnouncementPresenter2((AnnouncementView) parameters.a(0, s.b(AnnouncementView.class)), (KlassAnnouncementRepository) scope.c(s.b(KlassAnnouncementRepository.class), null, null));
    }
}
