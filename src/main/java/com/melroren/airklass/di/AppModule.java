package com.melroren.airklass.di;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleKt;

/** Koin module holding the app's dependency definitions. */
public final class AppModule {

    /**
     * Built once when the class loads, so every caller shares the same module instance.
     */
    private static final Module appModule = ModuleKt.module(false, AppModuleDefinitions.instance);

    public static final Module getAppModule() {
        return appModule;
    }
}
