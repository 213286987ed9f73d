/*
 * Sets the three collaborators of a SpinnerQuestionFragment from outside by assigning its public
 * fields. The loader and the repository must be injected before populateSpinner runs, since
 * loadChoices calls both.
 */
package app.ui.entry;

import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.questionpath.QuestionPathFeedbackRepository;

public final class SpinnerQuestionFragmentInjector {

  public static void injectChoiceLoader(SpinnerQuestionFragment instance, PlanningRepository loader) {
    instance.choiceLoader = loader;
  }

  public static void injectChoiceStore(SpinnerQuestionFragment instance, PlanningTaskExecutor store) {
    instance.choiceStore = store;
  }

  public static void injectChoiceRepository(SpinnerQuestionFragment instance, QuestionPathFeedbackRepository repository) {
    instance.choiceRepository = repository;
  }
}
