/*
 * Handles an image request by sending each ImageId child through the injected DataService with the
 * request's correlation id. It returns true if any send reported failure.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.control.DataService;

import javax.inject.Inject;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

/*** Code that implements the Parser method for a request of images */
public final class XmlParserImage extends XmlParserBase implements XmlParser {

    @Inject DataService pictureFeedbackController;
    public XmlParserImage() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public boolean parseXml(final Node node, int correlationId) {
        // Stays false when there are no ImageId children at all.
        boolean hasError = false;
        ChildNodeIterator childNodeIterator = new ChildNodeIterator(node);
        LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "XmlParserImage parseXml : " + node.getNodeName());
        while(childNodeIterator.moveToNextElement()) {
            Node currentNode = childNodeIterator.getCurrent();
            if (XmlParserBase.nameEquals(currentNode, "ImageId")) {
                int imageId = XmlParserBase.getInteger(currentNode);
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "XmlParserImage parseXml sending image imageId: " + imageId);
                // A failed send does not stop the loop, so the remaining images are still sent.
                if(!pictureFeedbackController.sendImage(imageId, correlationId)) {
                    LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "XmlParserImage parseXml sending image failed " );
                    hasError = true;
                }
            }
        }

        // Here true means at least one send failed, and false means all succeeded or there was
        // nothing to send.
        return hasError;
    }
}
