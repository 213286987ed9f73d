/*
 * Shows the scanned document pictures in a grid, lets the user check some and send them with a
 * comment, and starts the AtWork scanner for new documents. Thumbnails are decoded on an RxJava io
 * thread by buildThumbnails and appended on the main thread. GalleryAdapter then reads pictures,
 * loadedImages and selectedPictures by position, so those three lists are shared state that must
 * stay in step. renderView is the central refresh: it restyles the screen, reloads pictures and
 * thumbnails, and is called from onStart, bus events and several activity results. Sending goes
 * through a comment popup (request 787) whose result either regroups pictures into new doc
 * sessions on the home screen or hands them to the planning controller. An upload broadcast,
 * received only between onStart and onStop, updates statuses and removes sent pictures from the
 * grid.
 */
package com.galdavik.txflexapp.activities

import org.greenrobot.eventbus.Subscribe
import app.util.ProgressDialogUtility
import app.util.ViewClickUtility
import app.util.ToastUtility
import app.util.ViewUtils
import app.util.BitmapUtility
import app.util.NetworkUtility
import app.util.Utility
import app.planning.PlanItem
import app.planning.Place
import app.enums.LocationLevel
import app.model.enums.ReportItemType
import app.model.enums.UploadStatus
import app.document.PictureInfo
import app.planning.PlanningRepository
import app.planning.ActivityDialogHandler
import app.files.FilesUtility
import app.files.AppDirectories
import app.control.RepositoryContract
import app.control.PlanningPictureController
import app.flexconfig.PictureSettingsApplier
import app.picture.PictureController
import planning.PlanningTimestamps
import app.planning.PlanningNotificationUtility
import app.capture.PictureHandler
import app.context.FlexApplication
import app.uievent.EntryList
import com.galdavik.txflexapp.R
import com.galdavik.txflexapp.activities.documentscanning.AtWorkScanDocumentActivity
import com.galdavik.txflexapp.core.views.activities.BaseActivity
import com.galdavik.txflexapp.exceptions.PictureSizeException
import com.galdavik.txflexapp.logging.Log
import com.galdavik.txflexapp.logging.LogLevel
import com.galdavik.txflexapp.logging.LogType
import com.galdavik.txflexapp.logging.LogUtility
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper
import com.galdavik.txflexapp.wrappers.MainThreadBus
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import java.io.File
import java.io.IOException

/**
 * This activity displays pictures taken by document scanning.
 *
 * Without a PICTURE_GALLERY_SOURCE extra, the gallery is opened from the home screen; otherwise it belongs to a planning item.
 */
open class DocScannerGalleryActivity : BaseActivity(), View.OnClickListener, DialogInterface.OnKeyListener
{

	// These controllers are lateinit, so reading one before it is assigned throws; onCreate
	// already reads several of them.
	lateinit var planningController: PlanningRepository
	lateinit var planningChangedEventController: ActivityDialogHandler
	lateinit var pictureController: PictureController
	lateinit var planningPictureController: PlanningPictureController
	lateinit var atWorkScanDocumentController: RepositoryContract
	lateinit var pictureConfigurationController: PictureSettingsApplier

	// Decides the popup titles, whether row checkboxes and the preview delete button appear, and
	// whether cancelling the comment popup deletes the selection.
	private var homescreenMode: Boolean = true

	private var topBarView: View? = null
	private var sendButton: ImageView? = null
	private var gridView: GridView? = null
	private var addDocButton: Button? = null
	private var backButton: Button? = null

	private var adapter: GalleryAdapter? = null
	// The list the grid counts its rows from; each buildThumbnails replaces it, and the upload
	// receiver filters sent pictures out of it.
	private var pictures: MutableList<PictureInfo>? = null
	// Thumbnails by the same position as pictures; emptied when each load subscribes and appended
	// to by GalleryAdapter.addPhoto.
	private var loadedImages: ArrayList<PhotoItem>? = null

	// The running thumbnail load; a new load disposes the previous one in onSubscribe, and onStop
	// and onDestroy dispose it too.
	private var subscription: io.reactivex.disposables.Disposable? = null

	// Checked after each render by sendPendingPictures; when true, one send is started and the
	// flag is cleared.
	private var sendPending = false
	// A quarter of the screen width, set in onCreate; getView gives portrait thumbnails this width
	// and landscape ones four times it.
	private var itemWidth: Int = 0

	/**
	 * The path of the last used photo.
	 */
	private var cameraImagePath: String? = null


	// Taken from the place_job_prodId extra, 0 when absent; it keys the planning item, the picture
	// settings, restored selections and camera processing.
	private var planningId: Long = 0
	// Holds the result of planningController.canChangeStatus; when true, send, add-document and
	// send-all only show a read-only toast, and onCreate skips the automatic document-type prompt.
	private var readOnly = false

	private var planningItem: PlanItem? = null
	private var planningName: String? = null

	// The checked pictures. onCreate creates it empty before restoreSelectedPictures fills it,
	// onSaveInstanceState stores it as ids, and it is emptied after each popup outcome.
	private var selectedPictures: MutableList<PictureInfo>? = null

	// Built in onCreate; onStart registers a freshly built receiver with it, and onStop
	// unregisters that receiver.
	private lateinit var intentFilter: IntentFilter
	private lateinit var valvoNoUploadReceiver: BroadcastReceiver


	// buildThumbnails calls this from the io scheduler thread, so the button change is posted to
	// the UI thread.
	fun setLoading(activate: Boolean)
	{
		runOnUiThread { updateSendButtonVisibility(activate) }
	}

	private fun updateSendButtonVisibility(loading: Boolean)
	{
		sendButton!!.visibility = if (loading) View.VISIBLE else View.INVISIBLE
		sendButton!!.isEnabled = loading
	}

