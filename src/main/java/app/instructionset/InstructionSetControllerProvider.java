/*
 * Dagger factory for InstructionSetController. It keeps the sender provider it was created with
 * and, through the static createController, hands each controller a lazy handle, so the sender is
 * resolved only when that controller first sends an acknowledgement or error report.
 */
package app.instructionset;

import dagger.internal.Factory;

import app.comm.InstructionSetSender;

/**
 * Builds a new controller on every get() call, wrapping the provider with dagger.internal.DoubleCheck.lazy first.
 */
public final class InstructionSetControllerProvider implements Factory {

    public final javax.inject.Provider<InstructionSetSender> provider;

    public InstructionSetControllerProvider(javax.inject.Provider<InstructionSetSender> provider) {
        this.provider = provider;
    }

    @Override
    public InstructionSetController get() {
        return createController(dagger.internal.DoubleCheck.lazy(provider));
    }

    public static InstructionSetControllerProvider create(javax.inject.Provider<InstructionSetSender> provider) {
        return new InstructionSetControllerProvider(provider);
    }

    public static InstructionSetController createController(dagger.Lazy<InstructionSetSender> service) {
        return new InstructionSetController(service);
    }
}
