/*
 * Screen that shows the details of one picture passed in the launching intent. onCreate inflates
 * the layout, and initViews caches the views and reads the preview flag and the PictureInfo extra.
 * onResume calls renderView, which styles the bar and labels and then fills the rows:
 * bindPreviewInfo handles a picture with a positive planning id, and bindNoPreviewInfo handles all
 * others. The three controllers are lateinit and are not set here, so any controller a path reads
 * must be assigned before renderView runs. onStop removes the top bar background.
 */
package com.galdavik.txflexapp.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galdavik.txflexapp.R
import com.galdavik.txflexapp.core.ui.CustomTextView
import com.galdavik.txflexapp.core.views.activities.BaseActivity
import com.galdavik.txflexapp.logging.LogLevel
import com.galdavik.txflexapp.logging.LogType
import com.galdavik.txflexapp.logging.LogUtility
import app.control.RepositoryContract
import app.document.PictureInfo
import app.picture.PictureController
import app.planning.PlanningRepository
import app.util.TimeUtility
import app.util.ViewClickUtility
import app.util.ViewUtils

open class PictureInfoActivity : BaseActivity() {
    private var backButton: Button? = null

    private var titleView: TextView? = null
    private var topBar: View? = null

    /**
     * Read from the intent in initViews; it chooses the title text and whether
     * getDocumentTypeLabel looks up a document type name.
     */
    private var previewMode: Boolean = false
    /**
     * Must be supplied in the intent, because the cast in initViews to a non-null PictureInfo
     * throws when the extra is missing.
     */
    private var picInfo: PictureInfo? = null

    private var labelText: CustomTextView? = null
    private var descriptionText: CustomTextView? = null
    private var titleText: CustomTextView? = null
    private var documentTypeText: CustomTextView? = null
    private var timestampText: CustomTextView? = null
    private var labelOneText: CustomTextView? = null
    private var labelTwoText: CustomTextView? = null
    private var labelThreeText: CustomTextView? = null
    private var labelFourText: CustomTextView? = null
    private var labelFiveText: CustomTextView? = null
    private var timestampRow: LinearLayout? = null
    private var locationRow: LinearLayout? = null
    private var typeRow: LinearLayout? = null
    private var documentTypeRow: LinearLayout? = null
    private var serialRow: LinearLayout? = null