	// Called on the main thread from the load observer's onNext. Each thumbnail goes into
	// loadedImages through the adapter, but only while pictures is non-empty. One
	// notifyDataSetChanged then refreshes the grid, and positions follow the order of the built
	// list.
	fun addLoadedImages(vararg images: ArrayList<PhotoItem>)
	{

		for (image in images) {
			for (imageItem in image) {
				if (pictures != null && !pictures!!.isEmpty()) {
					Log.d(TAG, "addimage $imageItem")
					adapter!!.addPhoto(imageItem)
				}
			}
		}
		runOnUiThread {
			if (pictures != null && !pictures!!.isEmpty()) {
				adapter!!.notifyDataSetChanged()
			}
		}
		Log.d(TAG, "addImage images added")
	}

	// Runs before updateUi reapplies the top bar colour, and again on stop and destroy.
	private fun clearTopBarBackground()
	{
		topBarView?.background = null
	}

	// The delete is posted to the UI thread; pictures still queued or uploading are dropped from the
	// list inside deletePictures, so they survive.
	fun sendSelectedPictures()
	{

		// Does nothing for a null or empty selection; it is reached through the OK result of the
		// 788 confirmation.
		if (selectedPictures != null && !selectedPictures!!.isEmpty()) {

			// A false result only adds a warning toast; the delete still runs for every picture
			// deletePictures lets through.
			val areNotUploading = pictureController.canDeleteAll(selectedPictures)

			if (!areNotUploading) {
				ToastUtility.showToastResIdWithDuration(this, R.string.Error_While_Uploading_Pictures, Toast.LENGTH_LONG)
			}

			ProgressDialogUtility.showProgressDialog(this, resources.getString(R.string.PLEASEWAIT))

			// The thread only posts back to the UI thread, where the lists, the grid and the
			// progress dialog are changed.
			object : Thread() {
				override fun run() {
					super.run()
					runOnUiThread {
						deletePictures(selectedPictures)
						// deletePictures has already removed the protected entries from this same
						// list, so clearing it leaves no selection at all.
						selectedPictures!!.clear()

						this@DocScannerGalleryActivity.renderView()

						ProgressDialogUtility.dismissProgressDialog()
					}
				}
			}.start()
		}
	}

	// Changes the passed list in place: entries in REQUEST_SEND or UPLOADING are removed from it,
	// and the remaining entries are removed from pictures, deleted through pictureController, and
	// the app files folder is rescanned. Example: [A uploading, B not sent] removes A at index 0.
	// The decrement makes the loop check index 0 again, which now holds B, so only B is deleted
	// and the error toast follows.
	fun deletePictures(listOfCheckedImages: MutableList<PictureInfo>?)
	{
		var wasShiftedToForeground = false
		var i = 0
		while (i < listOfCheckedImages!!.size) {
			val status = listOfCheckedImages[i].getUploadStatus()
			if (status == UploadStatus.REQUEST_SEND || status == UploadStatus.UPLOADING) {
				listOfCheckedImages.removeAt(i)
				i--
				wasShiftedToForeground = true
			}
			i++
		}
		// When every entry was protected, nothing is deleted and no rescan runs.
		if (!listOfCheckedImages.isEmpty()) {
			pictures!!.removeAll(listOfCheckedImages)
			pictureController.deletePictures(listOfCheckedImages)
			scanMediaFile()
		}
		if (wasShiftedToForeground) {
			runOnUiThread { this@DocScannerGalleryActivity.showErrorToast() }
		}
	}

	private fun showErrorToast()
	{
		Toast.makeText(this@DocScannerGalleryActivity, this@DocScannerGalleryActivity.resources.getString(R.string.Error_While_Uploading_Pictures), Toast.LENGTH_LONG).show()
	}

	// Runs on the io scheduler thread inside loadPictures. It replaces pictures with a fresh list
	// from atWorkScanDocumentController and decodes one thumbnail per existing file, passing 100
	// and thumbnailSize. thumbnailSize is the row height from the last inflated grid row, or 100
	// before any row exists.
	fun buildThumbnails(): ArrayList<PhotoItem>
	{
		// The adapter is created lazily here; onComplete attaches it to the grid later.
		if (adapter == null) {
			adapter = GalleryAdapter()
		}
		setLoading(true)
		pictures = atWorkScanDocumentController.getPictures()
		Log.d(TAG, "size of listofpicturegallery " + pictures!!.size)
		val images = ArrayList<PhotoItem>()
		if (pictures != null && !pictures!!.isEmpty()) {
			for (picture in pictures!!) {
				Log.d(TAG, "Building picturelist picture path " + picture.getPath())
				val f = File(picture.getPath())
				Log.d(TAG, "Building picturelist picture present on path " + f.isFile)
				// A picture whose file is missing gets no thumbnail, so the returned list can be
				// shorter than pictures; getView shows the default drawable for positions past its
				// end.
				if (f.isFile) {
					images.add(PhotoItem(BitmapUtility.decodeSampledBitmap(picture.getPath(), 100, thumbnailSize)))
				}
			}
			Log.d(TAG, "amount of images " + images.size)
		}
		return images
	}

	// Needs selectedPictures to exist and homescreenMode and planningId to be read already, which
	// onCreate does before calling it. Each id saved under selpics is looked up again. Unknown ids
	// are skipped, and in planning mode each restored picture gets the current planningId.
	fun restoreSelectedPictures(savedInstanceState: Bundle?)
	{
		if (savedInstanceState == null) {
			return
		}
		val selectedIds = savedInstanceState.getLongArray("selpics")
		if (selectedIds != null) {
			for (id in selectedIds) {
				val picture = pictureController.getPictureById(id)
				if (picture != null) {
					if (!homescreenMode) {
						picture.setPlanningId(planningId)
					}
					selectedPictures?.add(picture)
				}
			}
		}
	}

