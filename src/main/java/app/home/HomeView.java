/*
 * Callback the home presenter fires once communication is connected or searching.
 */
package app.home;

public interface HomeView {

    void onCommunicationReady();

}
