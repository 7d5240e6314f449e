/*
 * Provides AttachmentApi by creating an AttachmentRepository from the scope's AirKlassHelper and
 * NetworkUtil. Each call returns a new instance and ignores any passed parameters.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.attachment.api.AttachmentApi;
import com.melroren.airklass.attachment.api.AttachmentRepository;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ClassDataSourceFactory extends Lambda<AttachmentApi>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, AttachmentApi> {
    public static final ClassDataSourceFactory INSTANCE = new ClassDataSourceFactory();

    ClassDataSourceFactory() {
        // Passes arity 2 to Lambda, matching the two arguments of invoke.
        super(2);
    }

    @Override
    public final AttachmentApi invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        // If either the helper or the network utility has no definition in the scope, resolution
        // fails before the repository is constructed.
        return new AttachmentRepository((AirKlassHelper)factory.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}
