package events;

/**
 * Posted on the main thread bus when the server reports a changed instruction set.
 */
public final class InstructionsetChangedEvent {
}
