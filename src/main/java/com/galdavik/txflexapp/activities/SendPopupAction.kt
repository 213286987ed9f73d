/*
 * Wraps the gallery's send-all confirmation as a callable. Invoking it prunes the selection to
 * pictures still listed, then either shows a toast or opens the confirmation popup under request
 * 788, whose result the activity handles.
 */
package com.galdavik.txflexapp.activities

import android.content.Intent
import com.galdavik.txflexapp.R
import app.document.PictureInfo
import app.util.ToastUtility

class SendPopupAction(private val selectedPictures: MutableList<PictureInfo>, private val pictures: List<PictureInfo>, private val activity: DocScannerGalleryActivity) : () -> Unit
{

	fun showSendPopup()
	{

		// Removing through the iterator changes the activity's own selection list, since that list
		// is passed in directly.
		val it = selectedPictures.iterator()
		while (it.hasNext()) {
			if (!pictures.contains(it.next())) {
				it.remove()
			}
		}

		if (pictures.isEmpty()) {
			ToastUtility.showToastResId(activity, R.string.NO_PICTURES_CHOOSEN)
		} else if (selectedPictures.isEmpty()) {
			ToastUtility.showToastResId(activity, R.string.SELECTED_PICTURES_ALREADY_SENT)
		} else {
			val commentIntent = Intent(activity, Popup::class.java)
			commentIntent.putExtra("POPUP_TITLE", activity.resources.getString(R.string.Send_Pictures))
			commentIntent.putExtra("POPUP_TEXT", activity.resources.getString(R.string.CONFIRM_SEND_ALL_PICTURES))
			commentIntent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.code)
			activity.startActivityForResult(commentIntent, 788)
		}
	}

	override fun invoke()
	{
			showSendPopup()
	}
}
