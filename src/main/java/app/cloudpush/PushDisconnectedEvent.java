/*
 * Like its connected counterpart, it holds no state; the type alone carries meaning.
 */
package app.cloudpush;

public class PushDisconnectedEvent {
}
