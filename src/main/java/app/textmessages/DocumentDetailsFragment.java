package app.textmessages;

import app.util.TimeUtility;
import app.util.Utility;
import app.util.ViewClickUtility;

import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.FlexApplication;
import app.control.DocumentController;
import app.data.DeliveryRecord;
import app.flexconfig.GeneralConfig;
import app.mail.MailService;
import app.model.enums.MailboxType;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.core.ui.CustomNestedScrollView;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

/**
 * fragment in which the details of a document are displayed
 */
public final class DocumentDetailsFragment extends BaseFragment implements
        AdapterView.OnItemLongClickListener,
        View.OnClickListener {

    private static final String TAG = "DocumentDetailsFragment";
    public CustomNestedScrollView scrollView;
    public TextView nameView, dateView, sizeView;
    public ImageView previewIcon, iconView, helpIcon, homeLogo;

    public DeliveryRecord document;
    public DetailsHost listener;
    public Button backButton;
    public TextView titleView, typeLabel, vehicleView;
    public View topBar;

    public DocumentController repository;
    public MailService eventBus;

    public interface DetailsHost {

        // called when the back button has been pressed
        void onBackPressed();

        // called after the popup was confirmed, so the list of documents can be refreshed
        void onDocumentUpdated();

        // true if the list and the details are shown side by side
        boolean isTwoPane();

        // here we determine if the rotation of the popup is locked or not
        boolean isRotationLocked();
    }

    /**
     * Fails with a message naming the host interface when the context does not implement it, so a
     * wrong host is caught at attach time.
     */
    public final void attachListener(Object context) {
        try {
            listener = (DetailsHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + DetailsHost.class.getName());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachListener(context);
    }

    /**
     * Both attach overloads bind the listener, since older platform versions call only the
     * activity form.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachListener(activity);
    }

    /**
     * re-create the fragment with the parcelables specified
     */
    public void restoreState(Bundle bundle) {
        restoreDocument(bundle);
        refreshUi();
    }

    /**
     * reload each UI element
     */
    public void refreshUi() {
        populateViews();
    }

    /**
     * restore the document from the given bundle
     */
    public final void restoreDocument(Bundle bundle) {
        //restore document
        if (bundle != null) {
            // Reads the "document" key, while onSaveInstanceState writes "selecteddoc", so a saved
            // bundle does not restore the document through this method.
            document = bundle.getParcelable("document");
        }
    }

    /**
     * restores the document from the arguments and marks it as read
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be null; the document then stays null and nothing is marked as read.
        restoreDocument(getArguments());
        if (document!=null) {
            repository.saveNote(document, "DOC_READ");
        }
    }

    /**
     * inflates the layout and initializes the views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_document_details, container, false);
        initView(rootView);
        return rootView;
    }


    @Override
    public boolean onItemLongClick(
            AdapterView<?> adapterView,
            View view,
            int i, long l) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored under "selecteddoc", the same key the list fragment restores its selection from.
        bundle.putParcelable("selecteddoc", document);
    }

    @Override
    public void initView(View view) {
        topBar = view.findViewById(R.id.topbar);
        titleView = view.findViewById(R.id.pro_topbar_title);
        homeLogo = view.findViewById(R.id.pro_home_logo);
        // Click subscriptions are collected so they can be disposed together with the fragment.
        io.reactivex.disposables.Disposable disposableProHomeLogo = ViewClickUtility.setClickListener(homeLogo, this);
        compositeDisposable.add(disposableProHomeLogo);
        helpIcon = view.findViewById(R.id.help_icon);
        io.reactivex.disposables.Disposable disposableHelpIcon = ViewClickUtility.setClickListener(helpIcon, this);
        compositeDisposable.add(disposableHelpIcon);
        scrollView = view.findViewById(R.id.details_scroll_view);
        nameView = view.findViewById(R.id.document_name);
        nameView.setOnClickListener(this);
        dateView = view.findViewById(R.id.document_datetime);
        sizeView = view.findViewById(R.id.document_progress);
        iconView = view.findViewById(R.id.document_type_icon);
        typeLabel = view.findViewById(R.id.document_type_label);
        typeLabel.setOnClickListener(this);
        previewIcon = view.findViewById(R.id.document_preview_icon);
        vehicleView = view.findViewById(R.id.document_vehicle_name);
        backButton = view.findViewById(R.id.pro_back);
        backButton.setOnClickListener(this);
        // Needs every view above to be bound first, since populating touches all of them.
        populateViews();
    }


    /**
     * retrieve the updated document, if it has been modified,
     * and set the UI with the data from the model
     */
    private void populateViews() {
        // Without an attached host, resources and the listener are not available, so nothing is
        // drawn.
        if (!isAdded()) {
            Log.d(TAG, "fragment is not added !");
            return;
        }
        setTopBarColor(topBar);
        scrollView.setScrollBarColor(getThemeColorCompat());
        setTextColor(nameView);
        setTextColor(typeLabel);


        setButtonColor(backButton);
        backButton.setText(getString(R.string.back));
        setMarqueeText(getString(R.string.documents_heading), titleView);
        updateVisibility();
        // An empty default means no stored vehicle, so no document matches and neither reload nor
        // date display happens.
        final String vehicleName = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("ImeiTxsky", "");
        // Must run before the document is read below, because it may replace it with the
        // repository's latest copy, which may be null.
        refreshDocument(vehicleName);
        if (document != null) {
            typeLabel.setPaintFlags(typeLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            String content = Utility.stripLanguageTags(document);
            nameView.setText(content);
            showDateText(vehicleName, document.getElapsedTime());
            vehicleView.setText(document.getLabel());
            updateTypeLabel();
            //if it is not completed show progress
            //if completed no progress
            if (document.isComplete()) {
                previewIcon.setVisibility(View.INVISIBLE);
                sizeView.setVisibility(View.INVISIBLE);
            } else {
                previewIcon.setVisibility(View.VISIBLE);
                previewIcon.setBackgroundResource(R.drawable.icon_download);
                if (0 != document.getProgress()) {
                    sizeView.setVisibility(View.VISIBLE);
                    // Bytes to megabytes plus 0.05, for example 3,145,728 bytes gives 3.05 and
                    // prints as "3.1 MB.".
                    double size = ((double) document.getSequence() / (1024 * 1024)) + 0.05;
                    String fileSize = (String.format(getResources().getString(R.string.received_offset), document.getProgress())) + " " + String.format("%.1f MB.", size);
                    sizeView.setText(fileSize);
                } else {
                    sizeView.setVisibility(View.INVISIBLE);
                }

            }
            // determine whether we should show an error icon next to it or not
            if (document.isValid()) {
                helpIcon.setVisibility(View.GONE);
            } else {
                // The error icon is set and shown, so it can be tapped to open the help popup.
                helpIcon.setBackgroundResource(R.drawable.icon_no);
                helpIcon.setVisibility(View.VISIBLE);
            }
        } else {
            clearViews();
        }
    }

    public final void clearViews() {
        nameView.setText("");
        dateView.setText("");
        vehicleView.setText("");
        typeLabel.setText("");
        previewIcon.setVisibility(View.GONE);
        sizeView.setVisibility(View.GONE);
        helpIcon.setVisibility(View.GONE);
    }

    public final void updateTypeLabel() {
        //common method to load the Document Type Icon and Title  in the UI
        if (document.getIdentification().getExtension().equalsIgnoreCase("PDF")) {

            setIconWithTheme(iconView, R.drawable.icon_paper_horizontal);
            typeLabel.setText(getResources().getString(R.string.file_paged));
        } else {
            typeLabel.setText(getResources().getString(R.string.file_scrolled));
            setIconWithTheme(iconView, R.drawable.icon_paper_vertical);
        }
    }

    /**
     * Draws the icon on a square filled with the theme color; the color is the bottom layer and
     * the icon sits on top.
     */
    public void setIconWithTheme(ImageView imageView, int iconResourceId) {
        // Get theme color
        int backgroundColor = getThemeColorCompat();

        // Load the foreground icon
        Drawable foregroundIcon = getDrawableCompat(iconResourceId);

        // Create a colored background
        ColorDrawable coloredBackground = new ColorDrawable(backgroundColor);

        // Combine both using LayerDrawable
        LayerDrawable layeredDrawable = new LayerDrawable(new Drawable[]{
                coloredBackground,
                foregroundIcon
        });

        // Set the result to the ImageView
        imageView.setImageDrawable(layeredDrawable);
    }

    public final void updateVisibility() {
        //show home logo + topbar_title + back button for singlepane;
        //hide home logo + topbar_title + back button for multipane;
        boolean twoPanes = listener.isTwoPane();
        // Two panes hide navigation, since the list beside the details already serves that role.
        int visibility = twoPanes ? View.GONE : View.VISIBLE;
        homeLogo.setVisibility(visibility);
        titleView.setVisibility(visibility);
        backButton.setVisibility(visibility);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1006 is the request code used when the help popup is started in onClick.
        if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            //the popup was confirmed:
            //clear the document details + refresh the list
            clearViews();
            if (document != null) {
                // Views are cleared first, so the issue is resolved even though the screen no
                // longer shows the document.
                repository.resolveDocumentIssue(document.getIdentification());
            }
            listener.onDocumentUpdated();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.document_name) {
            //click on the document name
            if (document != null) {
                repository.openDocument(getActivity(), document);
                if (GeneralConfig.getInstance().isFeature12Enabled()) {
                    sendReadReceipt();
                }
            }

        } else if (viewId == R.id.pro_home_logo) {
            //click on the home logo
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "Document Details home pressed");
            getActivity().finish();
        } else if (viewId == R.id.document_type_label) {
            //click on the document type
            if (document != null) {
                repository.openDocument(getActivity(), document);
                if (GeneralConfig.getInstance().isFeature12Enabled()) {
                    sendReadReceipt();
                }
            }
        } else if (viewId == R.id.pro_back) {
            //click on back button (for single pane)
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "Document Details back_button pressed");
            listener.onBackPressed();
        } else if (viewId == R.id.help_icon) {
            //clicked on error icon
            Intent i = new Intent(getActivity(), Popup.class);
            i.putExtra("POPUP_TITLE", getResources().getString(R.string.popup_help_title));
            i.putExtra("POPUP_TEXT", getResources().getString(R.string.popup_help_body));
            i.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_EMPTY.getCode());
            if (listener.isRotationLocked()) {
                // Passed only when rotation is locked; without it the popup may rotate.
                i.putExtra("DISALLOWROTATE", 1);
            }
            startActivityForResult(i, 1006);
        } else {
            Log.e(TAG, "clicked on something we don't handle: " + viewId);
        }
    }

    /**
     * Requires a non-null document, since its name and extension form the message subject.
     */
    public final void sendReadReceipt() {
        String documentName = document.getIdentification().getName();
        String documentExtension = document.getIdentification().getExtension();
        //send a read confirmation message for the document
        TextMessage textMessage = new TextMessage(
                TimeUtility.getSecondsSince2000Synced(),
                -1,
                -1,
                MailboxType.OUTBOX.getCode(),
                new TextMessageFields(
                        MessageStatus.SENT,
                        0,
                        TimeUtility.getSecondsSince2000Synced(),
                        "Read Confirmation - " + documentName + "." + documentExtension,
                        0
                )
        );
        textMessage.setAddressee(null);
        eventBus.markReplied(textMessage);
    }


    // shows the date only if the document belongs to the given vehicle and has an elapsed time
    public final void showDateText(String vehicleName, Long elapsedTime) {
        // The vehicle must match the stored one, and a null or zero elapsed time shows no date.
        if (document.getIdentification().getVehicle().equals(vehicleName) && elapsedTime != null && elapsedTime != 0) {
            final String fullText = getResources().getString(R.string.document_date) + " " + Utility.formatDateTime(document.getElapsedTime(), 0L);
            this.dateView.setText(fullText);
        } else {
            this.dateView.setText("");
        }
    }

    // reloads the document if it belongs to the given vehicle
    public final void refreshDocument(String vehicleName) {
        if ((document != null) && (document.getIdentification().getVehicle().equals(vehicleName))) {
            Log.d(TAG, "***document name - " + document.getIdentification().getName());
            Log.d(TAG, "***document extension - " + document.getIdentification().getExtension());
            Log.d(TAG, "***document vehicle - " + document.getIdentification().getVehicle());
            // The repository copy replaces the current one, so later reads see its latest state.
            document = repository.findDocument(document.getIdentification());
        }
    }
}
