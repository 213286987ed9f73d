/*
 * Reads Trailer elements and updates the injected trailer repository in two ways. Each trailer's
 * own text is added one at a time as it is met, while the Name children of every trailer are
 * gathered into one list. That list is passed to setTrailers once at the end, so the repository
 * gets addTrailer calls first and the full list last.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.control.TrailerRepository;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

public class XmlParserTrailerList extends XmlParserBase implements XmlParser
{

    /**
     * Set by injection in the constructor; parseXml dereferences it.
     */
    TrailerRepository trailerController;

    public XmlParserTrailerList() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public boolean parseXml(Node rootNode, int msgPriority)
    {
        List<String> trailers = new ArrayList<>();
        ChildNodeIterator it = new ChildNodeIterator(rootNode);
        while (it.moveToNextElement()) {
            Node item = it.getCurrent();

            if (XmlParserBase.nameEquals(item, "Trailer")) {
                String trailerName = XmlParserBase.getString(item);
                // Called once per Trailer element, before its Name children are read.
                trailerController.addTrailer(trailerName);
                ChildNodeIterator childIt = new ChildNodeIterator(item);
                while (childIt.moveToNextElement()) {
                    Node child = childIt.getCurrent();
                    // Any number of Name children per trailer is allowed, and they are added in
                    // document order.
                    if (XmlParserBase.nameEquals(child, "Name")) {
                        trailers.add(XmlParserBase.getString(child));
                    }
                }
            }

        }
        // Runs even with no Trailer elements, passing an empty list in that case.
        trailerController.setTrailers(trailers);
        return true;
    }

}
