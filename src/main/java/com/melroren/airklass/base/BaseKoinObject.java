package com.melroren.airklass.base;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import n.h_2;

import q.a.b.c.a_2;

/**
 * Base class for objects which use Koin dependency injection.
 */
public class BaseKoinObject implements Clearable, a_2 {
    /**
     * Container for disposables
     */
    protected final l.c.b0.a_2 disposables = new l.c.b0.a_2();

    /**
     * Both dependencies are resolved lazily on first access, not when the object is built.
     */
    private final h_2 appSettings = n.j_2.a(q.a.f.a_2.a.b(),new AppSettingsProvider(this,null,null));

    private final h_2 sessionStore = n.j_2.a(q.a.f.a_2.a.b(),new SessionStoreProvider(this,null,null));

    protected final AirKlassHelper getAppSettings()
    {
        return (AirKlassHelper)appSettings.getValue();
    }

    private final NetworkUtil getSessionStore()
    {
        return (NetworkUtil)sessionStore.getValue();
    }

    /**
     * Check whether the session has changed.
     */
    public final boolean hasSessionChanged()
    {
        // True only when a connection type is present and differs from the not-connected value; a
        // null type counts as unchanged.
        String sessionName = getSessionStore().getConnectionType();
        return (sessionName != null && !(n.e0.c.l_2.a(sessionName, getAppSettings().notConnectedType)));
    }

    @Override
    public void clear() {
        // Disposes the subscriptions; the container is left usable for new ones.
        disposables.j();
    }

    @Override
    public q.a.b.a_2 getKoin() {
        return a_2.a_3.a(this);
    }
}
