/*
 * Joins the FlexStandaloneApp injector with the AppComponent, GeofenceInjector and
 * QuestionPathView interfaces in one type.
 */
package app.injection;

import com.galdavik.txflexapp.FlexStandaloneApp;
import dagger.android.AndroidInjector;
import questionpath.factory.QuestionPathView;

public interface FlexStandaloneAppSubcomponent extends AndroidInjector<FlexStandaloneApp>, AppComponent, GeofenceInjector, QuestionPathView {
}
