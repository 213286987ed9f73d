/*
 * Dagger factory that builds a new NextQuestionPathController on every get(). It takes the
 * InstructionSetApi from its provider at that moment, not when the factory is created. The static
 * createFor lets code that already holds an InstructionSetApi build the controller directly,
 * without a provider.
 */
package app.questionpath;

import app.instructionset.InstructionSetApi;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NextQuestionPathControllerFactory implements Factory<NextQuestionPathController> {
    public final Provider<InstructionSetApi> instructionSetProvider;

    public NextQuestionPathControllerFactory(Provider<InstructionSetApi> instructionSetProvider) {
        this.instructionSetProvider = instructionSetProvider;
    }

    public static NextQuestionPathControllerFactory create(Provider<InstructionSetApi> instructionSetProvider) {
        return new NextQuestionPathControllerFactory(instructionSetProvider);
    }

    public static NextQuestionPathController createFor(InstructionSetApi instructionSetApi) {
        return new NextQuestionPathController(instructionSetApi);
    }

    @Override
    public NextQuestionPathController get() {
        return createFor(instructionSetProvider.get());
    }
}
