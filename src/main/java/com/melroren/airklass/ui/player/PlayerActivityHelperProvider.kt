/*
 * Supplies an AirKlassHelper on demand by resolving it from the Koin container reached through the
 * given ComponentCallbacks, passing along the stored qualifier and parameters.
 */
package com.melroren.airklass.ui.player

import android.content.ComponentCallbacks
import com.melroren.airklass.model.AirKlassHelper
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PlayerActivityHelperProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> AirKlassHelper {
    override fun invoke(): AirKlassHelper =
        callbacks.getKoin().get(AirKlassHelper::class, qualifier, parameters)
}