    /**
     * Never assigned in this class; reading one before it is set throws, so whoever starts the
     * screen must set them before onResume.
     */
    lateinit var pictureController: PictureController
    lateinit var atWorkScanDocumentController: RepositoryContract
    lateinit var planningontroller: PlanningRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_info)
        initViews()
    }

    override fun onGoToTechnicalConfigurationPopup() {

    }

    override fun renderView() {
        super.renderView()

        if (previewMode) {
            titleView!!.text = getText(R.string.lb_pic_preview_img)
        } else {
            titleView!!.text = getText(R.string.lb_pic_info)
        }

        titleView!!.isSelected = true
        descriptionText!!.isSelected = true
        setTopBarColor(topBar)
        setButtonColor(backButton)

        setTextColor(labelOneText)
        setTextColor(labelTwoText)
        setTextColor(labelThreeText)
        setTextColor(labelFourText)
        setTextColor(labelFiveText)

        backButton!!.text = getText(R.string.lb_multiple_pic_back)

        // A positive planning id selects the planning layout: id 5 shows that planning's text and
        // timestamp, while 0 or a negative id shows the document type, the description and the
        // timestamp.
        if (picInfo!!.planningId > 0) {
            bindPreviewInfo(picInfo)
        } else {
            bindNoPreviewInfo(picInfo)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Rendering here rather than in onCreate refreshes every label each time the screen comes
        // back to the foreground.
        renderView()
    }

    override fun onStop() {
        super.onStop()
        // The background is cleared on stop; renderView calls setTopBarColor again on the next
        // resume.
        clearTopBarBackground()
        System.gc()
    }

    //region UTILS
    private fun clearTopBarBackground() {
        topBar?.background = null
    }

    /**
     * Must run after setContentView, because each findViewById looks up the inflated layout; the
     * extras are read here, so renderView depends on this having run.
     */
    fun initViews() {
        titleView = findViewById<View>(R.id.title_bg) as TextView?
        ViewUtils.setLeftOf(titleView, R.id.captions_left_margin)

        topBar = findViewById(R.id.top_bar)
        backButton = findViewById<View>(R.id.back_bg) as Button?
        backButton!!.setOnClickListener(this)

        //set home button
        var homeButton = findViewById<View>(R.id.in_widget_home) as ImageView
        // The disposable returned for the home icon's listener is kept in compositeDisposable.
        compositeDisposable.add(ViewClickUtility.setClickListener(homeButton, this))
        previewMode = intent.getBooleanExtra(PREVIEW_FOR_DOC_SCAN_EXTRA, false)
        picInfo = intent.getSerializableExtra(SELECTED_PIC_INFO_EXTRA) as PictureInfo

        _initTextViews()
    }

    private fun _initTextViews() {
        typeRow = findViewById(R.id.r_type_row)
        documentTypeRow = findViewById(R.id.r_document_type_row)
        serialRow = findViewById(R.id.r_serial_row)
        locationRow = findViewById(R.id.r_location_row)
        timestampRow = findViewById(R.id.r_timestamp_row)

        labelText = findViewById(R.id.reminder_label_text)
        descriptionText = findViewById(R.id.reminder_description_text)
        timestampText = findViewById(R.id.reminder_timestamp_text)
        titleText = findViewById(R.id.reminder_title_text)
        documentTypeText = findViewById(R.id.reminder_document_type_text)
        labelOneText = findViewById(R.id.reminder_label_one_text)
        labelTwoText = findViewById(R.id.reminder_label_two_text)
        labelThreeText = findViewById(R.id.reminder_label_three_text)
        labelFourText = findViewById(R.id.reminder_label_four_text)
        labelFiveText = findViewById(R.id.reminder_label_five_text)
    }

    /**
     * Loads the planning by id and shows its display text, or a string resource when no planning
     * is found; the location, type and document type rows are hidden, while the timestamp row
     * stays visible.
     */
    fun bindPreviewInfo(picInfo: PictureInfo?) {
        //get the planning item by the id and display its text
        val planningItem = planningontroller.loadPlanning(picInfo!!.planningId, false)
        val shownMessage: String = if (planningItem != null) {
            planningItem.displayText
        } else {
            resources.getText(R.string.lb_status_alarm_trip_only) as String
        }
        locationRow!!.visibility = View.GONE
        typeRow!!.visibility = View.GONE
        documentTypeRow!!.visibility = View.GONE
        titleText!!.text = shownMessage
        timestampText!!.text = formatTimestamp(picInfo.creationTimestamp())
    }

    /**
     * Hides the timestamp and type rows, though timestampText is still filled; a null picInfo
     * leaves every text unchanged.
     */
    fun bindNoPreviewInfo(picInfo: PictureInfo?) {
        timestampRow!!.visibility = View.GONE
        typeRow!!.visibility = View.GONE
        if (picInfo != null) {
            documentTypeText!!.text = getDocumentTypeLabel(picInfo)
            descriptionText!!.text = getPictureLabel(picInfo)
            timestampText!!.text = formatTimestamp(picInfo.creationTimestamp())
        }
    }

    /**
     * Zero stands for an unknown time, so 0 returns "No Data"; any other value is formatted by
     * TimeUtility with the day-month-year, 24-hour pattern.
     */
    fun formatTimestamp(imgCreationTimestamp: Long): String {
        return if (0L == imgCreationTimestamp) {
            "No Data"
        } else {
            TimeUtility.formatLocalTime(imgCreationTimestamp, "dd-MM-yyyy HH:mm:ss")
        }
    }

    /**
     * A session id of 0 gives a single space; any other id looks up the session and returns its
     * comment, or "" if the session or comment is null. A null picInfo falls to the else branch
     * and throws on the !! call.
     */
    fun getPictureLabel(picInfo: PictureInfo?): String {
        var shownDescription: String = ""
        if (picInfo != null && picInfo.documentSessionId() == 0L) {
            shownDescription = " "
        } else {
            val documentSession = pictureController.getDocumentSessionById(picInfo!!.documentSessionId())
            if (documentSession != null) {
                shownDescription = documentSession.comment?.toString() ?: ""
            }
        }
        return shownDescription
    }

    /**
     * documentTypeId stays -1 unless the session id is non-zero and the session exists. The
     * controller's type text is returned only in preview mode with a positive id; for example,
     * previewMode false with id 7 gives "Picture".
     */
    fun getDocumentTypeLabel(picInfo: PictureInfo?): String {
        var documentTypeId: Long = -1
        var documentTypeName: String
        if (picInfo != null) {
            if (picInfo.documentSessionId() != 0L && pictureController.getDocumentSessionById(picInfo.documentSessionId()) != null) {
                documentTypeId =
                    pictureController.getDocumentSessionById(picInfo.documentSessionId()).docSessionTypeUniqueId
            }
        }

        documentTypeName = if (previewMode && documentTypeId > 0) {
            if (documentTypeId > 0) {
                atWorkScanDocumentController.getDocumentTypeText(documentTypeId)
            } else {
                " --"
            }
        } else {
            "Picture"
        }

        return documentTypeName
    }
    //endregion UTILS

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back_bg -> {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedProductScanning back_bg pressed")
                onBackPressed()
            }
            R.id.in_widget_home -> {
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "DedicatedProductScanning Previewhomeicon pressed")
                startHomeActivity()
            }
        }
    }

    companion object {
        val SELECTED_PIC_INFO_EXTRA: String = "SELECTED_PIC_INFO_DETAILS"
        val PREVIEW_FOR_DOC_SCAN_EXTRA: String = "PREVIEW_FOR_DOC_SCAN"

        @JvmStatic
        fun getPicInfoKey(): String {
            return SELECTED_PIC_INFO_EXTRA
        }

        @JvmStatic
        fun getPreviewKey(): String {
            return PREVIEW_FOR_DOC_SCAN_EXTRA
        }

    }

}