	// Opens the comment popup under request 787. The selection travels as a serializable list, so
	// handlePopupResult can take it back when the local selection is empty.
	fun showCommentPopup()
	{
		val popupIntent = Intent(this, Popup::class.java)
		popupIntent.putExtra("POPUP_TITLE", if (homescreenMode) resources.getString(R.string.Homescreen_Take_Picture) else resources.getString(R.string.Send_Pictures))
		popupIntent.putExtra("POPUP_TEXT", resources.getString(R.string.Send_Pictures_Comment))
		popupIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_MULTIPLE.code)
		// Every assignment to selectedPictures in this class uses an ArrayList, and this cast
		// relies on that.
		popupIntent.putExtra("POPUP_SELECTED_PICTURE", selectedPictures as ArrayList<PictureInfo>?)
		startActivityForResult(popupIntent, 787)
	}

	// Returns true only when the planning send fails and the activity is finishing, which tells
	// onActivityResult to skip its cleanup. The comment is the trimmed PopupValue, or an empty
	// string when none came back.
	fun handlePopupResult(data: Intent?): Boolean
	{
		val comment: String
		comment = if (data?.getStringExtra("PopupValue") != null) {
			val com = data.getStringExtra("PopupValue")
			com!!.trim()
		} else ""

		// The popup's copy of the selection is used only when the local selection is empty.
		if (data?.getSerializableExtra("POPUP_SELECTED_PICTURE") != null && selectedPictures != null && selectedPictures!!.isEmpty()) {
			@Suppress("UNCHECKED_CAST")
			selectedPictures = data.getSerializableExtra("POPUP_SELECTED_PICTURE") as ArrayList<PictureInfo>
		}

		if (homescreenMode) {
			// Groups the selection by doc session so each session gets its own new doc session and
			// queue call, reusing the document type of the original session; two pictures in session 5
			// and one in session 8 give two sessions.
			val explodedPictures = HashMap<Long, ArrayList<PictureInfo>>()
			if (selectedPictures!!.isNotEmpty()) {
				for (p in selectedPictures!!) {
					if (!explodedPictures.containsKey(p.getDocSessionId())) {
						val tmp = ArrayList<PictureInfo>()
						tmp.add(p)
						explodedPictures[p.getDocSessionId()] = tmp
					} else {
						explodedPictures[p.getDocSessionId()]?.add(p)
					}
				}
				for (values in explodedPictures.entries) {
					val index = values.key
					val tempselectedPictures = values.value
					// Copying through a HashSet drops duplicate pictures; the list order then
					// follows the set, not the order of the selection.
					val localArrayList = HashSet<PictureInfo>(tempselectedPictures)
					val selectedPlanning = pictureController.getDocumentSessionById(index)
					val planningTimestamps = selectedPlanning.getDocType()
					val explodedPictureList = ArrayList<PictureInfo>(localArrayList)

					// The log prints session id 0 when createDocumentSession returns null.
					val docSession = pictureController.createDocumentSession(explodedPictureList, comment, true, ReportItemType.DOC_SCANNER, planningTimestamps)
					LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Picture doc session created for homescreen picture module, doc session id: ${docSession?.getSessionId() ?: 0L}, amount of pictures: ${explodedPictureList.size}")
					pictureController.sendPictures(explodedPictureList, comment, docSession)
				}
			}
		} else {
			// In planning mode the whole selection goes to the planning item in a single call; a
			// false result ends the activity.
			if (!planningPictureController.sendPlanningPictures(planningItem, selectedPictures, comment)) {
				LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Planning pictures for planning id $planningId could not be handled.")
				finish()
				return true
			}
		}

		return false
	}

	// Does nothing for an empty selection. When NetworkUtility.isAlwaysAvailable is false, it only
	// shows a toast and keeps the selection; otherwise the comment popup takes over.
	fun sendPictures()
	{

		if (!selectedPictures.isNullOrEmpty()) {
			if (!NetworkUtility.isAlwaysAvailable()) {
				LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "No communication channels available, can't send pictures.")
				runOnUiThread { ToastUtility.showToastResIdWithDuration(applicationContext, R.string.pictures_no_channel, Toast.LENGTH_LONG) }
			} else {
				showCommentPopup()
			}
		}
	}

	fun sendPendingPictures()
	{
		if (sendPending) {
			sendPictures()
			sendPending = false
		}
	}

	// Builds thumbnails on the io scheduler and delivers them on the main thread to a new
	// observer; an exception from the build reaches onError. Each call starts a new load, and the
	// observer disposes the one before it.
	fun loadPictures()
	{
		io.reactivex.Observable.create<ArrayList<PhotoItem>> { emitter ->
			try {
				emitter.onNext(buildThumbnails())
				emitter.onComplete()
			} catch (ex: Exception) {
				emitter.onError(ex)
			}
		}.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(createLoadImagesObserver())
	}

	// Builds a new receiver each time onStart calls it, so every start registers a fresh instance,
	// which onStop unregisters.
	fun resetValvoNoIntentReceiver()
	{
		valvoNoUploadReceiver = object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) {
				// The cast expects every broadcast to carry PICTURE_INFO; a missing status extra
				// sets the matching pictures' status to null.
				val pictureInfo = intent.getSerializableExtra("PICTURE_INFO") as PictureInfo
				val uploadStatus = intent.getSerializableExtra("DOC_UPLOAD_STATUS") as UploadStatus?
				if (!pictures.isNullOrEmpty()) {
					var changes = 0
					pictures!!.forEachIndexed { index, picture ->
						val docType = pictureInfo.getDocType()
						val docSessionId = pictureInfo.getDocSessionId()
						println("onReceive index = $index, docType = $docType, docUploadStatus = $uploadStatus, docSessionId = $docSessionId")
						// Doc type 0 matches a single picture, doc type 1 all pictures of the doc session
						when (pictureInfo.getDocType()) {
							0 -> if (picture.getId() == pictureInfo.getId()) {
								picture.setUploadStatus(uploadStatus)
								changes++
							}
							1 -> if (picture.getDocSessionId() == pictureInfo.getDocSessionId()) {
								picture.setUploadStatus(uploadStatus)
								changes++
							}
						}
					}
					// Sent pictures are removed from both lists. Thumbnails are picked by the old
					// picture positions, so loadedImages must be rebuilt before pictures is
					// replaced. Example: pictures [A, B, C] with B now SENT keeps indexes [0, 2],
					// so loadedImages becomes thumbnails 0 and 2; indexes past the thumbnail list
					// are skipped, and doc types other than 0 and 1 change nothing.
					if (changes > 0) {
						println("onStart : data refreshed for $changes changes")
						val keptIndexes = pictures!!.indices.filter { pictures!![it].getUploadStatus() != UploadStatus.SENT }
						loadedImages = ArrayList(keptIndexes.filter { it < loadedImages!!.size }.map { loadedImages!![it] })
						pictures = pictures!!.filter { it.getUploadStatus() != UploadStatus.SENT } as MutableList<PictureInfo>
						adapter!!.notifyDataSetChanged()
					}
				}
			}
		}

	}

	// Asks the media scanner to scan the app files directory with no MIME type and an empty
	// callback; it runs after each delete.
	fun scanMediaFile()
	{
		MediaScannerConnection.scanFile(applicationContext, arrayOf(AppDirectories.getAppFilesDir(null).absolutePath), null) { _, _ -> }
	}

	// Open so a subclass can supply its own observer for the thumbnail load.
	open fun createLoadImagesObserver() : io.reactivex.Observer<ArrayList<PhotoItem>> {
		return object : io.reactivex.Observer<ArrayList<PhotoItem>> {
			/**
			 * Disposes the previous load so that only one feeds the grid, and empties loadedImages
			 * before the new thumbnails are appended.
			 */
			override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
				if (subscription != null && !subscription!!.isDisposed) {
					subscription!!.dispose()
				}

				subscription = d
				loadedImages!!.clear()
			}

			override fun onNext(loadedImages: ArrayList<PhotoItem>) {
				addLoadedImages(loadedImages)
			}

			/**
			 * The only place the grid gets its adapter, so rows appear once the first load
			 * completes; later completions set it again.
			 */
			override fun onComplete() {
				if (pictures != null) {
					gridView!!.adapter = adapter
				}
			}

			/**
			 * Errors, including exceptions from buildThumbnails, are only logged and leave the
			 * grid as it was.
			 */
			override fun onError(e: Throwable) {
				android.util.Log.d(TAG, "loadImages - ***onError: ")
			}
		}
	}

	// The order matters: selectedPictures, planningId and homescreenMode are set before
	// restoreSelectedPictures uses them, and readOnly is known before the automatic document-type
	// prompt.
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_doc_scanner_gallery)
		val homeButton = findViewById<View>(R.id.right_icon) as ImageView
		val sendAllButton = findViewById<View>(R.id.gallery_send_all_button) as ImageView
		sendButton = findViewById<View>(R.id.gallery_send_button) as ImageView
		gridView = findViewById<View>(R.id.gallery_grid) as GridView
		topBarView = findViewById(R.id.gallery_top_bar)
		addDocButton = findViewById<View>(R.id.gallery_add_doc_button) as Button
		addDocButton!!.text = getText(R.string.doc_scanner_add_document)
		backButton = findViewById<View>(R.id.gallery_back_button) as Button
		loadedImages = ArrayList()
		selectedPictures = ArrayList()
		planningId = intent.getLongExtra("place_job_prodId", 0L)
		planningName = intent.getStringExtra("PLANNING_NAME")
		homescreenMode = intent.getStringExtra("PICTURE_GALLERY_SOURCE").isNullOrEmpty()
		// A missing PLANNING_LEVEL extra passes -1 to LocationLevel.fromCode.
		val planningLevel = LocationLevel.fromCode(intent.getIntExtra("PLANNING_LEVEL", -1))
		pictureConfigurationController.applyPictureSettingsForLevel(applicationContext, planningId, planningLevel)
		restoreSelectedPictures(savedInstanceState)
		compositeDisposable.add(ViewClickUtility.setClickListener(homeButton, this)!!)
		compositeDisposable.add(ViewClickUtility.setClickListener(sendAllButton, this))
		compositeDisposable.add(ViewClickUtility.setClickListener(sendButton, this))
		compositeDisposable.add(ViewClickUtility.setClickListener(addDocButton, this))
		backButton!!.setOnClickListener(this)
		itemWidth = ViewUtils.getScreenWidth(this) / 4
		sendAllButton.visibility = View.INVISIBLE
		// Pins the send button to the right edge when its layout params are RelativeLayout ones.
		val params = sendButton?.layoutParams as? RelativeLayout.LayoutParams
		params?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
		sendButton?.layoutParams = params

		val planningItemBase = planningController.loadActivityDetails(planningId, planningLevel, false)
		// For a place, the scan state is created on its parent. A place 42 with parent 7 gives
		// itemId 7; other levels, or a parent of -1, keep planningId.
		val parentId = if (planningLevel == LocationLevel.PLACE) {
			(planningItemBase as Place).getParentId()
		} else {
			-1L
		}
		val itemId = if (parentId == -1L) planningId else parentId
		val item = PlanningTimestamps.createStateAt(applicationContext, planningId, planningLevel, itemId)
		planningItem = item
		if (item != null) {
			item.setWindow(planningController.getPositionFor(planningItem!!.getType(), planningItem!!.getId()))
		}
		readOnly = planningController.canChangeStatus(planningItem!!.getType(), planningItem!!.getId())
		val pictureList = atWorkScanDocumentController.getPictures()
		// The prompt opens by itself only on a fresh start with no pictures on a writable item, so
		// recreating the activity never reopens it.
		if (pictureList != null && pictureList.isEmpty() && !readOnly && savedInstanceState == null) {
			chooseDocumentType()
		}
		// Registering subscribes picturesUpdateStatusChanged to EntryList events.
		if (!MainThreadBus.getInstance().isRegistered(this)) {
			MainThreadBus.getInstance().register(this)
		}
		intentFilter = IntentFilter("com.example.myapplication.broadcast.ACTION_DOCUMENT_UPLOD")
	}

	// Handles four request codes: 123 for the camera, 1253 for the document-type list, 787 for the
	// comment popup and 788 for the send-all confirmation. Any other code is ignored.
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	{
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			123 -> {
				// The camera flag is reset for every result, including a cancel.
				SharedPreferencesWrapper.getInstance(applicationContext).putString("IS_CAMERA_OPENED", "false")
				if (resultCode == RESULT_OK) {
					try {
						val picture = PictureHandler().processCameraPicture(applicationContext, cameraImagePath, planningId)
						if (picture != null) {
							LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Returned from camera app, new picture taken: " + picture.getPath() + ", planning id: " + planningId)
							pictureController.notifyPictureTaken(picture)
							// In planning mode the new picture becomes the whole selection and
							// goes straight to the comment popup; cancelling that popup deletes it
							// under request 787.
							if (!homescreenMode) {
								selectedPictures!!.clear()
								selectedPictures!!.add(picture)
								sendPictures()
							}
							renderView()
						} else {
							LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Returned from camera app, but no picture available. Planning id: $planningId")
							runOnUiThread {
								Toast.makeText(applicationContext, resources.getString(R.string.picture_limit_reached), Toast.LENGTH_SHORT).show()
							}
						}
					} catch (e: IOException) {
						LogUtility.logException(TAG, LogType.PIC, "IOException while handling picture from camera app. Planning id: $planningId", e)
						finish()
					} catch (e: PictureSizeException) {
						LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Returned from camera app, picture too large: " + e.getSize() + " > " + e.getLimit() + ", planning id: " + planningId)
						runOnUiThread {
							Toast.makeText(applicationContext, resources.getString(R.string.picture_too_small), Toast.LENGTH_SHORT).show()
						}
						deleteFile(FilesUtility.getPictureName(cameraImagePath!!.replace("file://", "")))
						renderView()
					}
				}
			}
			1253 -> {
				// OK with a value stores the chosen index and the scan_new_doc flag, then opens
				// the scanner, so chooseDocumentType skips the list next time. A value toLong
				// cannot parse is only logged. A cancel or a missing value leaves the gallery
				// through onBackPressed.
				if (resultCode == RESULT_OK && data != null && data.getStringExtra("PopupValue") != null) {
					try {
						val selectedValue = data.getStringExtra("PopupValue")
						val wrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getInstance())
						wrapper.putString("scan_new_doc", "true")
						if (selectedValue != null) {
							wrapper.putLong("docTYpeSelectionIndexAtWork", selectedValue.toLong())
							startAtWorkScan(selectedValue.toLong())
						}
					} catch (e: Exception) {
						Log.e("DoScanGallery Activity", "Exception while starting AtWorkScanDocumentActivity", e)
					}
				} else {
					onBackPressed()
				}
			}
			787 -> {
				if (resultCode == RESULT_OK) {
					// A true result means the activity is finishing, so the cleanup below is
					// skipped.
					if (handlePopupResult(data)) {
						return
					}
				} else if (!homescreenMode) {
					deletePictures(selectedPictures)
				}
				selectedPictures!!.clear()
				adapter!!.notifyDataSetChanged()
				renderView()
			}
			// This is the SendPopupAction confirmation: OK runs sendSelectedPictures, which
			// deletes the selection, and a cancel only clears it.
			788 -> {
				if (resultCode == RESULT_OK) {
					sendSelectedPictures()
				} else {
					selectedPictures!!.clear()
					adapter!!.notifyDataSetChanged()
				}
			}
		}
	}

	override fun onClick(view: View)
	{
		when (view.id) {
			R.id.gallery_send_button -> {
				if (readOnly) {
					ToastUtility.showToastResId(applicationContext, R.string.read_only_list)
					return
				}
				// Selected pictures no longer in pictures, such as ones the upload receiver
				// removed as sent, are pruned first. Example: with selection [A, B] and B removed,
				// [A] remains and the comment popup opens; if only B was selected, the
				// already-sent toast shows.
				if (!selectedPictures.isNullOrEmpty()) {
					val iterator = selectedPictures!!.iterator()
					while (iterator.hasNext()) {
						val picture = iterator.next()
						if (!pictures!!.contains(picture)) {
							iterator.remove()
						}
					}
					if (!pictures.isNullOrEmpty()) {
						if (!selectedPictures.isNullOrEmpty()) {
							sendPictures()
						} else {
							ToastUtility.showToastResId(this, R.string.SELECTED_PICTURES_ALREADY_SENT)
						}
					} else {
						ToastUtility.showToastResId(this, R.string.NO_PICTURES_CHOOSEN)
					}
				} else {
					ToastUtility.showToastResId(this, R.string.SELECTED_PICTURES_ALREADY_SENT)
				}
			}
			R.id.gallery_back_button -> onBackPressed()
			R.id.gallery_add_doc_button -> {
				if (readOnly) {
					ToastUtility.showToastResId(applicationContext, R.string.read_only_list)
					return
				}
				chooseDocumentType()
			}
			R.id.gallery_send_all_button -> {
				if (readOnly) {
					ToastUtility.showToastResId(applicationContext, R.string.read_only_list)
					return
				}
				// Acts on the current selection, not on every picture, and the button is made
				// invisible in onCreate; SendPopupAction prunes the selection and may open request
				// 788.
				selectedPictures?.let { selected ->
					pictures?.let { SendPopupAction(selected, it, this)() }
				}
			}
			R.id.right_icon -> startHomeActivity()
			// Thumbnails carry their grid position as a tag; the preview offers delete only in
			// home-screen mode.
			R.id.itemImage -> {
				val position = view.tag as Int
				val previewIntent = Intent(this, PicturesGalleryPreview::class.java)
				previewIntent.putExtra("FILE_PATH_TO_DELETE", pictures!![position])
				previewIntent.putExtra("PLANNING_PICTURE_MODULE", !homescreenMode)
				previewIntent.putExtra("SHOW_DELETE_BUTTON", homescreenMode)
				previewIntent.putExtra("PLANNING_NAME", planningName)
				previewIntent.putExtra("PREVIEW_FOR_DOC_SCAN", true)
				startActivity(previewIntent)
			}
			else -> {
			}
		}
	}

	// Planning mode forces the planning popup; home-screen mode leaves it optional.
	override fun onDeletePlanning()
	{
		if (!homescreenMode) {
			PlanningNotificationUtility.showForcedPopup(this)
		} else {
			PlanningNotificationUtility.showOptionalPopup(this)
		}
	}

	override fun onDestroy()
	{
		clearTopBarBackground()
		val disposable = subscription
		if (disposable != null && !disposable.isDisposed) {
			disposable.dispose()
		}
		super.onDestroy()
		cameraImagePath = null
		selectedPictures!!.clear()
	}

	override fun onGoToHomeClearFb()
	{
		super.onGoToHomeClearFb()
		startHomeActivity()
	}

	override fun onGoToPlanningOverview()
	{
		PlanningNotificationUtility.showPopupIfAllowed(this, !homescreenMode, true)
	}

	// With clearFb, planning mode shows the popup if allowed and home-screen mode shows a planning
	// notification. Without it, only planning mode reacts, with a forced popup.
	override fun onGoToPlanningOverviewIfDeeper(clearFb: Boolean)
	{
		if (clearFb) {
			if (!homescreenMode) {
				PlanningNotificationUtility.showPopupIfAllowed(this, true, true)
			} else {
				PlanningNotificationUtility.showPlanningNotification()
			}
		} else if (!homescreenMode) {
			PlanningNotificationUtility.showForcedPopup(this)
		}
	}

	override fun onGoToTechnicalConfigurationPopup()
	{
		Utility.parseTechnicalConfig(this, 19)
	}

	// Back in a dialog this listener is attached to clears the selection and consumes the key.
	override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "inside if key back pressed ")
			selectedPictures!!.clear()
			adapter!!.notifyDataSetChanged()
			return true
		}
		return false
	}

	override fun onPlaceStartConfirmationFailed()
	{
		if (!homescreenMode) {
			PlanningNotificationUtility.showForcedPopup(this)
		}
	}

	// Only the camera path is restored here; the selection ids saved next to it are read back in
	// onCreate through restoreSelectedPictures.
	override fun onRestoreInstanceState(savedInstanceState: Bundle)
	{
		super.onRestoreInstanceState(savedInstanceState)
		cameraImagePath = savedInstanceState.getString("ReferenceImagePath")
	}

	// The selection is saved as picture ids under selpics, which restoreSelectedPictures looks up
	// again; the camera path is kept for the camera result.
	override fun onSaveInstanceState(outState: Bundle)
	{
		outState.putString("ReferenceImagePath", cameraImagePath)
		val selectedIds = LongArray(selectedPictures!!.size)
		var i = 0
		for (picture in selectedPictures!!) {
			selectedIds[i] = picture.getId()
			i++
		}
		outState.putLongArray("selpics", selectedIds)
		super.onSaveInstanceState(outState)
	}

	// Each start rebuilds and registers the upload receiver, then renders, which also starts a
	// thumbnail load.
	override fun onStart()
	{
		super.onStart()
		resetValvoNoIntentReceiver()
		registerReceiver(valvoNoUploadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
		renderView()
	}

	// Unregisters the receiver from onStart and disposes a running load, so broadcasts and
	// thumbnails no longer arrive while the activity is stopped.
	override fun onStop()
	{
		if (valvoNoUploadReceiver != null) {
			unregisterReceiver(valvoNoUploadReceiver)
		}
		clearTopBarBackground()
		val disposable = subscription
		if (disposable != null && !disposable.isDisposed) {
			disposable.dispose()
		}
		super.onStop()
	}

	override fun onUpdatePlanningOverview()
	{
		planningChangedEventController.showActivityDialog(this, planningItem)
	}

	// Sets the shared picturesChanged flag, so the next FAILED row that is bound shows one upload
	// error toast, and then re-renders.
	@Subscribe
	fun picturesUpdateStatusChanged(event: EntryList?)
	{
		picturesChanged = true
		renderView()
	}

	// Restyles, starts a new thumbnail load, then runs a send if one was flagged as pending.
	override fun renderView()
	{
		super.renderView()
		updateUi()
		loadPictures()
		sendPendingPictures()
	}

	// Reapplies theme colours, button labels and the title on every render.
	override fun updateUi()
	{
		clearTopBarBackground()
		setTopBarColor(topBarView)
		setButtonColor(addDocButton)
		addDocButton!!.text = getText(R.string.doc_scanner_add_document)
		setButtonColor(backButton)
		backButton!!.text = getText(R.string.popup_ok)
		val titleView = findViewById<View>(R.id.toolbar_title) as TextView
		titleView.text = if (homescreenMode) getText(R.string.Homescreen_Take_Picture) else planningName
		// A repeat limit of -1 scrolls the title without end; a marquee only runs while its view
		// is selected.
		titleView.marqueeRepeatLimit = -1
		titleView.ellipsize = TextUtils.TruncateAt.MARQUEE
		titleView.setHorizontalFadingEdgeEnabled(true)
		titleView.setHorizontallyScrolling(true)
		titleView.setSingleLine(true)
		titleView.isSelected = true
		ViewUtils.setScrollbarColorGrid(gridView, color, applicationContext)
		topBarView!!.invalidate()
	}

	// getCount needs pictures to be set; the adapter is attached only in onComplete, after
	// buildThumbnails has set it. Thumbnails come from loadedImages and checked state from
	// selectedPictures, both by position.
	open inner class GalleryAdapter : BaseAdapter()
	{

		override fun getCount(): Int {
			return pictures!!.size
		}

		/**
		 * Items are identified by their position alone.
		 */
		override fun getItem(position: Int): Any {
			return position
		}

		override fun getItemId(position: Int): Long {
			return position.toLong()
		}

		var detailClickListener: View.OnClickListener = View.OnClickListener { v -> onDetailClick(v) }

		var checkClickListener: View.OnClickListener = View.OnClickListener { v -> onCheckClick(v) }

		override fun getView(position: Int, aConvertView: View?, parent: ViewGroup): View
		{
			var convertView = aConvertView
			// Only a newly inflated row gets its height, click listener and view lookups; the
			// per-position data below is bound again on every call.
			if (convertView == null) {
				val holder = ViewHolder()
				convertView = layoutInflater.inflate(R.layout.galleryitem, null)
				val photoLayout = convertView.findViewById<RelativeLayout>(R.id.photolayout)
				// Rows are a third of the screen width high, and that height is stored as
				// thumbnailSize for later decodes; a 1080 px wide screen gives 360.
				val size = ViewUtils.getScreenWidth(this@DocScannerGalleryActivity) / 3

				photoLayout.layoutParams.height = size
				thumbnailSize = photoLayout.layoutParams.height
				photoLayout.invalidate()

				holder.photoView = convertView.findViewById(R.id.itemImage)
				holder.photoView!!.tag = position

				// The click subscription joins the activity's compositeDisposable, once for each
				// inflated row.
				ViewClickUtility.setClickListener(holder.photoView, this@DocScannerGalleryActivity)
					.also { compositeDisposable.add(it) }

				holder.statusText = convertView.findViewById(R.id.textView)

				holder.checkBox = convertView.findViewById(R.id.checkBox)
				holder.infoButton = convertView.findViewById(R.id.infoButton)
				holder.borderView = convertView.findViewById(R.id.border)
				holder.highlightView = convertView.findViewById(R.id.highlight)
				convertView.tag = holder

				// In planning mode the checkboxes are hidden, so rows there cannot be checked by
				// tapping.
				if (!homescreenMode) {
					holder.checkBox!!.visibility = View.INVISIBLE
				}
			}

			val holder = convertView!!.tag as ViewHolder
			// Portrait bitmaps get a quarter of the screen width and landscape ones four quarters;
			// with 1080 px that is 270 and 1080 px.
			if (loadedImages!!.size > position && loadedImages!![position] != null) {
				val d = BitmapDrawable(resources, loadedImages!![position]!!.bitmap)
				holder.photoView!!.background = d

				if (d.intrinsicHeight > d.intrinsicWidth) {
					holder.photoView!!.layoutParams.width = itemWidth
				} else {
					holder.photoView!!.layoutParams.width = itemWidth * 4
				}
			} else {
				holder.photoView!!.setBackgroundResource(R.drawable.photo_gallery_default)
			}
			// Tags are rewritten on every bind, so recycled rows report their current position to
			// the click handlers.
			holder.photoView!!.tag = position
			holder.checkBox!!.tag = position
			if (pictures!!.size > position && selectedPictures != null && selectedPictures!!.contains(pictures!![position])) {
				holder.checkBox!!.isChecked = true
			} else {
				holder.checkBox!!.isChecked = false
			}

			holder.infoButton!!.tag = position
			holder.infoButton!!.setOnClickListener(detailClickListener)
			holder.checkBox!!.setOnClickListener(checkClickListener)
			// Positions past the end of pictures default to NOT_SENT.
			var status: UploadStatus? = UploadStatus.NOT_SENT
			if (pictures!!.size > position) {
				status = pictures!![position].getUploadStatus()
			}
			// Converts 2 dp to pixels, for example 6 px at density 3, for the black border and the
			// theme-coloured highlight.
			val newStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()

			(holder.borderView!!.drawable as GradientDrawable).setStroke(newStrokeWidth, Color.BLACK)
			(holder.highlightView!!.drawable as GradientDrawable).setStroke(newStrokeWidth, themeColorCompat)

			holder.showStatus(status)
			return convertView
		}

		/**
		 * Toggles the picture at the tagged position in selectedPictures and mirrors the result on
		 * the checkbox.
		 */
		private fun onCheckClick(view: View)
		{
			val position = view.tag as Int
			Log.d("ProductImage Adapter", "Item clicked at position:$position")

			if (selectedPictures!!.contains(pictures!![position])) {
				selectedPictures!!.remove(pictures!![position])
				(view as CheckBox).isChecked = false
			} else {
				selectedPictures!!.add(pictures!![position])
				(view as CheckBox).isChecked = true
			}
		}

		/**
		 * Opens PictureInfoActivity for the picture at the tagged position, with preview enabled.
		 */
		private fun onDetailClick(view: View)
		{
			val position = view.tag as Int
			val i = Intent(this@DocScannerGalleryActivity, PictureInfoActivity::class.java)
			i.putExtra(PictureInfoActivity.getPicInfoKey(), pictures!![position])
			i.putExtra(PictureInfoActivity.getPreviewKey(), true)
			startActivity(i)
		}

		/**
		 * Only appends; the load observer's onSubscribe empties loadedImages before each load.
		 */
		fun addPhoto(photo: PhotoItem)
		{
			loadedImages!!.add(photo)
		}
	}

	// Opens a must-choose list popup under request 1253; the chosen index comes back as
	// PopupValue.
	fun showDocTypeList(previousSelectedAtWorkDocType: Long, doctypeList: ArrayList<String>)
	{
		val docTypePopupIntent = Intent(applicationContext, Popup::class.java)
		docTypePopupIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_LIST.code)
		docTypePopupIntent.putStringArrayListExtra("POPUP_LIST", doctypeList)
		docTypePopupIntent.putExtra("POPUP_TITLE", getString(R.string.Doc_Session))
		docTypePopupIntent.putExtra("POPUP_TEXT", getString(R.string.Choose_Doc_Types))
		docTypePopupIntent.putExtra("POPUP_LIST_PREVIOUSSELECTION", previousSelectedAtWorkDocType)
		docTypePopupIntent.putExtra("KEY_MUST_CHOICE", true)
		docTypePopupIntent.putExtra("NO_EMPTY_COMMENT", 0)
		docTypePopupIntent.putExtra("REQ_CODE", 1253)
		docTypePopupIntent.putExtra("KEY_DAILOG", 7)
		startActivityForResult(docTypePopupIntent, 1253)
	}

	// A stored index other than -1 skips the list and opens the scanner directly. Otherwise, no
	// types finishes the activity, a single type opens the scanner with index 0, and several types
	// show the list. The list is reached only when the stored value is -1, so -1 is the previous
	// selection it receives.
	fun chooseDocumentType()
	{
		val previousSelectedAtWorkDocType = SharedPreferencesWrapper.getInstance(applicationContext).getLong("docTYpeSelectionIndexAtWork", -1L)

		if (previousSelectedAtWorkDocType != -1L) {
			startAtWorkScan(previousSelectedAtWorkDocType)
			return
		}

		val documentTypes = atWorkScanDocumentController.getDocumentTypes(true, false)

		if (documentTypes.isEmpty()) {
			ToastUtility.showToastText(this, "No AtWork document types found")
			finish()
		} else if (documentTypes.size == 1) { // do not show document type selection
			startAtWorkScan(0)
		} else {
			val documentTypeStringList = ArrayList<String>()
			for (documentType in documentTypes) {
				documentTypeStringList.add(documentType.getLabel())
			}

			showDocTypeList(previousSelectedAtWorkDocType, documentTypeStringList)
		}
	}

	// Passes the index under docTYpeSelectionIndexAtWork and requests no result.
	fun startAtWorkScan(selectedDocTypeAtWorkIndex: Long)
	{
		val intent = Intent(this, AtWorkScanDocumentActivity::class.java)
		intent.putExtra("docTYpeSelectionIndexAtWork", selectedDocTypeAtWorkIndex)
		startActivity(intent)
	}

	inner class PhotoItem(val bitmap: Bitmap)

	class ViewHolder
	{
		var photoView: ImageView? = null
		var statusText: TextView? = null
		var checkBox: CheckBox? = null
		var infoButton: ImageView? = null
		var borderView: ImageView? = null
		var highlightView: ImageView? = null

		// A null status leaves the label unchanged. FAILED shows the upload error toast only while
		// picturesChanged is set and then clears it, so one EntryList event gives at most one
		// toast. Statuses without a case of their own hide the label.
		fun showStatus(status: UploadStatus?)
		{
			if (status == null) {
				return
			}
			when (status) {
				UploadStatus.SENT -> {
					statusText!!.setText(R.string.doc_scanner_status_sent)
					statusText!!.visibility = View.VISIBLE
				}
				UploadStatus.FAILED -> {
					statusText!!.setText(R.string.APP_FAILED)
					statusText!!.visibility = View.VISIBLE
					if (picturesChanged) {
						ToastUtility.showToastText(FlexApplication.getInstance(), FlexApplication.getInstance().getString(R.string.Error_While_Uploading_File))
					}
					picturesChanged = false
				}
				UploadStatus.REQUEST_SEND -> {
					statusText!!.setText(R.string.CONFIRM_SEND)
					statusText!!.visibility = View.VISIBLE
				}
				UploadStatus.UPLOADING -> {
					statusText!!.setText(R.string.Uploading)
					statusText!!.visibility = View.VISIBLE
				}
				UploadStatus.TRANSFERRING -> {
					statusText!!.setText(R.string.In_Transfer)
					statusText!!.visibility = View.VISIBLE
				}
				else -> {
					statusText!!.text = ""
					statusText!!.visibility = View.INVISIBLE
				}
			}
		}
	}

	// Shared by all instances: thumbnailSize carries the last row height into later decodes, and
	// picturesChanged links EntryList events to the FAILED toast.
	companion object
	{
		private val TAG = DocScannerGalleryActivity::class.java.simpleName
		private var thumbnailSize = 100
		private var picturesChanged = false
	}


}
