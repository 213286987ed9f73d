/*
 * Builds an Android Intent from a navigation definition. getNavigationIntent reads an XML
 * definition from shared preferences and getDomElement parses it. getValue and getElementValue
 * turn tag text into plain values and into Extra and ExtraArray objects. createIntent then fills
 * the Intent with a data URI (latitude/longitude placeholders substituted), an action, ORed flags,
 * typed extras converted from text by declared type name, and a target package or class.
 * createBundle turns lists of JSON objects with type, name and value keys into Bundles. Most
 * conversion failures are logged and only that extra is skipped, so an Intent is still returned.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.util.NumberParser;


import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.navigation.Extra;
import com.galdavik.txflexapp.parsers.navigation.ExtraArray;
import com.galdavik.txflexapp.parsers.navigation.ExtraParcelable;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Every method is static except getValue and getElementValue, so getNavigationIntent creates an
 * instance just to call them.
 */
public class NavigationParser {

    private static final String NAVIGATION_PARSER = "NavigationParser";
    /**
     * The type names below are matched with equalsIgnoreCase against each extra's declared type,
     * so "INT" and "int" pick the same branch. BOOL and INTEGER are aliases that lead to the
     * boolean and int branches.
     */
    private static final String BUNDLE = "Bundle";
    private static final String STRING = "String";
    private static final String BOOLEAN = "boolean";
    private static final String BOOL = "Boolean";
    private static final String BYTE = "byte";
    private static final String CHAR = "char";
    private static final String DOUBLE = "double";
    private static final String FLOAT = "float";
    private static final String INT = "int";
    private static final String INTEGER = "Integer";
    private static final String LONG = "long";
    private static final String SHORT = "short";
    private static final String BIG_DEC = "BigDecimal";
    /**
     * EXCEPTION and EXCEPTION_WHILE_PARSING_NUMBER are log messages; createBundle logs every
     * failure with the number message, whatever its cause.
     */
    private static final String EXCEPTION = "Exception";
    private static final String EXCEPTION_WHILE_PARSING_NUMBER = "Exception while parsing number";
    /**
     * Used as the log tag, not the message, in getDomElement.
     */
    private static final String ERROR = "Error: ";

    private static final String TAG = NAVIGATION_PARSER;

