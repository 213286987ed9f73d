package app.instructionset;

import Na.e_2;

import app.comm.InstructionSetSender;

/**
 * Builds a new controller on every get() call, wrapping the provider with Na.c_2.b first.
 */
public final class InstructionSetControllerProvider implements e_2 {

    public final pb.a_2<InstructionSetSender> provider;

    public InstructionSetControllerProvider(pb.a_2<InstructionSetSender> provider) {
        this.provider = provider;
    }

    @Override
    public InstructionSetController get() {
        return createController(Na.c_2.b(provider));
    }

    public static InstructionSetControllerProvider create(pb.a_2<InstructionSetSender> provider) {
        return new InstructionSetControllerProvider(provider);
    }

    /**
     * Static factory so the controller can be built without an instance of this provider.
     */
    public static InstructionSetController createController(La.a_2<InstructionSetSender> service) {
        return new InstructionSetController(service);
    }
}
