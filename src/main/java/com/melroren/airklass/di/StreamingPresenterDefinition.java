/*
 * Koin definition that builds a LiveStreamingPresenter, returned as ChatStreamingView. It uses a
 * ChatListView supplied by the caller and three scope lookups: LiveStreamRepository, TokenService
 * and UserRepository.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.livestream.repository.LiveStreamRepository;
import com.melroren.airklass.ui.streaming.ChatListView;
import com.melroren.airklass.ui.streaming.ChatStreamingView;
import com.melroren.airklass.ui.streaming.LiveStreamingPresenter;
import com.melroren.airklass.user.repository.UserRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class StreamingPresenterDefinition extends Lambda<ChatStreamingView> implements Function2<Scope, ParametersHolder, ChatStreamingView> {
    public static final StreamingPresenterDefinition INSTANCE = new StreamingPresenterDefinition();

    StreamingPresenterDefinition() {
        super(2);
    }

    /**
     * Only parameter index 0 is read, and it must be the ChatListView. The LiveStreamRepository is
     * looked up by type; DownloadRepositoryDefinition builds that type as a
     * LiveStreamRepositoryImpl. The TokenService and UserRepository lookups also use no qualifier.
     * Each call yields a new presenter.
     */
    @Override
    public final ChatStreamingView invoke(Scope scope, ParametersHolder $dstr$cv) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv, "$dstr$cv");
        return new LiveStreamingPresenter((ChatListView) $dstr$cv.elementAt(0, Reflection.getOrCreateKotlinClass(ChatListView.class)), (LiveStreamRepository) scope.get(Reflection.getOrCreateKotlinClass(LiveStreamRepository.class), null, null), (TokenService) scope.get(Reflection.getOrCreateKotlinClass(TokenService.class), null, null), (UserRepository) scope.get(Reflection.getOrCreateKotlinClass(UserRepository.class), null, null));
    }
}