    /**
     * create an android Intent for navigation
     *
     * @param actionDef uri definition, may contain latitude/longitude placeholders
     * @param classDef  class definition
     * @param pkgDef    package definition
     * @param methodDef intent action
     * @param flagDef   Flags definition
     * @return android intent
     */
    public static Intent createIntent(final String actionDef, final String classDef, final String pkgDef,
                                      final String methodDef, final List<Integer> flagDef, final List<Extra> extras,
                                      final List<ExtraArray> extrasArray, final List<ExtraArray> extrasArrayList, final List<ExtraParcelable> extrasParcelable,
                                      final String destinationLat, final String destinationLong, final boolean isTkp) {

        // extras and extrasArray must be non-null, because their isEmpty checks sit outside any
        // try. flagDef failures are caught, and extrasArrayList and extrasParcelable may be null.
        // Sections are applied in order: data URI, action, flags, single extras, arrays, array
        // lists, parcelable bundles, then the target component.
        Intent i = new Intent();
        if (!TextUtils.isEmpty(actionDef)) {
            Uri uri = null;
            // Placeholders are replaced only when both coordinates are non-empty; otherwise
            // actionDef is parsed as given, placeholders included.
            if (!TextUtils.isEmpty(destinationLat) && !TextUtils.isEmpty(destinationLong)) {
                // In this mode the coordinate text is inserted unchanged.
                if (isTkp) {
                    uri = Uri.parse(actionDef.replace("@@latitude_default@@", destinationLat).
                            replace("@@longitude_default@@", destinationLong));
                } else {
                    // Otherwise each coordinate is a whole number of ten-thousandths of a degree:
                    // "523456" gives 523456f / 10000f = 52.3456, inserted through String.valueOf.
                    // Text that is not a whole number throws NumberFormatException out of
                    // createIntent, since this is outside any try. The float keeps only about
                    // seven significant digits.
                    float fLat = Long.parseLong(destinationLat);
                    fLat = fLat / 10000f;
                    float fLong = Long.parseLong(destinationLong);
                    fLong = fLong / 10000f;
                    uri = Uri.parse(actionDef.replace("@@latitude_default@@", String.valueOf(fLat)).
                            replace("@@longitude_default@@", String.valueOf(fLong)));
                }
            } else {
                uri = Uri.parse(actionDef);
            }
            i.setData(uri);
        }
        if (!TextUtils.isEmpty(methodDef)) {
            i.setAction(methodDef);
        }
        // A null flagDef or a null element throws here and is caught. Flags after a failing
        // element are not added, but the Intent is still built.
        try {
            // add flags - oring with flag settings
            if (!flagDef.isEmpty()) {
                for (int n = 0; n < flagDef.size(); n++) {
                    Integer flags = flagDef.get(n);
                    i.addFlags(flags);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, EXCEPTION, e);
        }
        // Each extra has its own try, so a bad value drops only that extra. An empty type skips
        // the entry, and a type matching none of the names is ignored without a log.
        if (!extras.isEmpty()) {
            for (Extra extra : extras) {
                if (!TextUtils.isEmpty(extra.getType())) {
                    try {
                        if (BOOLEAN.equalsIgnoreCase(extra.getType()) || BOOL.equalsIgnoreCase(extra.getType())) {
                            // parseBoolean never throws: any text other than "true", in any case,
                            // gives false.
                            i.putExtra(extra.getName(), Boolean.parseBoolean(extra.getValue()));
                        } else if (BYTE.equalsIgnoreCase(extra.getType())) {
                            i.putExtra(extra.getName(), Byte.parseByte(extra.getValue()));
                        } else if (CHAR.equalsIgnoreCase(extra.getType())) {
                            // Only the first character is kept; an empty value throws and is
                            // caught by the generic handler.
                            i.putExtra(extra.getName(), extra.getValue().charAt(0));
                        } else if (DOUBLE.equalsIgnoreCase(extra.getType())) {
                            i.putExtra(extra.getName(), Double.parseDouble(extra.getValue()));
                        } else if (FLOAT.equalsIgnoreCase(extra.getType())) {
                            i.putExtra(extra.getName(), Float.parseFloat(extra.getValue()));
                        } else if (INT.equalsIgnoreCase(extra.getType()) || INTEGER.equalsIgnoreCase(extra.getType())) {
                            i.putExtra(extra.getName(), Integer.parseInt(extra.getValue()));
                        } else if (LONG.equalsIgnoreCase(extra.getType())) {
                            i.putExtra(extra.getName(), Long.parseLong(extra.getValue()));
                        } else if (SHORT.equalsIgnoreCase(extra.getType())) {
                            i.putExtra(extra.getName(), Short.parseShort(extra.getValue()));
                        } else if (STRING.equalsIgnoreCase(extra.getType())) {
                            i.putExtra(extra.getName(), extra.getValue());
                        } else if (BUNDLE.equalsIgnoreCase(extra.getType())) {
                            // A Bundle extra holds JSON. A primitive is put as the raw value text,
                            // an array must be a list of {type, name, value} objects, and an
                            // object is used only through its values array. JSON null matches no
                            // branch and adds nothing, while text that is not JSON throws and is
                            // logged.
                            String value = extra.getValue();
                            if (JsonParser.parseString(value).isJsonPrimitive()) {
                                i.putExtra(extra.getName(), extra.getValue());
                            } else if (JsonParser.parseString(value).isJsonArray()) {
                                JSONArray values = new JSONArray(value);
                                ArrayList<JSONObject> list = new ArrayList<>();
                                for (int j1 = 0; j1 < values.length(); j1++) {
                                    // getJSONObject throws if an element is not an object, which
                                    // drops the whole extra.
                                    list.add(values.getJSONObject(j1));
                                }
                                final Bundle bundle = createBundle(list);
                                // An empty Bundle is not added. This happens with an empty list or
                                // when createBundle fails on its first entry.
                                if (!bundle.isEmpty()) {
                                    i.putExtra(extra.getName(), bundle);
                                }
                            } else if (JsonParser.parseString(value).isJsonObject()) {
                                JSONObject jsonObject = new JSONObject(extra.getValue());
                                // An object without a values key adds nothing.
                                if (jsonObject.has("values")) {
                                    JSONArray values = jsonObject.getJSONArray("values");
                                    ArrayList<JSONObject> list = new ArrayList<>();
                                    for (int j1 = 0; j1 < values.length(); j1++) {
                                        list.add(values.getJSONObject(j1));
                                    }
                                    final Bundle bundle = createBundle(list);
                                    if (!bundle.isEmpty()) {
                                        i.putExtra(extra.getName(), bundle);
                                    }
                                }
                            }
                        }
                    } catch (final NumberFormatException e) {
                        Log.e(NAVIGATION_PARSER, EXCEPTION_WHILE_PARSING_NUMBER, e);
                    } catch (final Exception e) {
                        Log.e(NAVIGATION_PARSER, EXCEPTION, e);
                    }
                }
            }
        }

        // extrasArray is handled like extras above: one try per entry, empty types skipped,
        // unknown types ignored.
        if (!extrasArray.isEmpty()) {
            for (ExtraArray extraArray : extrasArray) {
                if (!TextUtils.isEmpty(extraArray.getType())) {
                    // The values are converted per element from their text to the declared type;
                    // one wrong element drops the whole extra and leaves the others untouched.
                    ArrayList<?> values = extraArray.getValues();
                    final int n = values.size();
                    try {
                        if (BOOLEAN.equalsIgnoreCase(extraArray.getType()) || BOOL.equalsIgnoreCase(extraArray.getType())) {
                            boolean[] bExtras = new boolean[n];
                            for (int k = 0; k < n; k++) {
                                // parseBoolean does not throw, so the boolean branch always puts
                                // an array of length n.
                                bExtras[k] = Boolean.parseBoolean(String.valueOf(values.get(k)));
                            }
                            i.putExtra(extraArray.getName(), bExtras);
                        } else if (BYTE.equalsIgnoreCase(extraArray.getType())) {
                            byte[] bExtras = new byte[n];
                            for (int k = 0; k < n; k++) {
                                bExtras[k] = Byte.parseByte(String.valueOf(values.get(k)));
                            }
                            i.putExtra(extraArray.getName(), bExtras);
                        } else if (CHAR.equalsIgnoreCase(extraArray.getType())) {
                            char[] bExtras = extraArray.getValues().toString().toCharArray();
                            i.putExtra(extraArray.getName(), bExtras);
                        } else if (DOUBLE.equalsIgnoreCase(extraArray.getType())) {
                            double[] bExtras = new double[n];
                            for (int k = 0; k < n; k++) {
                                // Each element is parsed from its text as a double.
                                bExtras[k] = Double.parseDouble(String.valueOf(values.get(k)));
                            }
                            i.putExtra(extraArray.getName(), bExtras);
                        } else if (FLOAT.equalsIgnoreCase(extraArray.getType())) {
                            float[] bExtras = new float[n];
                            for (int k = 0; k < n; k++) {
                                bExtras[k] = Float.parseFloat(String.valueOf(values.get(k)));
                            }
                            i.putExtra(extraArray.getName(), bExtras);
                        } else if (INT.equalsIgnoreCase(extraArray.getType()) || INTEGER.equalsIgnoreCase(extraArray.getType())) {
                            int[] bExtras = new int[n];
                            for (int k = 0; k < n; k++) {
                                bExtras[k] = Integer.parseInt(String.valueOf(values.get(k)));
                            }
                            i.putExtra(extraArray.getName(), bExtras);
                        } else if (LONG.equalsIgnoreCase(extraArray.getType())) {
                            long[] bExtras = new long[n];
                            for (int k = 0; k < n; k++) {
                                bExtras[k] = Long.parseLong(String.valueOf(values.get(k)));
                            }
                            i.putExtra(extraArray.getName(), bExtras);
                        } else if (SHORT.equalsIgnoreCase(extraArray.getType())) {
                            short[] bExtras = new short[n];
                            for (int k = 0; k < n; k++) {
                                bExtras[k] = Short.parseShort(String.valueOf(values.get(k)));
                            }
                            i.putExtra(extraArray.getName(), bExtras);
                        } else if (STRING.equalsIgnoreCase(extraArray.getType())) {
                            String[] bExtras = new String[n];
                            for (int k = 0; k < n; k++) {
                                // The cast throws ClassCastException for a non-String element; the
                                // generic handler catches it and the extra is dropped.
                                bExtras[k] = (String) values.get(k);
                            }
                            i.putExtra(extraArray.getName(), bExtras);
                        }
                    } catch (final NumberFormatException e) {
                        Log.e(NAVIGATION_PARSER, EXCEPTION_WHILE_PARSING_NUMBER, e);
                    } catch (final Exception e) {
                        Log.e(NAVIGATION_PARSER, EXCEPTION, e);
                    }
                }
            }
        }

        // Only int/Integer and String types are recognised here; an entry of any other type adds
        // nothing.
        if (extrasArrayList != null && !extrasArrayList.isEmpty()) {
            for (ExtraArray extraArray : extrasArrayList) {
                if (!TextUtils.isEmpty(extraArray.getType())) {
                    ArrayList<String> values = extraArray.getValues();
                    final int n = values.size();
                    try {
                        if (INT.equalsIgnoreCase(extraArray.getType()) || INTEGER.equalsIgnoreCase(extraArray.getType())) {
                            ArrayList<Integer> bExtras = new ArrayList<>(n);
                            for (int k = 0; k < n; k++) {
                                bExtras.add(NumberParser.parseIntOrZero(values.get(k)));
                            }
                            i.putIntegerArrayListExtra(extraArray.getName(), bExtras);
                        } else if (STRING.equalsIgnoreCase(extraArray.getType())) {
                            // The values list itself is handed to putStringArrayListExtra.
                            i.putStringArrayListExtra(extraArray.getName(), values);
                        }
                    } catch (final NumberFormatException e) {
                        Log.e(NAVIGATION_PARSER, EXCEPTION_WHILE_PARSING_NUMBER, e);
                    } catch (final Exception e) {
                        Log.e(NAVIGATION_PARSER, EXCEPTION, e);
                    }
                }
            }
        }

        // Bundles are first collected by name, so when two entries share a name the later replaces
        // the earlier. Only non-empty bundles are kept, non-Bundle types are ignored, and the
        // collected map is then copied into the Intent.
        if (extrasParcelable != null && !extrasParcelable.isEmpty()) {
            Map<String, Bundle> extrasParcelableValue = new HashMap<>();
            for (ExtraParcelable extra : extrasParcelable) {
                if (!TextUtils.isEmpty(extra.getType())) {
                    try {
                        if (BUNDLE.equalsIgnoreCase(extra.getType())) {
                            final Bundle bundle = createBundle(extra.getExtraParcelableValues());
                            if (!bundle.isEmpty()) {
                                extrasParcelableValue.put(extra.getName(), bundle);
                            }
                        }
                    } catch (final NumberFormatException e) {
                        Log.e(NAVIGATION_PARSER, EXCEPTION_WHILE_PARSING_NUMBER, e);
                    } catch (final Exception e) {
                        Log.e(NAVIGATION_PARSER, EXCEPTION, e);
                    }
                }
            }
            if (!extrasParcelableValue.isEmpty()) {
                for (Map.Entry<String, Bundle> entry : extrasParcelableValue.entrySet()) {
                    i.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }

        // With both package and class, the component is set explicitly. With only a class, it is
        // resolved in the application's own package from FlexApplication's context. With only a
        // package, the Intent is limited to that package without naming a component.
        if (!TextUtils.isEmpty(pkgDef) && !TextUtils.isEmpty(classDef)) {
            i.setClassName(pkgDef, classDef);
        } else {
            if (!TextUtils.isEmpty(classDef)) {
                i.setClassName(FlexApplication.getAppContext(), classDef);
            }
            if (!TextUtils.isEmpty(pkgDef)) {
                i.setPackage(pkgDef);
            }
        }

        return i;
    }

    /**
     * Turns each JSON object, which must carry type, name and value, into one Bundle entry of the
     * declared type; {"type":"long","name":"id","value":"42"} gives putLong("id", 42L). Unknown
     * types are skipped. All entries share one try, so the first failure, such as a missing key or
     * an unparsable number, stops the loop and the Bundle keeps only the entries before it.
     */
    private static Bundle createBundle(ArrayList<JSONObject> values) {
        Bundle bundle = new Bundle();
        try {
            for (int n = 0; n < values.size(); n++) {
                JSONObject value = values.get(n);
                // getString throws JSONException when a key is absent, ending the loop as
                // described.
                String type = value.getString("type");
                String name = value.getString("name");
                String val = value.getString("value");
                if (STRING.equalsIgnoreCase(type)) {
                    bundle.putString(name, val);
                } else if (BOOLEAN.equalsIgnoreCase(type) || BOOL.equalsIgnoreCase(type)) {
                    bundle.putBoolean(name, Boolean.parseBoolean(val));
                } else if (BYTE.equalsIgnoreCase(type)) {
                    // The byte type stores the UTF-8 bytes of the whole text as a byte array, not
                    // a single byte: "AB" gives {65, 66}.
                    bundle.putByteArray(name, val.getBytes(StandardCharsets.UTF_8));
                } else if (CHAR.equalsIgnoreCase(type)) {
                    // Likewise the char type stores every character of the text as a char array,
                    // unlike createIntent, which keeps only the first.
                    bundle.putCharArray(name, val.toCharArray());
                } else if (DOUBLE.equalsIgnoreCase(type)) {
                    bundle.putDouble(name, Double.parseDouble(val));
                } else if (FLOAT.equalsIgnoreCase(type)) {
                    bundle.putFloat(name, Float.parseFloat(val));
                } else if (INT.equalsIgnoreCase(type) || INTEGER.equalsIgnoreCase(type)) {
                    bundle.putInt(name, Integer.parseInt(val));
                } else if (LONG.equalsIgnoreCase(type)) {
                    bundle.putLong(name, Long.parseLong(val));
                } else if (SHORT.equalsIgnoreCase(type)) {
                    bundle.putShort(name, Short.parseShort(val));
                } else if (BIG_DEC.equalsIgnoreCase(type)) {
                    // BigDecimal is recognised only here, not in createIntent, and is stored as a
                    // Serializable.
                    bundle.putSerializable(name, new BigDecimal(val));
                }
            }
        } catch (final Exception e) {
            // Every failure, including a missing key, is logged with the number-parsing message.
            Log.e(NAVIGATION_PARSER, EXCEPTION_WHILE_PARSING_NUMBER, e);
        }
        return bundle;
    }

    /**
     * Parses an XML string into a DOM document
     *
     * @param xml string
     * @return the document, or null if parsing failed
     */
    public static Document getDomElement(String xml) {
        // Uses a default DocumentBuilderFactory, so namespace awareness is off. Any configuration,
        // parse or read failure is logged under the tag "Error: " and null is returned, which
        // getNavigationIntent treats as an invalid definition.
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);
        } catch (ParserConfigurationException e) {
            Log.e(ERROR, e.getMessage());
        } catch (SAXException e) {
            Log.e(ERROR, e.getMessage());
        } catch (IOException e) {
            Log.e(ERROR, e.getMessage());
        }
        return doc;
    }

    /**
     * Getting node value
     *
     * @param elem element
     */
    private final String getElementValue(Node elem) {
        // Returns the value of the first direct child that is a text node, or "" when elem is null
        // or has none. In <a>x<b/>y</a> the result is "x"; text inside nested elements is not
        // read, and a CDATA section is a different node type and is passed over.
        Node child;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return (child.getNodeValue());
                    }
                }
            }
        }
        return "";
    }

    /**
     * Getting node value
     *
     * @param item element
     * @param str  tag name
     * @return value
     */
    public String getValue(Element item, String str) {
        // getElementsByTagName searches all descendants in document order, not only direct
        // children, so the first match anywhere under item wins. If the root's extras block, with
        // its nested name tags, comes before the root's own name element, an extra's name is
        // returned. With no match, item(0) is null and the result is "".
        NodeList n = item.getElementsByTagName(str);
        return this.getElementValue(n.item(0));
    }

    /**
     * get the default navigation info
     *
     * @return intent
     */
    public static Intent getNavigationIntent(String latitude, String longitude, boolean isTkp) {
        Log.d(TAG, "getNavigationIntent called Lat=" + latitude + " Long=" + longitude);
        Intent intent = null;
        // The definition is read from the "navigation" key; if the stored text does not parse, the
        // else branch below logs it and null is returned.
        SharedPreferencesWrapper sharedPreferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        String xmlData = sharedPreferences.readString("navigation", "");
        Log.d(TAG, "navigationXml = " + xmlData);
        Document doc = getDomElement(xmlData);
        if (doc != null) {
            Element element = doc.getDocumentElement();
            String name, uri, pkg, action;

            // getValue is an instance method; this object holds no state and exists only to call
            // it.
            NavigationParser theManager = new NavigationParser();

            // name is only logged below; it never reaches the Intent.
            name = theManager.getValue(element, "name");
            uri = theManager.getValue(element, "uri");
            pkg = theManager.getValue(element, "package");
            action = theManager.getValue(element, "action");

            // Only the first flags element is read.
            NodeList flags = element.getElementsByTagName("flags");
            ArrayList<Integer> flagsList = new ArrayList<>();
            if (flags != null && flags.getLength() > 0) {
                NodeList nodeList = flags.item(0).getChildNodes();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    // Only element children of flags are read; whitespace text between them is
                    // skipped.
                    if (nodeList.item(i).getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    // Integer.valueOf throws NumberFormatException on non-numeric text, and
                    // nothing here catches it, so it leaves getNavigationIntent.
                    Element flagElement = (Element) nodeList.item(i);
                    // The flag is read from the element's text content.
                    flagsList.add(Integer.valueOf(flagElement.getTextContent().trim()));
                }
            }
            ArrayList<Extra> extrasList = new ArrayList<>();
            ArrayList<ExtraArray> extrasArrayList = new ArrayList<>();

            // Only the first extras element is read. Each child entry gets its type, name and
            // value through getValue, so a missing tag gives "". An entry with an empty type is
            // later skipped by createIntent.
            NodeList extras = element.getElementsByTagName("extras");
            if (extras != null && extras.getLength() > 0) {
                NodeList extraList = extras.item(0).getChildNodes();
                for (int i = 0; i < extraList.getLength(); i++) {
                    // As for flags, only element children of extras are read.
                    if (extraList.item(i).getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    Element extraElement = (Element) extraList.item(i);

                    String type, strName, strValue;

                    type = theManager.getValue(extraElement, "type");
                    strName = theManager.getValue(extraElement, "name");
                    strValue = theManager.getValue(extraElement, "value");

                    extrasList.add(new Extra(type, strName, strValue));
                }

                // extrasArray is read only when an extras element exists, because this block sits
                // inside the extras check; a definition with arrays but no extras gets no array
                // extras. Only its first occurrence is used.
                NodeList extrasArray = element.getElementsByTagName("extrasArray");
                if (extrasArray != null && extrasArray.getLength() > 0) {
                    NodeList extraArrayList = extrasArray.item(0).getChildNodes();
                    for (int i = 0; i < extraArrayList.getLength(); i++) {
                        if (extraArrayList.item(i).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        Element arrayElement = (Element) extraArrayList.item(i);

                        String type, strName;

                        type = theManager.getValue(arrayElement, "type");
                        strName = theManager.getValue(arrayElement, "name");
                        NodeList nodeList = arrayElement.getElementsByTagName("values");
                        // Each array entry must contain a values element; without one, valuesElement is
                        // null and the next line throws.
                        Element valuesElement = (Element) nodeList.item(0);
                        nodeList = valuesElement.getChildNodes();

                        ArrayList<String> value = new ArrayList<>();
                        for (int j = 0; j < nodeList.getLength(); j++) {
                            // Each value element is read as its text content; an empty element
                            // gives an empty string. Whitespace text between them is skipped.
                            if (nodeList.item(j).getNodeType() != Node.ELEMENT_NODE) {
                                continue;
                            }
                            value.add(nodeList.item(j).getTextContent());
                        }
                        extrasArrayList.add(new ExtraArray(type, strName, value));
                    }
                }
            }

            // The Intent is built with no class name, so a package given here only limits it to
            // that package. No array-list or parcelable extras are taken from the XML.
            Log.d(TAG, "name=" + name + "\n" + "uri=" + uri + "\n" + "package=" + pkg + "\n" + "action=" + action
                    + "\n" + "extras=" + extrasList + "\n" + "extrasArray=" + extrasArrayList);
            // The parsed arrays go in the extrasArray slot, where each element is converted from
            // its text to the declared type. A value that does not convert ends in an exception
            // that is caught and logged per entry.
            intent = NavigationParser.createIntent(uri, null, pkg, action, flagsList, extrasList, extrasArrayList,
                    null, null, latitude, longitude, isTkp);
        } else {
            // The rejected text is logged twice, at debug level and through LogUtility at maximum
            // level.
            Log.d(TAG, "the navigation definition - " + xmlData + " - is not valid!");
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "the navigation definition - " + xmlData + " - is not valid!");
        }

        // Null here means the stored definition did not parse; callers must check for it.
        return intent;

    }
}
