package com.galdavik.txflexapp.parsers

import app.context.FlexApplication
import com.galdavik.txflexapp.logging.LogLevel
import com.galdavik.txflexapp.logging.LogType
import com.galdavik.txflexapp.logging.LogUtility
import app.control.DataService
import javax.inject.Inject
import app.model.enums.UploadStatus
import org.w3c.dom.Node
import util.ChildNodeIterator

/**
 * Parses a picture upload acknowledgement and reports the session as SENT or FAILED to
 * DataService.
 */
class XmlParserImageAcknowledgementFeedback : XmlParserBase(), XmlParser {

    private val SESSION_ID = "SessionId"
    private val UPLOAD_STATUS = "UploadStatus"
    /**
     * Only this exact text counts as success. Any other value, or a missing element, reports
     * FAILED.
     */
    private val SUCCESS = "SUCCESS"

    @Inject
    lateinit var pictureFeedbackController: DataService

    init {
        FlexApplication.getInstance().getAppComponent().inject(this)
    }

    /**
     * Parses the ACK message for sending of the picture.
     * <DocumentSessionUploadStatusRecord>
     *	<SessionId> 158 </SessionId>
     *	<UploadStatus>SUCCESS< /UploadStatus>
     * </DocumentSessionUploadStatusRecord>
     */
    override fun parseXml(n: Node?, transferId: Int): Boolean {

        val i = ChildNodeIterator(n)

        LogUtility.log(
            LogLevel.LOGLEVEL_MAXIMUM,
            LogType.SKY,
            "XmlParserImageAcknowledgementFeedback - parseXml: ${n?.nodeName}"
        )

        // get the mandatory content
        var sessionId = ""
        var uploadStatus = ""
        if (n != null) {
            try {
                // Any other root element leaves both values empty, so no session is reported.
                if (nameEquals(n, "DocumentSessionUploadStatusRecord")) {
                    while (i.moveToNextElement()) {
                        val node = i.current
                        if (nameEquals(node, SESSION_ID)) {
                            // Takes the first child's text. An element with no children throws
                            // here, and the exception is caught and logged below.
                            sessionId = node.childNodes.item(0).nodeValue.trim()
                        } else if (nameEquals(node, UPLOAD_STATUS)) {
                            uploadStatus = node.childNodes.item(0).nodeValue
                        }
                    }
                }
            } catch (ex: Exception) {
                // Parse errors are logged, not rethrown. Values read before the failure are kept.
                LogUtility.log(
                    LogLevel.LOGLEVEL_MAXIMUM,
                    LogType.CRASH, "XmlParserImageAcknowledgementFeedback: ${ex.message}"
                )
            }
        }

        // Without a session id there is no session to report as SENT or FAILED.
        if (sessionId.isEmpty()) {
            return true
        }

        // tell the DataService observing document table entries change
        if (uploadStatus == SUCCESS) {
            // The session id is converted to Long only here, after parsing has finished.
            pictureFeedbackController.updateDocumentStatus(
                sessionId.toLong(),
                UploadStatus.SENT
            )
        } else {
            pictureFeedbackController.updateDocumentStatus(
                sessionId.toLong(),
                UploadStatus.FAILED
            )
        }

        // prints status
        LogUtility.log(
            XmlParserImageAcknowledgementFeedback::class.java.simpleName,
            LogLevel.LOGLEVEL_NORMAL,
            LogType.SKY,
            "Send ACK message: ${true}"
        )

        // Always returns true, whatever status was reported.
        return true
    }
}
