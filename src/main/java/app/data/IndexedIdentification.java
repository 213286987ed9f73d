/*
 * Pairs a DocumentIdentification with an integer index in an immutable holder.
 */
package app.data;

public final class IndexedIdentification {

    public final DocumentIdentification                       identification;
    public final int                                            index;


    public IndexedIdentification (DocumentIdentification identification, int index) {

        this.identification = identification;
        this.index = index;
    }
}
