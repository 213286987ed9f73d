package app.textmessages;

import app.util.TimeUtility;
import app.util.ViewClickUtility;

import app.adapters.DocumentListAdapter;

import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.textmessage.TextMessageFields;

import app.model.enums.MailboxType;

import app.context.FlexApplication;
import app.control.DocumentController;
import app.util.DrivingEventToggle;
import app.data.DeliveryRecord;
import app.flexconfig.AtWorkConfig;
import app.flexconfig.GeneralConfig;
import app.mail.MailService;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomRecyclerView;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.Collections;
import java.util.List;

/**
 * list of documents
 */
public final class DocumentListFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, DocumentListAdapter.Listener {

    private static final String TAG = "DocumentListFragment";

    public CustomRecyclerView recyclerView;
    public TextView titleView, emptyView, loadingView;
    public View topBar;
    public List<DeliveryRecord> documents;
    public DeliveryRecord selectedDocument;
    public DocumentListAdapter adapter = null;

    public ListHost listener;
    public long documentCount;

    public DocumentController repository;
    public DrivingEventToggle connectivity;
    public MailService eventBus;


    /**
     * comparison sorting method (for sorting documents before displaying)
     */
    public static int compareByName(DeliveryRecord d1, DeliveryRecord d2) {
        return d1.getIdentification().getName().compareTo(d2.getIdentification().getName());

    }

    public interface ListHost {

        // called when the home logo has been pressed
        void onHomeClicked();

        // true if the list and the details are shown side by side
        boolean isTwoPane();

        // here we determine which document to display (either first in list or the one selected)
        void onDocumentSelected(DeliveryRecord document);

        // true if the detail fragment is showing
        boolean isDetailShowing();

        // show the details for the given arguments
        void showDetails(Bundle arg);

    }

    @Override
    public void onDocumentSelected(DeliveryRecord document) {
        selectedDocument = document;
    }

    @Override
    public boolean isEditable() {
        return listener.isTwoPane();
    }


