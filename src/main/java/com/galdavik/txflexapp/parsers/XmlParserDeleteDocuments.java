/*
 * Handles a delete-documents packet. parseXml passes each DeleteDocument child to
 * parseDeleteDocument, which reads its Name and Extension, tags them with the stored ImeiTxsky
 * value and appends a DocumentIdentification to a list. That list is then handed to the injected
 * DocumentController.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.control.DocumentController;

import app.data.DocumentIdentification;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

public class XmlParserDeleteDocuments extends XmlParserBase implements XmlParser {

    private static final String NODE_FILE_TIME = "FileTime";
    private static final String NODE_DELETE_DOCUMENT = "DeleteDocument";
    private static final String NODE_NAME = "Name";
    private static final String NODE_EXTENSION = "Extension";
    private static final String NODE_TIMESTAMP = "Timestamp";

    DocumentController documentController;

    /**
     * A field rather than a local, so it belongs to the instance and is shared by every parseXml
     * call made on it.
     */
    List<DocumentIdentification> deletedDocuments = new ArrayList<>();

    public XmlParserDeleteDocuments () {
        FlexApplication.getInstance()
                .getAppComponent()
                .inject(this);
    }

    private void parseDeleteDocument(Node node) {
        ChildNodeIterator iterChildren = new ChildNodeIterator(node);
        // Missing Name or Extension children leave empty strings rather than null.
        String name = "";
        String extension = "";

        while(iterChildren.moveToNextElement()) {
            Node xmlNode = iterChildren.getCurrent();
            if (nameEquals(xmlNode,NODE_NAME)){
                name = xmlNode.getTextContent();
            } else if (nameEquals(xmlNode,NODE_EXTENSION)) {
                extension = xmlNode.getTextContent();
            }
        }
        // Read once per document; an unset preference gives an empty string.
        String imei = SharedPreferencesWrapper.getInstance(FlexApplication
                .getAppContext())
                .readString("ImeiTxsky","");
        DocumentIdentification doc = new DocumentIdentification(imei,name,extension);
        deletedDocuments.add(doc);
    }

    @Override
    public boolean parseXml(Node node, int command) {

        ChildNodeIterator iterChildren = new ChildNodeIterator(node);

        while(iterChildren.moveToNextElement()) {
            Node xmlNode = iterChildren.getCurrent();
            if (nameEquals(xmlNode, NODE_DELETE_DOCUMENT)){
                parseDeleteDocument(xmlNode);
            }
        }

        documentController.onDocumentsDeleted(deletedDocuments);
        return true;
    }
}
