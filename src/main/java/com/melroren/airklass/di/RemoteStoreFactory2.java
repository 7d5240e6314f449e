/*
 * Builds an AttachmentDownloader, returned as AttachmentDownloadApi, from the Context,
 * AirKlassHelper and NetworkUtil held in the scope, ignoring any caller parameters.
 */
package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.attachment.api.AttachmentDownloadApi;
import com.melroren.airklass.attachment.api.AttachmentDownloader;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class RemoteStoreFactory2 extends Lambda<AttachmentDownloadApi>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, AttachmentDownloadApi> {
    /**
     * Stateless, so this one instance can be reused for every lookup.
     */
    public static final RemoteStoreFactory2 INSTANCE = new RemoteStoreFactory2();

    RemoteStoreFactory2() {
        // The 2 matches the two parameters that invoke takes.
        super(2);
    }

    @Override
    public final AttachmentDownloadApi invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder params) {
        // Throws with the label as the message if Koin passes a null scope.
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(params, "it");
        // Each dependency is looked up without a qualifier or parameters; ProfileRepositoryFactory
        // resolves the same three for ReviewRepository, so a change to their definitions affects
        // both.
        return new AttachmentDownloader((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }
}
