package com.melroren.airklass.base;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.Lazy;

import org.koin.core.component.KoinComponent;

/**
 * Base class for objects which use Koin dependency injection.
 */
public class BaseKoinObject implements Clearable, KoinComponent {
    /**
     * Container for disposables
     */
    protected final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Both dependencies are resolved lazily on first access, not when the object is built.
     */
    private final Lazy appSettings = kotlin.LazyKt.lazy(org.koin.mp.KoinPlatformTools.INSTANCE.defaultLazyMode(),new AppSettingsProvider(this,null,null));

    private final Lazy networkUtil = kotlin.LazyKt.lazy(org.koin.mp.KoinPlatformTools.INSTANCE.defaultLazyMode(),new NetworkUtilProvider(this,null,null));

    protected final AirKlassHelper getAppSettings()
    {
        return (AirKlassHelper)appSettings.getValue();
    }

    private final NetworkUtil getNetworkUtil()
    {
        return (NetworkUtil)networkUtil.getValue();
    }

    /**
     * Check whether the device has a network connection.
     */
    public final boolean isNetworkConnected()
    {
        // True only when a connection type is present and differs from the not-connected value; a
        // null type counts as not connected.
        String connectionType = getNetworkUtil().getConnectionType();
        return (connectionType != null && !(kotlin.jvm.internal.Intrinsics.areEqual(connectionType, getAppSettings().notConnectedType)));
    }

    @Override
    public void clear() {
        // Disposes the subscriptions; the container is left usable for new ones.
        disposables.clear();
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
