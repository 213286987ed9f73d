/*
 * Static setters that place a PlanningRepository and a SessionStore into a JobListScreen's public
 * fields; the repository is stored in the field named jobRepository.
 */
package app.planning.scanning;

import app.planning.PlanningRepository;

import com.galdavik.txflexapp.planning.views.activities.JobListScreen;

import app.control.SessionStore;

public final class JobListScreenInjector {
    public static void injectScanRepository(JobListScreen screen, PlanningRepository scanRepository) {
        screen.jobRepository = scanRepository;
    }

    public static void injectSessionStore(JobListScreen screen, SessionStore sessionStore) {
        screen.sessionStore = sessionStore;
    }
}
