/*
 * Implements RouteRepository by forwarding each call to the shared RouteStore, and exposes one
 * lazily built instance.
 */
package app.route;

import com.galdavik.txflexapp.parsers.pushin.PushRouteUpdate;

import app.routedata.Route;
import app.routedata.StoredRoute;

public final class RouteRepositoryImpl implements RouteRepository
{
    /**
     * Taken from RouteStore.getInstance, so every instance works on the same store.
     */
    public final RouteStore store;

    public RouteRepositoryImpl()
    {
        this.store = RouteStore.getInstance();
    }

    /**
     * Holder is initialized on the first call, and class initialization runs only once, so
     * INSTANCE is built lazily without explicit locking.
     */
    public static RouteRepository getInstance()
    {
        return RouteRepositoryImpl.Holder.INSTANCE;
    }

    @Override
    public StoredRoute findRoute(Long id)
    {
        // The id is unboxed, so a null id throws NullPointerException; true also loads the
        // viapoints.
        return store.loadRoute(id, true);
    }

    @Override
    public void deleteRoute(long id)
    {
        store.deleteRouteFully(id);
    }

    @Override
    public StoredRoute findRouteHeader(Long id)
    {
        return store.loadRoute(id, false);
    }

    @Override
    public void saveRoute(Route route)
    {
        store.saveRoute(route);
    }

    @Override
    public void clearAll()
    {
        store.clearAllData();
    }

    @Override
    public void applyUpdate(PushRouteUpdate update)
    {
        store.applyRouteUpdate(update);
    }

    public static final class Holder
    {
        public static final RouteRepositoryImpl INSTANCE =
                new RouteRepositoryImpl();
    }
}
