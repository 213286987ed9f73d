package app.model;

/**
 * Represents a generic, identified entity.
 **/
public abstract class IdentifiedEntity {

    /** The identifier of the object. */
    public final long id;

    /**
     * Instantiates a new identified entity.
     *
     * @param id
     *            The identifier of the entity
     */
    public IdentifiedEntity(final long id) {
        // The id is final, so subclasses fix their identity at construction.
        this.id = id;
    }

    /**
     * Get the identifier.
     * 
     * @return the identifier
     */
    public long getId() {
        return id;
    }
}
