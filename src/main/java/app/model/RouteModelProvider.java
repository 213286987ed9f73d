package app.model;

import dagger.internal.Preconditions;

import app.route.RouteModel;

public final class RouteModelProvider
{
    /**
     * Passes a newly created model through Preconditions.checkNotNullFromProvides and returns its result.
     */
    public static RouteModel resolve(RouteModelFactory modelFactory)
    {
        return Preconditions.checkNotNullFromProvides(modelFactory.create());
    }
}
