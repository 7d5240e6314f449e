/*
 * Koin definition that builds an AttachmentPresenterImpl, returned as AttachmentPresenter, from an
 * AttachmentView supplied by the caller and two repositories taken from the scope.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.data.klass.attachment.repository.AttachmentRepository;
import com.melroren.airklass.data.klass.attachment.repository.AttachmentFileRepository;
import com.melroren.airklass.ui.klass.attachment.AttachmentPresenter;
import com.melroren.airklass.ui.klass.detail.attachment.AttachmentView;
import com.melroren.airklass.ui.klass.detail.attachment.AttachmentPresenterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class KlassItemDefinition extends Lambda<AttachmentPresenter> implements Function2<Scope, ParametersHolder, AttachmentPresenter> {
    public static final KlassItemDefinition INSTANCE = new KlassItemDefinition();

    KlassItemDefinition() {
        super(2);
    }

    /**
     * Only one caller parameter is read, the AttachmentView at index 0. AttachmentRepository and
     * AttachmentFileRepository are each resolved by type with no qualifier and passed to the
     * presenter constructor in that order. A new presenter is created on every call, so two calls
     * never share one.
     */
    @Override
    public final AttachmentPresenter invoke(Scope scope, ParametersHolder $dstr$cv) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter($dstr$cv, "$dstr$cv");
        return new AttachmentPresenterImpl((AttachmentView) $dstr$cv.elementAt(0, Reflection.getOrCreateKotlinClass(AttachmentView.class)), (AttachmentRepository) scope.get(Reflection.getOrCreateKotlinClass(AttachmentRepository.class), null, null), (AttachmentFileRepository) scope.get(Reflection.getOrCreateKotlinClass(AttachmentFileRepository.class), null, null));
    }
}
