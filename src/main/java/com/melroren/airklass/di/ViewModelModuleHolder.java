package com.melroren.airklass.di;

public final class ViewModelModuleHolder {

    /**
     * Built once at class load; every caller gets this same module instance.
     */
    private static final q.a.b.i.a_2 viewModelModule = q.a.c.b.b(false, ViewModelsConfig.INSTANCE, 1, null);

    public static final q.a.b.i.a_2 getViewModelModule() {
        return viewModelModule;
    }
}
