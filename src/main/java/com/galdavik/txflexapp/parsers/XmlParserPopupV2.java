package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.barcode.BarcodeRecord;
import app.barcode.FormOption;

import java.util.ArrayList;

import javax.inject.Inject;

import org.w3c.dom.Node;

import popup.PopupHandler;

import util.ChildNodeIterator;
import util.XmlParserBase2;

public class XmlParserPopupV2 extends XmlParserBase implements XmlParser {

  @Inject
  PopupHandler popupController;

  /**
   * Field injection runs in the constructor, so popupController is set before parseXml can run.
   */
  public XmlParserPopupV2() {
    FlexApplication.getInstance().getAppComponent().inject(this);
  }

  /**
   * Position defaults to -1 when absent, unlike the 0 default in XmlParserPopup; a non-numeric
   * Position throws.
   */
  private FormOption parseParameter(Node startNode) {
    long position = -1;
    String value = "";
    ChildNodeIterator childIterator = new ChildNodeIterator(startNode);

    while (childIterator.moveToNextElement()) {
      Node childItem = childIterator.getCurrent();
      if (childItem.getNodeName().equalsIgnoreCase("Position")) {
        position = Long.parseLong(childItem.getTextContent());
      } else if (childItem.getNodeName().equalsIgnoreCase("Value")) {
        value = childItem.getTextContent();
      }
    }
    return new FormOption(position, value);
  }

  private ArrayList<FormOption> parseParameters(Node startNode) {
    final ArrayList<FormOption> parameterList = new ArrayList<>();
    ChildNodeIterator childIterator = new ChildNodeIterator(startNode);

    while (childIterator.moveToNextElement()) {
      Node childItem = childIterator.getCurrent();
      if (childItem.getNodeName().equalsIgnoreCase("Parameter")) {
        FormOption parameter = parseParameter(childItem);
        parameterList.add(parameter);
      }
    }
    return parameterList;
  }

  @Override
  public boolean parseXml(Node xmlNode, int dataVersion) {

    // Missing numeric elements keep 0; present but non-numeric ones throw NumberFormatException
    // and stop parsing before the handler is called.
    long id = 0, barcodeType = 0, flags = 0;
    String barcodeData = "", barcodeDataType = "";
    int dataSource = 0;
    // Stays null when there is no Parameters element, and that null is passed on to BarcodeRecord
    // unchanged.
    ArrayList<FormOption> parameters = null;
    ChildNodeIterator childIterator = new ChildNodeIterator(xmlNode);
    Node childItem;

    while (childIterator.moveToNextElement()) {
      childItem = childIterator.getCurrent();
      if (XmlParserBase2.nameEquals(childItem, "ID")) {
        id = Long.parseLong(childItem.getTextContent());
      } else if (XmlParserBase2.nameEquals(childItem, "Text")) {
        barcodeData = childItem.getTextContent();
      } else if (XmlParserBase2.nameEquals(childItem, "Type")) {
        barcodeType = Long.parseLong(childItem.getTextContent());
      } else if (XmlParserBase2.nameEquals(childItem, "Title")) {
        barcodeDataType = childItem.getTextContent();
      } else if (XmlParserBase2.nameEquals(childItem, "Source")) {
        dataSource = Integer.parseInt(childItem.getTextContent());
      } else if (XmlParserBase2.nameEquals(childItem, "Flags")) {
        flags = Long.parseLong(childItem.getTextContent());
      } else if (XmlParserBase2.nameEquals(childItem, "Parameters")) {
        parameters = parseParameters(childItem);
      }
    }

    BarcodeRecord barcodeRecord = new BarcodeRecord(id, barcodeData, barcodeDataType, dataSource,
        barcodeType, flags, parameters);

    // Passed on without checking the id or content, and success is reported whenever parsing
    // completes.
    popupController.handleNewPopup(barcodeRecord);
    return true;
  }
}
