/*
 * Acts as a function returning SharedPreferences looked up in Koin through the given
 * ComponentCallbacks; the stored qualifier and parameters select the definition resolved on each
 * call.
 */
package com.melroren.airklass.ui.player.cast

import android.content.ComponentCallbacks
import android.content.SharedPreferences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CastPlayerControllerPreferencesProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences =
        callbacks.getKoin().get(SharedPreferences::class, qualifier, parameters)
}
