package app.model;

/**
 * Represents a named entity.
 **/
public class NamedEntity extends IdentifiedEntity {

    /** The text name of the entity. */
    public final String name;

    /** The timestamp of the entity. */
    public final long   timestamp;

    /**
     * Instantiates a new named entity.
     * 
     * @param id
     *            The identifier of the entity
     * @param name
     *            The text name of the entity
     * @param timestamp
     *            The timestamp
     */
    public NamedEntity(final long id, final String name, final long timestamp) {
        // Immutable once built; the identifier is held by IdentifiedEntity.
        super(id);
        this.name = name;
        this.timestamp = timestamp;
    }

}
