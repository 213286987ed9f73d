/*
 * Declares how a CreateDocument is built from mobId, a list of image file ids, a comment and a
 * document type id.
 */
package app.belleto;

import com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.datacontracts.CreateDocument;

import java.io.IOException;
import java.util.List;

public interface DocumentCreator {

    CreateDocument createDocument(long mobId, List<Long> imgFileIds, String comment, long documentTypeId) throws IOException;
}
