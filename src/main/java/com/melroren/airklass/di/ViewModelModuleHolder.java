/*
 * Holds one Koin module, built once at class initialisation by running ViewModelsConfig on it.
 */
package com.melroren.airklass.di;

public final class ViewModelModuleHolder {

    private static final org.koin.core.module.Module viewModelModule = org.koin.dsl.ModuleKt.module(false, ViewModelsConfig.INSTANCE);

    public static final org.koin.core.module.Module getViewModelModule() {
        return viewModelModule;
    }
}
