/*
 * Supplies the lazy initializer that MainFragment hands to kotlin.LazyKt.lazy, so the
 * AirKlassHelper is looked up only on the first read of the delegate. The lookup goes through the
 * owner's default Koin scope, using the stored qualifier and parameters.
 */
package com.melroren.airklass.ui.main.horizontal;

import android.content.ComponentCallbacks;

import com.melroren.airklass.model.AirKlassHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

// Resolves the helper from Koin for the owning component when the lazy value is first read.
public final class GlobalsFactory extends Lambda implements Function0 {
  /**
   * Only stores its arguments and does no lookup yet, so the Koin scope does not need to be ready
   * when the fragment's fields are initialised.
   */
  public GlobalsFactory(ComponentCallbacks owner, org.koin.core.qualifier.Qualifier qualifier, Function0 parameters
  ) {
    super(0);
    this.owner = owner;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }

  @Override
  public final Object invoke() {
    ComponentCallbacks owner = this.owner;
    org.koin.core.qualifier.Qualifier qualifier = this.qualifier;
    Function0 parameters = this.parameters;
    // With a null qualifier, as MainFragment passes, Koin resolves the unqualified AirKlassHelper
    // definition.
    return org.koin.android.ext.android.ComponentCallbackExtKt.getDefaultScope(owner).get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), qualifier, parameters);
  }

  final ComponentCallbacks owner;
  final org.koin.core.qualifier.Qualifier qualifier;
  final Function0 parameters;
}
