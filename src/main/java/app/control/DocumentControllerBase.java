package app.control;

/**
 * Common base of the app's controllers (planning, documents, registration, settings, mail,
 * instruction set). The controllers take no state or behaviour from it.
 */
public abstract class DocumentControllerBase {
}
