package app.model3;

import Na.d_2;

import Na.e_2;

import app.routemodel.RouteModel;

public final class RouteModelProvider implements e_2
{
    /**
     * Passes a newly created model through d_2.e and returns its result.
     */
    public static RouteModel resolve(RouteModelFactory modelFactory)
    {
        return d_2.e(modelFactory.create());
    }
}
