/*
 * Resolves an AirKlassHelper from the Koin container tied to the given ComponentCallbacks,
 * applying the stored qualifier and parameters each time the function is invoked.
 */
package com.melroren.airklass.ui.player.cast

import android.content.ComponentCallbacks
import com.melroren.airklass.model.AirKlassHelper
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CastPlayerControllerHelperProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> AirKlassHelper {
    override fun invoke(): AirKlassHelper =
        callbacks.getKoin().get(AirKlassHelper::class, qualifier, parameters)
}
