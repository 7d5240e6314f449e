package com.melroren.airklass.di;

import com.melroren.airklass.data.common.profile.repository.ProfileRepository;
import com.melroren.airklass.data.common.streaming.repository.StreamingRepository;
import com.melroren.airklass.data.download.repository.DownloadRepository;
import com.melroren.airklass.ui.streaming.StreamingPresenter;
import com.melroren.airklass.ui.streaming.StreamingView;
import com.melroren.airklass.ui.streaming.StreamingPresenterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * Koin factory for the streaming presenter, built anew on each request.
 */
final class StreamingPresenterDefinition extends Lambda<StreamingPresenter> implements Function2<Scope, ParametersHolder, StreamingPresenter> {
    public static final StreamingPresenterDefinition INSTANCE = new StreamingPresenterDefinition();

    StreamingPresenterDefinition() {
        super(2);
    }

    /**
     * Slot 0 must hold the StreamingView; the download, profile and streaming repositories come
     * from the scope.
     */
    @Override
    public final StreamingPresenter invoke(Scope scope, ParametersHolder $dstr$cv) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv, "$dstr$cv");
        // Argument order follows the constructor: view, DownloadRepository, ProfileRepository,
        // then StreamingRepository. The DownloadRepository is resolved through its interface
        // binding.
        return new StreamingPresenterImpl((StreamingView) $dstr$cv.elementAt(0, Reflection.getOrCreateKotlinClass(StreamingView.class)), (DownloadRepository) scope.get(Reflection.getOrCreateKotlinClass(DownloadRepository.class), null, null), (ProfileRepository) scope.get(Reflection.getOrCreateKotlinClass(ProfileRepository.class), null, null), (StreamingRepository) scope.get(Reflection.getOrCreateKotlinClass(StreamingRepository.class), null, null));
    }
}
