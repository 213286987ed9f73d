/*
 * Assembles the Image message in memory, writes it to a cache file named after the image id and
 * returns both the file path and the text in a PictureData.
 */
package app.xml;

import app.context.FlexApplication;
import app.files.FilesUtility;
import app.picture.PictureData;

import java.io.File;

/**
 * Builds the answer to the on-board computer's Image request: the ImageId it asked for, the size
 * of the picture file, its extension and the picture data (deflated and Base64-encoded by the
 * caller). Pictures are large, so the message is written to a file in the cache folder, which
 * ObcCommunicationControl.sendFile sends and removes. Null is returned when the file cannot be
 * written.
 */
public final class PictureXml {

    private PictureXml() {
    }

    public static PictureData build(long imageId, String pictureData, long fileSize, String extension) {
        StringBuilder xml = new StringBuilder("<Image>");
        XmlElements.append(xml, "ImageId", imageId);
        XmlElements.append(xml, "Size", fileSize);
        XmlElements.append(xml, "Extension", extension);
        // Base64 text holds none of the characters htmlEncode replaces, so the data passes the
        // escaping unchanged.
        XmlElements.append(xml, "Data", pictureData);
        xml.append("</Image>");
        String content = xml.toString();
        // One file per image id; e.g. id 42 gives Image_42.xml, and building the same id again
        // overwrites it.
        File file = new File(FlexApplication.getAppContext().getCacheDir(), "Image_" + imageId + ".xml");
        // On a failed write the built text is dropped too, so the caller gets nothing to send.
        if (!FilesUtility.writeText(content, file)) {
            return null;
        }
        return new PictureData(file.getAbsolutePath(), content);
    }
}
