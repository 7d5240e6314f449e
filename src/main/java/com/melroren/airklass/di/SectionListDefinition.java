/*
 * Koin definition that builds a VideoListPresenterImpl, returned as VideoListPresenter. It creates
 * a new CurriculumRepository from the AirKlassHelper and NetworkUtil in the scope, together with a
 * list and a string passed by the caller. It then gives that repository, the caller's
 * VideoListView, the TokenService and the AutoPlaySettings to the presenter.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.curriculum.api.CurriculumRepository;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.klass.curriculum.VideoListPresenter;
import com.melroren.airklass.ui.klass.curriculum.VideoListView;
import com.melroren.airklass.ui.klass.curriculum.VideoListPresenterImpl;
import com.melroren.airklass.util.NetworkUtil;

import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SectionListDefinition extends Lambda<VideoListPresenter> implements Function2<Scope, ParametersHolder, VideoListPresenter> {
    public static final SectionListDefinition INSTANCE = new SectionListDefinition();

    SectionListDefinition() {
        super(2);
    }

    /**
     * Three caller parameters are read by position: the VideoListView at 0, a List at 1 and a
     * String at 2. The cast to the raw List type cannot check element types, so the list's
     * contents are not verified here. In the CurriculumRepository constructor call, the list and
     * string sit between AirKlassHelper and NetworkUtil.
     */
    @Override
    public final VideoListPresenter invoke(Scope scope, ParametersHolder $dstr$cv$sections$destinationVideoId) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv$sections$destinationVideoId, "$dstr$cv$sections$destinationVideoId");
        return new VideoListPresenterImpl((VideoListView) $dstr$cv$sections$destinationVideoId.elementAt(0, Reflection.getOrCreateKotlinClass(VideoListView.class)), new CurriculumRepository((AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (List) $dstr$cv$sections$destinationVideoId.elementAt(1, Reflection.getOrCreateKotlinClass(List.class)), (String) $dstr$cv$sections$destinationVideoId.elementAt(2, Reflection.getOrCreateKotlinClass(String.class)), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null)), (TokenService) scope.get(Reflection.getOrCreateKotlinClass(TokenService.class), null, null), (AutoPlaySettings) scope.get(Reflection.getOrCreateKotlinClass(AutoPlaySettings.class), null, null));
    }
}
