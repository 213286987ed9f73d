/*
 * Declares getters and setters for the driver and co-driver id and name, plus checks for login
 * state, co-driver presence and login permission.
 */
package app.control;

public interface DriverController {

    long getDriverId();
    void setDriverId(long id);
    String getDriverName();
    void setDriverName(String name);

    long getCoDriverId();
    void setCoDriverId(long id);
    String getCoDriverName();
    void setCoDriverName(String name);

    boolean isLoggedIn();
    boolean hasCoDriver();
    boolean isLoginAllowed();
}
