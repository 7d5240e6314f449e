/*
 * Creates a SchoolDataRepository, typed as SchoolDataSource, from the AirKlassHelper and
 * NetworkUtil resolved by type in the Koin scope. The parameters holder must be non-null, but its
 * contents are not used.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.school.repository.SchoolDataRepository;
import com.melroren.airklass.school.repository.SchoolDataSource;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class ScheduleDataDefinition extends Lambda<SchoolDataSource> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SchoolDataSource> {
    public static final ScheduleDataDefinition INSTANCE = new ScheduleDataDefinition();

    ScheduleDataDefinition() {
        // Arity 2 matches the scope and parameters arguments of invoke.
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final SchoolDataSource invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.ParametersHolder parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // An empty holder passes, because nothing is read from it.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Each call constructs a new repository. If either dependency has no definition, the
        // lookup fails and nothing is returned.
        return new SchoolDataRepository((AirKlassHelper) scope.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil) scope.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }
}
