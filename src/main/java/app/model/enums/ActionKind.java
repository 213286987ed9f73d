/*
 * Tells a single action apart from a group of actions.
 */
package app.model.enums;

public enum ActionKind {ACTION(), ACTIONGROUP()
}
