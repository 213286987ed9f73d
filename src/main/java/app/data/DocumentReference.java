/*
 * Immutable pointer to one indexed entry of a document, holding the identification, an index, a
 * path and a label, all fixed at construction and read through getters.
 */
package app.data;

public final class DocumentReference {

    public final DocumentIdentification                 identification;
    public final int                                    index;
    public final String                                 path;
    public final String                                 label;



    public DocumentReference (DocumentIdentification identification, int index, String path, String label) {


        this.identification = identification;
        this.index = index;
        this.path = path;
        this.label = label;
    }


    public int getIndex () {
        return index;
    }

    public String getLabel () {

        return label;
    }

    public DocumentIdentification getIdentification () {
        return identification;
    }

    public String getPath () {
        return path;
    }
}