    /**
     * reloads the documents and refreshes the adapter
     */
    public void onDocumentsUpdated() {
        //load documents and fill the List Adapter with this data
        refreshList();
        // Only a same-sized, non-empty list gets an item range refresh; any change in size or an
        // empty list forces a full reload.
        if (!documents.isEmpty() && documentCount == documents.size()) {
            //same number of documents: only refresh the items
            adapter.notifyItemRangeChanged(0, documents.size());
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshSelection() {
        reloadSelection();
    }

    /**
     * common method to read documents and sort them alphabetically
     */
    private void refreshList() {
        setMarqueeText(getResources().getString(R.string.documents_heading), titleView);
        setTopBarColor(topBar);
        recyclerView.setScrollBarColor(getThemeColorCompat());
        // save document count so we do a minimum refresh (item by item) or a full reload (if items have been added or removed instead of only refreshed)
        documentCount = documents != null ? documents.size() : -1;

        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        // check if we have read permissions
        if (androidx.core.content.ContextCompat.checkSelfPermission(FlexApplication.getAppContext(), permission) != PackageManager.PERMISSION_GRANTED) {

            // Only asks; loading continues even when permission is not granted.
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, 2000);
        }
        //get list of documents
        documents = repository.getDocuments();
        if (GeneralConfig.getInstance().isFeature12Enabled()) {
            // Adds into the list returned by the repository, which therefore has to be modifiable.
            documents.addAll(repository.getAdditionalDocuments());
        }
        //sort documents
        Collections.sort(documents, (d1, d2) -> DocumentListFragment.compareByName(d1, d2));
        //set document list in adapter
        if (adapter == null) {
            adapter = new DocumentListAdapter(getCurrentContext(), this, documents, this, this);
        } else {
            adapter.setDocuments(documents);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        //show empty/loading/normal view
        AtWorkConfig.AccessMode atWorkConfig = AtWorkConfig.getInstance().getAccessMode();
        // Access counts as granted when the driver has access or the at-work mode is anything but
        // enabled.
        boolean accessModeGranted = !connectivity.isEventIdle() || (atWorkConfig != AtWorkConfig.AccessMode.enabled);
        // True when access is denied or the list has items, so inside the granted branch it means
        // the list is non-empty.
        boolean emptyListIsShown =!accessModeGranted || !documents.isEmpty();
        if (!accessModeGranted) {
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            if (emptyListIsShown) {
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                // An empty list with access granted shows the empty view rather than the loading
                // text.
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        if (listener.isTwoPane()) {
            //update the detail fragment only in multi-pane
            if (!listener.isDetailShowing()) {
                //if the detail fragment is not shown reload the selected document
                //also make sure the selected document exists in the new document list, update the list
                adapter.selectDocument(selectedDocument);
                // Reloading replaces documents with an unsorted, unextended list from the
                // repository.
                reloadSelection();
            }
            adapter.selectDocument(selectedDocument);
            //reload document details
            Bundle arg = new Bundle();
            arg.putParcelable("document", selectedDocument);
            listener.showDetails(arg);
        }
    }

    public final void reloadSelection() {
        //clear the selection if there are no documents
        try {
            documents = repository.getDocuments();
            if (documents.isEmpty()) {
                selectedDocument = null;
                listener.onDocumentSelected(null);
                adapter.clearSelection();
            } else {
                //make sure the selected document is still in the list; if it is not, (re)load the first document
                boolean documentExists = false;
                for (DeliveryRecord d : documents) {
                    // Compared by identification, so a refreshed copy of the same document still
                    // counts as found.
                    if (selectedDocument != null && selectedDocument.getIdentification().equals(d.getIdentification())) documentExists = true;
                }
                if (!documentExists) {
                    // Falls back to the first document of the unsorted repository list.
                    selectedDocument = documents.get(0);
                }
                //select the document in the list
                adapter.selectDocument(selectedDocument);
                //inform the host about the selected document
                listener.onDocumentSelected(selectedDocument);
            }
        } catch (Exception e) {
            // Any failure is only logged, leaving the selection as it was.
            Log.e(TAG, "Exception during initial load", e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        savedState.putParcelable("selecteddoc", selectedDocument);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }


    @Override
    public void onDocumentLongPressed(DeliveryRecord document) {
        repository.openDocument(getActivity(), document);
        // Marks the document as read locally before storing the note.
        document.setNote("DOC_READ");
        repository.saveNote(document, document.getNote());
        document.getIdentification().getVehicle();
        if (GeneralConfig.getInstance().isFeature12Enabled()) {
            sendReadReceipt(document);
        }
    }

    private void attachListener(Object context) {
        try {
            listener = (ListHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + ListHost.class.getName());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachListener(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachListener(activity);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.pro_home_logo) {
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "Document pro_home_logo pressed");
            listener.onHomeClicked();
        } else {
            Log.e(TAG, "clicked on something we don't handle: " + viewId);
        }
    }

    public final void sendReadReceipt(DeliveryRecord document) {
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




    @Override
    public void onDocumentClicked(DeliveryRecord document) {
        selectedDocument = document;
        listener.onDocumentSelected(selectedDocument);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }


    /**
     * restore parcelables from savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_document_list, container, false);
        // restore the selected document from the saved state
        if (savedInstanceState != null) {
            // Saved state wins over arguments, so a rotation keeps the user's selection.
            selectedDocument = savedInstanceState.getParcelable("selecteddoc");
        } else {
            // otherwise take the document from the arguments
            Bundle args = getArguments();
            if (args != null) {
                selectedDocument = args.getParcelable("document");
            }
        }
        initView(rootView);
        return rootView;
    }

    @Override
    public void initView(View rootView) {
        topBar = rootView.findViewById(R.id.topbar);
        titleView = rootView.findViewById(R.id.pro_topbar_title);
        recyclerView = rootView.findViewById(R.id.fragment_document_recycler_view);
        loadingView = rootView.findViewById(R.id.load_msg_txt);
        emptyView = rootView.findViewById(R.id.empty_view);
        ImageView homeLogo = rootView.findViewById(R.id.pro_home_logo);
        io.reactivex.disposables.Disposable disposable = ViewClickUtility.setClickListener(homeLogo, this);
        compositeDisposable.add(disposable);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setHasFixedSize(false);
        refreshList();
        // The count saved by refreshList is not used here; the first view always does a range
        // refresh or a full reload.
        if (!documents.isEmpty()) {
            adapter.notifyItemRangeChanged(0, documents.size());
        } else {
            adapter.notifyDataSetChanged();
        }

    }

}
