package events;

/**
 * Posted on the main thread bus when the stored instruction set file was read and parsed.
 */
public final class InstructionSetResolvedEvent {
}
