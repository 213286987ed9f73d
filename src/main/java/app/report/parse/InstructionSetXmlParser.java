/*
 * Reads an instruction set XML file into a DOM tree and walks the root's sections (info,
 * languages, menus, question paths, entries, doc types), filling this object's lists and id-keyed
 * sparse arrays. When the parsed info block differs from the one stored in InstructionSetDal, it
 * derives plan records from the flex and sky question paths and writes everything to the database.
 * The parse methods share these collections, so section order in the file matters: Menus must come
 * before QuestionPaths, because linked flex registrations collected from actions decide how flex
 * paths are filed. A static lock serializes whole runs across instances, and a second lock guards
 * the file check and read.
 */
package app.report.parse;

import android.util.Log;
import android.util.LongSparseArray;

import app.context.FlexApplication;
import app.control.LanguageRegistry;
import app.database.InstructionSetDal;
import app.dispatch.message.EcmrMessage;
import app.dispatch.message.SetJobMessage;
import app.dispatch.message.SetProductMessage;
import app.dispatch.message.SetTransactionMessage;
import app.entry.view.EmptyEntryViewVisitor;
import app.enums.LocationLevel;
import app.form.event.ChoiceOperation;
import app.form.event.ChoiceVarOperation;
import app.form.model.AssignmentType;
import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.form.model.ScriptOpcode;
import app.helpers.InstructionSetCache;
import app.instructionset.InstructionSetApi;
import app.model.enums.ReportItemType;
import app.protocol.model.ActionFlexLink;
import app.protocol.model.ActivityRecord;
import app.protocol.model.DriverActivity;
import app.protocol.model.EventRef;
import app.protocol.model.QuestionPath;
import app.protocol.model.Identifier;
import app.protocol.model.InstructionText;
import app.protocol.model.NamedTimeEntry;
import app.protocol.model.RecordData;
import app.protocol.model.SlotKey;
import app.protocol.model.TimedEntry;
import app.daldevan.ExtraInfoFeatureBuilder;
import app.daldevan.MultiStepPlanBuilder;
import app.daldevan.PlanBuilderBase;
import app.daldevan.PlanBuilderConfig;
import app.daldevan.ProductsDaldeVanBuilder;
import app.daldevan.SignatureFeatureBuilder;
import app.daldevan.SingleStepPlanBuilder;
import app.session.BaseSession;
import app.session.DocumentSession;
import app.session.SignatureSession;
import app.util.CollectionUtils;

import planning.EntryFactory;

import util.ChildNodeIterator;
import util.SortedElementIterator;
import com.galdavik.txflexapp.parsers.XmlParserBase;


import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**	This class is responsible for parsing instruction set XML files.
 */
public final class InstructionSetXmlParser extends XmlParserBase {
	private static final String TAG = "InstructionSetXmlParser";
	/**
	 * Filled by the injection in the constructor; parseInstructionSet re-enables it in a finally
	 * block whenever a run gets past reading the file.
	 */
	@Inject public InstructionSetApi syncController;
    /**
     * Static, so it serializes parseInstructionSet across every instance, not just this one.
     */
    public static final Object PARSE_LOCK = new Object(); // to prevent concurrent parsing of instruction set
    /**
     * Static and held only around the existence check and the XML read, so other code locking on
     * it cannot interleave with those two steps.
     */
    public static final Object FILE_LOCK = new Object();
    public String filePath;
	/**
	 * Set by applyPauseTrip from the first action with a positive PauseTrip value; 0 means none
	 * was found, and storeInstructionSet then skips saving it.
	 */
	public int pauseTripType = 0;
	/**
	 * The ActionID of the action that supplied pauseTripType; only saved together with it.
	 */
	public int pauseActionId = 0;
	/**
	 * One entry per doc type element, flagged active or inactive depending on which section it
	 * came from.
	 */
	public List<NamedTimeEntry> docTypesAtWork;
	public List<ActivityRecord> actions;
    /**
     * One link per FlexPlaceActionID element of an action, so an action with three such elements
     * yields three links.
     */
    public List<ActionFlexLink> actionCombos;
	/**
	 * Every parsed question path, whatever its type; the sparse arrays below hold only the typed
	 * subsets.
	 */
	public List<QuestionPath> questionPaths;
	/**
	 * FlexQuestionPath elements whose id is not in linkedFlexRegistrations, keyed by that id;
	 * fillActionProperties iterates these.
	 */
	public LongSparseArray<QuestionPath> flexPathsById;
	/**
	 * FlexQuestionPath elements whose id was listed as a LinkedFlexRegistration by some action;
	 * looked up by an action's getDuration value.
	 */
	public LongSparseArray<QuestionPath> linkedFlexPathsById;
	/**
	 * QuestionPath elements keyed by id; the payment ref of an STC entry and an action's
	 * getEndTime are both used as keys into it.
	 */
	public LongSparseArray<QuestionPath> skyPathsById;
	/**
	 * Parsed entries keyed by their id attribute; an EventRef's getTimestamp value is used as the
	 * key when resolving references, and the casts that follow assume the entry type matches the
	 * ref's opcode.
	 */
	public LongSparseArray<TimedEntry> entriesById;
    /**
     * Choices gathered from every choice and choice-var entry while parsing entries.
     */
    public List<DriverActivity> choiceDetails;
	/**
	 * Filled by parseActions and read by parseQuestionPaths, so it is only complete for paths that
	 * appear after the Menus section.
	 */
	public List<Long> linkedFlexRegistrations;
	public List<InstructionText> texts;
	/**
	 * Filled by addAlternativeTexts for anomaly choices during fillActionProperties, then saved in
	 * storeInstructionSet.
	 */
	public List<SlotKey> alternativeTexts;
	/**
	 * Reset at the start of fillActionProperties and passed to every plan builder, so the builders
	 * of one run share it.
	 */
	public IdCounter linkRegistry;
	/**
	 * Fills each entry created in parseEntries from its XML node.
	 */
	public NodeParser entryNodeRegistry;
	/**
	 * Not set by the constructor; it must be assigned before parseInstructionSet reaches a
	 * successful store, where onParseFinished is called.
	 */
	public ParseCallback listener;


	/** Sets up the parser for a new validation run.
	 * @param queuedIs the path of the file that needs to be parsed.
	 */
	public InstructionSetXmlParser(String queuedIs) {
		// Injection runs first so syncController is available to parseInstructionSet.
		FlexApplication.getInstance().getAppComponent().inject(this);
		this.filePath = queuedIs;
		this.actions = new ArrayList<>();
        this.actionCombos = new ArrayList<>();
		this.questionPaths = new ArrayList<>();
		this.flexPathsById = new LongSparseArray<>();
		this.linkedFlexPathsById = new LongSparseArray<>();
		this.skyPathsById = new LongSparseArray<>();
		this.entriesById = new LongSparseArray<>();
        this.choiceDetails = new ArrayList<>();
		this.linkedFlexRegistrations = new ArrayList<>();
		this.texts = new ArrayList<>();
		this.docTypesAtWork = new ArrayList<>();
		this.alternativeTexts = new ArrayList<>();
		// Collections start empty, so each instance parses one file; a second run on the same
		// instance would add to the first run's data.
		this.entryNodeRegistry = new InstructionParser();
		linkRegistry = new IdCounter();
	}

	/** Attempts to parse the specified instruction set file.
	 *  If the XML cannot be parsed then the file is deleted.
	 *  If the instruction set is new then it is saved into the database.
	 * @return false when the file is missing or could not be parsed.
	 */
	public boolean parseInstructionSet() {
		// The whole run, including storing, is held under the static lock, so two files are never
		// parsed or stored at the same time.
		synchronized (PARSE_LOCK) {
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS, "starting to parse the instruction set");
			Identifier prevInfo, newInfo;
			Document xmlDoc;
			File backupFile;
			// The existence check and the read happen together so the file cannot be read in a
			// state other FILE_LOCK holders have changed between them.
			synchronized (FILE_LOCK) {
				backupFile = new File(filePath);
				if (!backupFile.exists()) {
					LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS, "file doesn't exist anymore");
					return false;
				}
			// parseXmlFile deletes the file and returns null when parsing fails, which makes the
			// check below return false.
			xmlDoc = parseXmlFile(backupFile);
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS, "XML doc is created.");
			} // synchronized (FILE_LOCK)
			if (xmlDoc == null) {
				return false;
			}
			// The document's first child node is taken as the root element whose sections are
			// walked.
			Node rootNode = xmlDoc.getChildNodes().item(0);

			boolean isNew = false;
			// The stored info is read before parsing so parseInstructionSetNode can stop early
			// once it meets an identical info block.
			prevInfo = InstructionSetDal.getInstance().getSettings();
			newInfo = parseInstructionSetNode(rootNode, prevInfo);
			// Equality with the stored info decides whether anything is written: an unchanged
			// version is parsed but not stored.
			isNew = !newInfo.equals(prevInfo);

			try {
				// A failed store has already reset the stored settings to null, so the single
				// retry after 100 ms forces isNew true; the retry's result is not checked and the
				// file is deleted either way.
				if (!storeInstructionSet(isNew, newInfo)) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						LogUtility.logException(TAG, LogType.IS, "Interrupted sleep before re-storing IS.", e);
					}
					LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS, "instruction retry storing...");
					storeInstructionSet(true, newInfo);
				}
				// Deleted after storing whether or not the version was new, so the same file is
				// not parsed twice.
				deleteBackupFile(backupFile);
				LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS, "instruction set parsing finished.");
				listener.onParseFinished(isNew);
			}
			finally {
				// Runs even when storing or the listener throws.
				syncController.setEnabled(true);
			}
			return true;
		}
	}

	/**
	 * Returns true without writing when the version is unchanged. Otherwise writes the settings
	 * first and saves them again last; any exception resets the settings to null and returns false
	 * so the caller can retry.
	 */
	public final boolean storeInstructionSet(boolean isNew, Identifier newInfo) {
		if (!isNew) {
			return true;
		}
		try
		{
			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start preparing for new instruction set version");
			InstructionSetDal.getInstance().updateSettings(newInfo);
			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end preparing for new instruction set version");

			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start storing texts");
			InstructionSetDal.getInstance().saveWorkItems(texts);
			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end storing texts");

			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start fillInActionPropertiesAndStoreContextFeatures");
			// Must run before the actions are saved: it changes the action records (sequence
			// number, last event time) and writes plan batches directly through storeRecord.
			fillActionProperties();
			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end fillInActionPropertiesAndStoreContextFeatures");

			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start storing actions");
			InstructionSetDal.getInstance().saveItems(actions);
			InstructionSetDal.getInstance().saveTransfers(actionCombos);
			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end storing actions");

			// Only written when some action declared a pause trip, so an earlier stored value
			// stays when none is found.
			if(pauseTripType > 0) {
				LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "storing pause trip type + actionId");
				InstructionSetDal.getInstance().savePauseTripType(pauseTripType);
				InstructionSetDal.getInstance().savePauseActionId(pauseActionId);
			}

			// Each alternative text is logged individually before the batch save, to trace its
			// root text and level.
			if (!alternativeTexts.isEmpty())
			{
				LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start storing alternative texts");
				for(SlotKey alternativeText : alternativeTexts)
				{
					com.galdavik.txflexapp.logging.Log.v(TAG, "AlternativeText: rootTextId="+alternativeText.getTimestamp() + ", calledFrom="+alternativeText.getKind() + ", textId="+alternativeText.getEndTime());
				}
                InstructionSetDal.getInstance().saveEvents(alternativeTexts);
				LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end storing alternative texts");
			}

			// Refreshes the cache for the current language after the new texts are in the
			// database.
			InstructionSetCache.getInstance().onLanguageChanged(LanguageRegistry.getInstance().getCurrentLanguage());

			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start storing entries");
						// The sparse array is turned into a list because the DAL takes a list of
						// records.
						InstructionSetDal.getInstance().saveRecords(CollectionUtils.toList(entriesById));
			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end storing entries");

            LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start storing choice details");
            InstructionSetDal.getInstance().saveLogs(choiceDetails);
            LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end storing choice details");

            LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start storing question paths");
			InstructionSetDal.getInstance().saveTasks(questionPaths);
			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end storing question paths");
			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start storing doctypes atwork");
			InstructionSetDal.getInstance().removeAll(docTypesAtWork);

			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end storing doctypes atwork");

			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start finish new instruction set version");
			// Saving the settings last marks the version as complete only after every other table
			// was written.
			InstructionSetDal.getInstance().saveSettings(newInfo);
			LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end finish for new instruction set version");

		}catch (Exception ex){
			// Clearing the settings makes the next comparison see a difference, so the same
			// version will be stored again.
			LogUtility.logException(TAG, LogType.IS,"Exception while storing instruction set.", ex);
			InstructionSetDal.getInstance().updateSettings(null);
			return false;
		}

		return true;
	}

	/**
	 * Walks child nodes by index until NodeList.item returns null past the end. Each element's
	 * first attribute is the language code; codes the registry does not know (index -1) are
	 * skipped with all their texts.
	 */
	public final void parseLanguages(Node parentNode) {
		NodeList languageNodes = parentNode.getChildNodes();
		Node languageNode;
		int idx = 0;
		languageNode = languageNodes.item(idx);
		int languageId;
		String lang;
		while (languageNode != null) {
			// Text and whitespace children are skipped.
			if (Node.ELEMENT_NODE == languageNode.getNodeType()) {
				lang = languageNode.getAttributes().item(0).getNodeValue();
				languageId = LanguageRegistry.getInstance().findLanguageIndex(lang);
				if (languageId != -1) {
					parseLanguageTexts(languageNode, languageId);
				}
			}
			languageNode = languageNodes.item(++idx);
		}
	}

	/**
	 * Text ids must strictly increase within a language. For ids 1, 2, 2, 5, 3 the texts 1, 2 and
	 * 5 are kept; the second 2 and the 3 are logged and dropped, since previousId only moves on
	 * accepted texts.
	 */
	public final void parseLanguageTexts(Node parentNode, int languageId) {
		int currentId;
		int previousId = 0;
		NodeList textNodes = parentNode.getChildNodes();
		Node textNode;
		int idx = 0;
		textNode = textNodes.item(idx);
		while (textNode != null) {
			// Check whether we have an element node to process.
			if (Node.ELEMENT_NODE == textNode.getNodeType()) {
				// Integer.decode also accepts hex and octal forms, so an id written as 0x10
				// becomes 16; a non-numeric id throws NumberFormatException out of the parse.
				currentId = Integer.decode(textNode.getAttributes().item(0).getNodeValue());
				// log error if text id is not incremental and skip text insertion
				if (currentId > previousId) {
					InstructionText instructionText = new InstructionText(currentId, languageId, textNode.getTextContent());
					previousId = currentId;
					texts.add(instructionText);
				} else {
					com.galdavik.txflexapp.logging.Log.e(TAG,
                            " Language: ID = " +languageId +", TextID = "+ currentId+", text = " + textNode.getTextContent() +"DUPLICATE!");

				}
			}
			textNode = textNodes.item(++idx);
		}
	}

	/**
	 * Each child element of the Menus section is one action, built from named child elements;
	 * unknown names are ignored. A repeated scalar element keeps its last value, while every
	 * FlexPlaceActionID and LinkedFlexRegistration element is collected.
	 */
	public final void parseActions(Node parentNode) {
		LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start parseActions");
		Node actionNode;
		ArrayList<Integer> flexPlaceActionIdList;
        // Declared outside the loop so only the first action with a positive PauseTrip sets the
        // pause fields for the whole set.
        boolean isPauseTripApplied = false;
		ChildNodeIterator iterator = new ChildNodeIterator(parentNode);
		while (iterator.moveToNextElement()) {
			// defaults
			RecordType type = RecordType.ACTIVITY;
			int disableInfo = 0;
			String zone = "0";
			long textId = 0;
			long registrationId = 0,
                 id = 0;
			boolean confirmation = true;
			boolean closeWhenDriving = false;
			int actionId = 0,
				actionGroupId = 0,
				placeActionId = 0,
                flexPlaceActionId = 0,
                fixedActionId = 0,
                pauseTrip = 0;

			actionNode = iterator.getCurrent();
			// A fresh list per action, so flex links are never carried over to the next action.
			flexPlaceActionIdList = new ArrayList<>();

			ChildNodeIterator actionIterator = new ChildNodeIterator(actionNode);
			while (actionIterator.moveToNextElement()) {
				Node current = actionIterator.getCurrent();
				if (nameEquals(current, "Instruction")) {
					type = RecordType.fromCode(getInteger(current));
				} else if (nameEquals(current, "ID")) {
					id = getLong(current);
				} else if (nameEquals(current, "ActionID")) {
					actionId = getInteger(current);
				} else if (nameEquals(current, "TextID")) {
					textId = getLong(current);
				} else if (nameEquals(current, "ActionGroupID")) {
					actionGroupId = getInteger(current);
				} else if (nameEquals(current, "LinkedFlexRegistration")) {
					registrationId = getLong(current);
					// Added to the shared list immediately so that later FlexQuestionPath elements
					// with this id are filed as linked paths.
					linkedFlexRegistrations.add(registrationId);
				} else if (nameEquals(current, "DisableInfo")) {
					disableInfo = getInteger(current);
				} else if (nameEquals(current, "PlaceActionID")) {
					placeActionId = getInteger(current);
				} else if (nameEquals(current, "PauseTrip")) {
					pauseTrip = getInteger(current);
				} else if (nameEquals(current, "Confirmation")) {
					confirmation = getBoolean(current);
				} else if (nameEquals(current, "CloseQpWhenDriving")) {
					closeWhenDriving = getBoolean(current);
				} else if (nameEquals(current, "FlexPlaceActionID")) {
					flexPlaceActionId = getInteger(current);
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "parseActions: FLEX_PLACE_ACTION_ID - " + flexPlaceActionId);
                    // The scalar keeps only the last value for the record, while the list keeps
                    // all of them for the link table.
                    flexPlaceActionIdList.add(flexPlaceActionId);
				} else if (nameEquals(current, "FixedActionId")) {
					fixedActionId = getInteger(current);
				} else if (nameEquals(current, "PlanningModule")) {
					zone = getString(current);
				}
			}

            // Example: actions with PauseTrip 0, 3 and 5 leave pauseTripType 3 with the second
            // action's id; the third is ignored.
            isPauseTripApplied = applyPauseTrip(isPauseTripApplied, actionId, pauseTrip);

            addFlexActionLinks(flexPlaceActionIdList, actionId);

			// The record is built after all children are read, so child order inside an action
			// does not matter.
			ActivityRecord actionData = new ActivityRecord(new RecordData(actionId, actionGroupId,
                    type, textId, id, placeActionId, registrationId), disableInfo, confirmation, closeWhenDriving, flexPlaceActionId, fixedActionId, zone);
            actions.add(actionData);
		}

		LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end parseActions");
	}

	/** Parses the QuestionPaths. This is where references to sub entries will be dealt with.
	 */
	public final void parseQuestionPaths(Node parentNode) {
		LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start parseQuestionPaths");
		Node childNode;
		QuestionPath questionPath;

		long id;
		QuestionPathType qpType;

		ChildNodeIterator iterator = new ChildNodeIterator(parentNode);
		while (iterator.moveToNextElement()) {
			childNode = iterator.getCurrent();
			id = getLongAttributeId(childNode);
			qpType = questionPathTypeOf(childNode);
			questionPath = new QuestionPath(id, qpType);
			parseQuestionPathRefs(childNode, questionPath);
			questionPaths.add(questionPath);

			switch (questionPath.getType()) {
				case SKY_QP:
					skyPathsById.put(id, questionPath);
					break;
				case FLEX_LP:
					// The primitive id is boxed to a Long, so contains compares by value against
					// the boxed registrations.
					if (linkedFlexRegistrations.contains(id)) {
						linkedFlexPathsById.put(id, questionPath);
					}
					else {
						flexPathsById.put(id, questionPath);
					}
					break;
				case FLEX_QP:
				default:
					com.galdavik.txflexapp.logging.Log.e(TAG, "QuestionPath type we don't handle: " + questionPath.getType());
					break;
			}
		}
		LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end parseQuestionPaths");
	}

	/**
	 * Retrieves the QuestionPathType of the XML node.
	 * If the XML node isn't a QuestionPath, FlexQuestionPath or TxFlexQuestionPath then UNKNOWN is returned.
	 */
	public final QuestionPathType questionPathTypeOf(Node childNode) {
		QuestionPathType qpType = QuestionPathType.UNKNOWN;
		if (nameEquals(childNode, "QuestionPath")) {
			qpType = QuestionPathType.SKY_QP;
		}
		else if (nameEquals(childNode, "FlexQuestionPath")) {
			qpType = QuestionPathType.FLEX_LP;
		}
		else if (nameEquals(childNode, "TxFlexQuestionPath")) {
			qpType = QuestionPathType.FLEX_QP;
		}
		return qpType;
	}

	/**
	 * The counter is the position of each element in iteration order and grows even when a
	 * reference cannot be parsed, so later references keep their positions; only non-null
	 * references are added to the path.
	 */
	public final void parseQuestionPathRefs(Node qpNode, QuestionPath questionPath) {
		Node refNode;
        EventRef instructionRef;
		SortedElementIterator iterator = new SortedElementIterator(qpNode);
		int cnt = 0;
		while (iterator.moveToNextElement()) {
			refNode = iterator.getCurrent();
			instructionRef = TextBufferParser.parseInstructionAt(refNode, cnt);
			if (instructionRef == null){
				cnt++;
				continue;
			}
			questionPath.addEntry(instructionRef);
			cnt++;
		}
	}

    /**
     * Only element children are parsed; the closing log line is written only when the section has
     * children.
     */
    public final void parseDocTypesAtWork(Node parentNode, boolean isActive) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "start parseDocTypesAtWork, isActive=" + isActive);
        NodeList docTypeNodes = parentNode.getChildNodes();
        if (docTypeNodes != null && docTypeNodes.getLength() != 0) {
            for (int i = 0; i < docTypeNodes.getLength(); i++) {
                Node docTypeNode = docTypeNodes.item(i);
                if (!XmlParserBase.isElementNode(docTypeNode)) {
                    continue;
                }
                parseDocTypeAtWork(docTypeNode, isActive);
            }
            LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.IS, "end parseDocTypesAtWork, isActive=" + isActive);
        }
    }

    /**
     * An element with no children is skipped; a missing DocTypeUniqueId or TextID stays 0, and
     * values are read with Long.decode, so hex forms are accepted.
     */
    public final void parseDocTypeAtWork(Node docTypeNode, boolean isActive) {
        if (docTypeNode == null || !docTypeNode.hasChildNodes()) {
            return;
        }
        long uniqueId = 0L;
        long textId = 0L;

        ChildNodeIterator keys = new ChildNodeIterator(docTypeNode);
        while (keys.moveToNextElement()) {
            Node current = keys.getCurrent();
            if (nameEquals(current, "DocTypeUniqueId")) {
                uniqueId = Long.decode(current.getTextContent());
            } else if (nameEquals(current, "TextID")) {
                textId = Long.decode(current.getTextContent());
            }
        }

        docTypesAtWork.add(new NamedTimeEntry(uniqueId, textId, isActive));
    }

	/** The entries are used in the question paths to provide details of the steps that need to be taken.
	 */
	public final void parseEntries(Node parentNode) {
		ChildNodeIterator entryNodes = new ChildNodeIterator(parentNode);
		while (entryNodes.moveToNextElement()) {
			Node entryNode = entryNodes.getCurrent();
			long entryId = getLongAttributeId(entryNode);
			ChildNodeIterator instructionNodes = new ChildNodeIterator(entryNode);

			boolean found = false;
			while (!found && instructionNodes.moveToNextElement()) {
				Node instructionNode = instructionNodes.getCurrent();
				if (nameEquals(instructionNode, "Instruction")) {
					found = true;
					int instructionId = getInteger(instructionNode);
					TimedEntry entry = EntryFactory.createEntry(instructionId, entryId);
					if (entry != null) {
						entryNodeRegistry.parseNode(entry, entryNode);
						entriesById.put(entryId, entry);
						// The visitor reacts only to set-product, choice and choice-var entries;
						// the other overridden visits do nothing.
						entry.accept(new EmptyEntryViewVisitor() {
							@Override
							public void visitEcmr(EcmrMessage msg) {
							}

							@Override
							public void visitSetProduct(SetProductMessage m) {
                                // Product details are read only when the entry element itself is
                                // named SetProduct.
                                if (XmlParserBase.nameEquals(entryNode, "SetProduct")) {
                                    Log.d(TAG, "Entry Node name: "  + entryNode.getNodeName());
                                    parseSetProductEntryDetails(entryNode, m);
                                }
							}

                            @Override
                            public void visitSetJob(SetJobMessage m) {

                            }

                            @Override
							public void visitChoice(ChoiceOperation choiceOperation) {
                                  // Choices are appended, so duplicates across entries are kept.
                                  choiceDetails.addAll(choiceOperation.getChoices());
							}

                            @Override
                            public void visitChoiceVar(ChoiceVarOperation choiceOperation) {
                                Log.e(TAG, "visit: " + choiceOperation.getChoices().toString());
                                choiceDetails.addAll(choiceOperation.getChoices());
                            }
                        });
					}
					else {
						com.galdavik.txflexapp.logging.Log.d(TAG, "Could not create an entry instance for instruction type: " + instructionId);
					}
				}
			}
		}
	}

	/**
	 * Only the ScannableViaDedicatedScanner child is read; its value is passed to setDiscounted,
	 * and other children are ignored.
	 */
	public final void parseSetProductEntryDetails(Node entryNodeData, SetProductMessage instance){
		// Iterate over all entry details
		ChildNodeIterator startupNodes = new ChildNodeIterator(entryNodeData);
		while (startupNodes.moveToNextElement()) {
			Node current = startupNodes.getCurrent();
			if (nameEquals(current, "ScannableViaDedicatedScanner")) {
				boolean scannableViaDedicatedScanner = getBoolean(current);
				instance.setDiscounted(scannableViaDedicatedScanner);
				LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,"parseSetProductEntry- ScannableViaDedicatedScanner : " + scannableViaDedicatedScanner);
			}
		}

	}
	/**
	 * Element names are matched case-insensitively; a missing Version stays 0 and a missing
	 * Company or Framework stays an empty string.
	 */
	public final Identifier parseInstructionSetInfo(Node matchingNode) {
		String company = "", framework = "";
		int serial = 0;
		ChildNodeIterator iterator = new ChildNodeIterator(matchingNode);
		while (iterator.moveToNextElement()) {
			Node current = iterator.getCurrent();
			if (current.getNodeName().equalsIgnoreCase("Version")) {
				serial = getInteger(current);
			} else if (current.getNodeName().equalsIgnoreCase("Company")) {
				company = current.getTextContent();
			} else if (current.getNodeName().equalsIgnoreCase("Framework")) {
				framework = current.getTextContent();
			}
		}
		return new Identifier(serial, company, framework);
	}

    /**
     * Walks the root's sections in document order. Once an InstructionSetInfo equal to prevInfo is
     * read, the loop condition fails before the next section, so sections after it are not parsed.
     * With info first in an unchanged file, nothing else is parsed and the caller stores nothing;
     * without any info element the default Identifier is returned.
     */
    public final Identifier parseInstructionSetNode(Node rootNode, Identifier prevInfo) {
        boolean isNew = true;
        Identifier newInfo = new Identifier();
        ChildNodeIterator iterator = new ChildNodeIterator(rootNode);
        while (iterator.moveToNextElement() && isNew) {
            Node current = iterator.getCurrent();
            if (current.getNodeName().equalsIgnoreCase("InstructionSetInfo")) {
                newInfo = parseInstructionSetInfo(current);
                isNew = !newInfo.equals(prevInfo);
                String msg = " Info-new? " + (isNew ? "YES" : "NO")
                        + ", version: " + newInfo.getSerial() + ", company: " + newInfo.getName() + ", framework: " + newInfo.getCode();
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS, msg);
            } else if (current.getNodeName().equalsIgnoreCase("Languages")) {
                parseLanguages(current);
            } else if (current.getNodeName().equalsIgnoreCase("Menus")) {
                parseActions(current);
            } else if (current.getNodeName().equalsIgnoreCase("QuestionPaths")) {
                parseQuestionPaths(current);
            } else if (current.getNodeName().equalsIgnoreCase("Entries")) {
                parseEntries(current);
            } else if (current.getNodeName().equalsIgnoreCase("DocTypesAtWork")) {
                parseDocTypesAtWork(current, true);
            } else if (current.getNodeName().equalsIgnoreCase("InactiveDocTypesAtWork")) {
                parseDocTypesAtWork(current, false);
            }
        }
        return newInfo;
    }

    /**
     * For each plain flex path whose first entry is an STC with a positive payment ref and whose
     * id matches an action, the action gets the flex sequence number and plan records are built
     * from the sky path that the payment ref points to. The action's duration selects a linked
     * flex path; its STC start time is then passed on as linkedValue.
     */
    public final void fillActionProperties() {
		LongSparseArray<ActivityRecord> actionsById = buildActionMap();
		QuestionPath linkedQp;
		long linkedValue;
		// Reset so the ids handed out by the builders start over for each store.
		linkRegistry.reset();
		for (int i = 0; i < flexPathsById.size(); i++) {
			QuestionPath flexPath = flexPathsById.valueAt(i);
			SetTransactionMessage stcMessage = findStcEntry(flexPath);
			if (stcMessage == null){
				continue;
			}
			EventRef targetRef = stcMessage.getPayment();
			ActivityRecord action = actionsById.get(flexPath.getKey());
			if (targetRef == null || targetRef.getTimestamp() <= 0 || action == null) {
				continue;
			}
			action.setSequenceNo(QuestionPathType.FLEX_LP.getSequenceNo());
			linkedValue = action.getDuration();

			// Example: a duration of 42 looks up linked path 42; if that path starts with an STC
			// whose start time is 7, linkedValue becomes 7, and a duration of 0 gives 0.
			linkedQp = linkedValue > 0 ? linkedFlexPathsById.get(linkedValue) : null;
			linkedValue = getLinkedEntryValue(linkedQp);

			QuestionPath linkedPath = skyPathsById.get(targetRef.getTimestamp());
			if (linkedPath != null) {
				addRecordsForQuestionPath(action.getRecordId(), linkedPath,  stcMessage.getStartTime(),
						action.getTypeCode(), linkedQp, linkedValue);
			}
		}
		// Runs after the loop and covers all actions, not only those matched to a flex path.
		applyLtcStcCounts();
	}

	/**
	 * Returns the startTime of the STC entry that starts the given linked question path.
	 * If there is no such entry then 0 is returned instead.
	 */
	public final long getLinkedEntryValue(QuestionPath linkedQp) {
		if (linkedQp != null) {
			TimedEntry linkedEntry = findStcEntry(linkedQp);
			if (linkedEntry != null) {
				return linkedEntry.getStartTime();
			}
		}
		return 0;
	}
	/**
	 * Returns the {@link SetTransactionMessage} entry referenced by the first entry of the path when that is an STC,
	 * may be null
	 */
	public final SetTransactionMessage findStcEntry(QuestionPath path) {
		SetTransactionMessage target = null;
		EventRef targetRef = null;

		if (path.getEntries() != null && !path.getEntries().isEmpty()) {
			targetRef = path.getEntries().get(0);
		}

		if (targetRef != null && targetRef.getType().equals(ScriptOpcode.STC)) {
			target = (SetTransactionMessage) entriesById.get(targetRef.getTimestamp());
		}
		return target;
	}

	/**
	 * Keyed by getEndTime, the value fillActionProperties matches against a flex path's key; when
	 * two actions share a key, the later one wins.
	 */
	public final LongSparseArray<ActivityRecord> buildActionMap() {
		LongSparseArray<ActivityRecord> result = new LongSparseArray<>();
		for (ActivityRecord action : actions) {
			result.put(action.getEndTime(), action);
		}

		return result;
	}

	/**
	 * Each action's last event time becomes the LTC and STC count of the sky path keyed by its
	 * getEndTime, or 0 when there is no such path.
	 */
	public final void applyLtcStcCounts() {
		for (ActivityRecord action : actions) {
			action.setLastEventTime(countLtcStc(action.getEndTime()));
		}
	}

	/**
	 * Adds one link per id in list order; duplicate ids give duplicate links, and the cast unboxes
	 * each Integer.
	 */
	public final void addFlexActionLinks(ArrayList<Integer> flexPlaceIds, int actionId) {
        Iterator iterator = flexPlaceIds.iterator();

	    while (iterator.hasNext()) {
            int flexPlaceId = (int) iterator.next();
            ActionFlexLink actionFlexLink = new ActionFlexLink(actionId, flexPlaceId);
            actionCombos.add(actionFlexLink);
        }
    }

	/**
	 * Writes the builder's steps and records at once, so plan data is saved during
	 * fillActionProperties, before the actions themselves.
	 */
	public final void storeRecord(PlanBuilderBase builder) {
		InstructionSetDal.getInstance().saveBatch(builder.getSteps(), builder.getRecords());
	}

	/** Counts the LTC and STC entries of a sky question path.
	 * @param targetId - the Id of the sky QuestionPath.
	 * @return the number of LTC and STC entries, 0 if the path is unknown.
	 */
	public final long countLtcStc(long targetId) {
		QuestionPath target = skyPathsById.get(targetId);
		List<EventRef> entries;
		long affectedEntries = 0;
		if (target != null) {
			entries = target.getEntries();
		} else {
			entries = null;
		}

		if (entries != null) {
			for (EventRef timedEvent : entries) {
				if (timedEvent.getType().equals(ScriptOpcode.LTC) || timedEvent.getType().equals(ScriptOpcode.STC)) {
					affectedEntries += 1;
				}
			}
		}
		return affectedEntries;
	}

	/** Will store all of the details of a given question path.
	 */
	public final void addRecordsForQuestionPath(int actionId, QuestionPath sourcePath, long scriptId, int actionType,
                                           QuestionPath subPath, long linkedValue) {
		EventRef current;
		ChoiceOperation choice;
		List<EventRef> entries = sourcePath.getEntries();
		List<EventRef> subEntries = (subPath != null) ? subPath.getEntries() : null;
		ScriptOpcode opcode;
		EventRef choiceRef; // for ANOMALY, PALLET, EXTRA_INFO
		EventRef docRef; // for SIGNATURE, SCAN_STATE, DOCUMENT_SESSION

		if (entries == null) {
			return;
		}

		for (EventRef ref : entries) {
			opcode = ref.getType();
			if (opcode.equals(ScriptOpcode.CHOICE)) {
				current = ref;

				choice = ((ChoiceOperation) entriesById.get(current.getTimestamp()));
				// Only the anomaly, pallet and extra-info choice statuses produce records;
				// anomalies also contribute alternative texts.
				switch (choice.getChoiceStatus()) {
					case ANOMALY:
						choiceRef = findRef(subEntries, ScriptOpcode.CHOICE, AssignmentType.ANOMALY);
						addChoiceReportRecord(actionId, actionType, scriptId, linkedValue,
                                current, choiceRef, ReportItemType.ANOMALY);
						addAlternativeTexts(choice);
						break;
					case PALLET:
						choiceRef = findRef(subEntries, ScriptOpcode.CHOICE, AssignmentType.PALLET);
						addChoiceReportRecord(actionId, actionType, scriptId, linkedValue,
                                current, choiceRef, ReportItemType.PALLET);
						break;
					case EXTRA_INFO:
						choiceRef = findRef(subEntries, ScriptOpcode.CHOICE, AssignmentType.EXTRA_INFO);
						addChoiceReportRecord(actionId, actionType, scriptId, linkedValue,
                                current, choiceRef, ReportItemType.EXTRA_INFO);
                        break;
					default:
						com.galdavik.txflexapp.logging.Log.e(TAG, "Choice Report type we don't handle: " + choice.getChoiceStatus());
				}
			} else if (ref.getType().equals(ScriptOpcode.SIGNATURE)) {
				current = ref;
				docRef = findRef(subEntries, ScriptOpcode.SIGNATURE, AssignmentType.UNASSIGNED);
                addDocumentSessionRecords(actionId, actionType, scriptId, linkedValue, current, docRef);
			} else if (ref.getType().equals(ScriptOpcode.SCAN_STATE)) {
				current = ref;
				docRef = findRef(subEntries, ScriptOpcode.SCAN_STATE, AssignmentType.UNASSIGNED);
                addScanStateRecordsForAllKinds(actionId, actionType, scriptId, linkedValue, current, docRef);
			} else if (ref.getType().equals(ScriptOpcode.DOCUMENT_SESSION)) {
				current = ref;
				DocumentSession temp = ((DocumentSession) entriesById.get(current.getTimestamp()));
				// The counterpart document session must have the same assignment as this one.
				docRef = findRef(subEntries, ScriptOpcode.DOCUMENT_SESSION, temp.getAssignment());

				// Unassigned sessions get a single-step picture plan on three levels; assigned
				// ones get one multi-step plan.
				if (temp.getAssignment() == AssignmentType.UNASSIGNED) {
                    addChoiceRecordsForAllKinds(actionId, actionType, scriptId, linkedValue, current, docRef);
				} else {
                    addDocumentRecord(actionId, actionType, scriptId, linkedValue, current, docRef);
				}
			}
		}
	}

    // 2 options:  with expected state in check:   for choice and doc session
    //             without expected state in check for all others (even if they should never occur)
    public final EventRef findRef(List<EventRef> entries, ScriptOpcode type, AssignmentType expectedState) {
        EventRef result = null;
        if (entries == null) {
            return null;
        }
        if (type.equals(ScriptOpcode.SIGNATURE)) {
            result = findMatchingRef(entries, ScriptOpcode.SIGNATURE, AssignmentType.UNASSIGNED);
        } else if (type.equals(ScriptOpcode.SCAN_STATE)){
            result = findMatchingRef(entries, ScriptOpcode.SCAN_STATE, AssignmentType.UNASSIGNED);
        } else if (type.equals(ScriptOpcode.DOCUMENT_SESSION)){
            result = findMatchingRef(entries, ScriptOpcode.DOCUMENT_SESSION, expectedState);
        } else if (type.equals(ScriptOpcode.CHOICE)) {
            result = findMatchingRef(entries, ScriptOpcode.CHOICE, expectedState);
        }
        return result;
    }

    /**
     * Returns the first ref of the requested type in list order. For choices the choice status
     * must match and for document sessions the assignment must match; any other type matches on
     * type alone.
     */
    public final EventRef findMatchingRef(List<EventRef> entryRefs, ScriptOpcode type, AssignmentType sessionStatus) {
        if (entryRefs == null) {
            return null;
        }

        for (EventRef current : entryRefs) {
            if (type != current.getType()) {
                continue;
            }
            switch (type) {
                case CHOICE:
                    ChoiceOperation choice = (ChoiceOperation) entriesById.get(current.getTimestamp());
                    if (sessionStatus == choice.getChoiceStatus()) {
                        return current;
                    }
                    break;
                case DOCUMENT_SESSION:
                    DocumentSession docSession = (DocumentSession) entriesById.get(current.getTimestamp());
                    if (sessionStatus == docSession.getAssignment()) {
                        return current;
                    }
                    break;
                default:
                    return current;
            }
        }
        return null;
    }

    /**
     * A signature entry yields up to two records, one per place or job flag it has set, and none
     * when neither is set.
     */
    public final void addDocumentSessionRecords(long actionId, long actionType, long scriptId, long linkedValue, EventRef current, EventRef docRef) {
        BaseSession signature = (SignatureSession) entriesById.get(current.getTimestamp());
        if (signature.isShowOnPlace()) {
            addItemRecord(actionId, actionType, scriptId, linkedValue, current, docRef, LocationLevel.PLACE);
        }
        if (signature.isShowOnJob()) {
            addItemRecord(actionId, actionType, scriptId, linkedValue, current, docRef, LocationLevel.JOB);
        }
    }

    /**
     * Adds one entry per positive value, each tied to a level. Example: lastUpdate 12, elapsed 0
     * and totalTime 30 add a PLACE entry with 12 and a PRODUCT entry with 30.
     */
    public final void addAlternativeTexts(ChoiceOperation newAnomaly) {
        if (newAnomaly.getLastUpdate() > 0) {
            alternativeTexts.add(new SlotKey(newAnomaly.getEntryId(), LocationLevel.PLACE.getCode(), newAnomaly.getLastUpdate()));
        }
        if (newAnomaly.getElapsed() > 0) {
            alternativeTexts.add(new SlotKey(newAnomaly.getEntryId(), LocationLevel.JOB.getCode(), newAnomaly.getElapsed()));
        }
        if (newAnomaly.getTotalTime() > 0) {
            alternativeTexts.add(new SlotKey(newAnomaly.getEntryId(), LocationLevel.PRODUCT.getCode(), newAnomaly.getTotalTime()));
        }
    }

    // Stores a single-step plan on the product, job and place level
    public final void addChoiceRecordsForAllKinds(long actionId, long actionType, long scriptId, long linkedValue, EventRef choice, EventRef secondaryRef) {
        addChoiceRecord(actionId, actionType, scriptId, linkedValue, choice, secondaryRef, LocationLevel.PRODUCT);
        addChoiceRecord(actionId, actionType, scriptId, linkedValue, choice, secondaryRef, LocationLevel.JOB);
        addChoiceRecord(actionId, actionType, scriptId, linkedValue, choice, secondaryRef, LocationLevel.PLACE);
    }

    // Stores the features of a choice report of the given type
    public final void addChoiceReportRecord(long actionId, long actionType, long scriptId, long linkedValue, EventRef reportRef, EventRef docRef, ReportItemType choiceType) {
        // Every builder gets the same shared maps and linkRegistry, so the ids it assigns continue
        // from the previous builder's.
        ExtraInfoFeatureBuilder extraInfoBuilder = new ExtraInfoFeatureBuilder(new PlanBuilderConfig(actionId, actionType, scriptId, linkedValue, reportRef, docRef), skyPathsById, entriesById, linkRegistry);
        extraInfoBuilder.buildFeatures(choiceType);
        storeRecord(extraInfoBuilder);
    }

    // Stores a multi-step plan
    public final void addDocumentRecord(long actionId, long actionType, long scriptId, long linkedValue, EventRef parentRef, EventRef docRef) {
        MultiStepPlanBuilder multiBuilder = new MultiStepPlanBuilder(new PlanBuilderConfig(actionId, actionType, scriptId, linkedValue, parentRef, docRef), skyPathsById, entriesById, linkRegistry);
        // All steps are added before the builder is handed to storeRecord, which reads its steps
        // and records.
        multiBuilder.addAllSteps();
        storeRecord(multiBuilder);
    }

    // Stores a products scan plan on the product, job and place level
    public final void addScanStateRecordsForAllKinds(long actionId, long actionType, long scriptId, long linkedValue, EventRef current, EventRef itemRef) {
        // Called in product, job, place order, with one separate builder and database batch per
        // level.
        addScanStateRecord(actionId, actionType, scriptId, linkedValue, current, itemRef, LocationLevel.PRODUCT);
        addScanStateRecord(actionId, actionType, scriptId, linkedValue, current, itemRef, LocationLevel.JOB);
        addScanStateRecord(actionId, actionType, scriptId, linkedValue, current, itemRef, LocationLevel.PLACE);
    }

    // Stores a products scan plan on the given level
    public final void addScanStateRecord(long actionId, long actionType, long scriptId, long linkedValue, EventRef docRef, EventRef itemRef, LocationLevel scope) {
        ProductsDaldeVanBuilder scaStateBuilder = new ProductsDaldeVanBuilder(new PlanBuilderConfig(actionId, actionType, scriptId, linkedValue, docRef, itemRef), skyPathsById, entriesById, linkRegistry);
        // The scope selects the level this scan plan is built for.
        scaStateBuilder.addProductsScan(scope);
        storeRecord(scaStateBuilder);
    }

    // Stores a single-step plan with a picture step on the given level
    public final void addChoiceRecord(long actionId, long actionType, long scriptId, long linkedValue, EventRef choice, EventRef secondaryRef, LocationLevel scope) {
        SingleStepPlanBuilder builder = new SingleStepPlanBuilder(new PlanBuilderConfig(actionId, actionType, scriptId, linkedValue, choice, secondaryRef), skyPathsById, entriesById, linkRegistry);
        // One picture step is added for the given scope before the batch is written.
        builder.addPictureStep(scope);
        storeRecord(builder);
    }

	// Stores a signature plan on the given level
	public final void addItemRecord(long actionId, long actionType, long scriptId, long linkedValue, EventRef docRef, EventRef itemRef, LocationLevel scope) {
		SignatureFeatureBuilder signBuilder = new SignatureFeatureBuilder(new PlanBuilderConfig(actionId, actionType, scriptId, linkedValue, docRef, itemRef), skyPathsById, entriesById, linkRegistry);
		// The signature is built for the given scope before the batch is written.
		signBuilder.buildSignature(scope);
		storeRecord(signBuilder);
	}

	/**
	 * Any exception while building or parsing deletes the file and returns null; the delete result
	 * is only logged.
	 */
	public final Document parseXmlFile(File backupFile) {
		DocumentBuilderFactory factory2 = DocumentBuilderFactory.newInstance();
		// Namespace awareness and ignored comments keep comment nodes out of the tree the section
		// walkers iterate.
		factory2.setNamespaceAware(true);
		factory2.setIgnoringComments(true);
		factory2.setIgnoringElementContentWhitespace(true);

		Document result;

		try {
			DocumentBuilder builder = factory2.newDocumentBuilder();
			result = builder.parse(backupFile);
		}
		catch (Exception ex) {
			// The file cannot be parsed, so delete it.
			boolean succeeded = backupFile.delete();
			LogUtility.logException(TAG, LogType.IS, "IS validate issue with XML parser - backup file deleted: " + succeeded, ex);
			result = null;
		}
		return result;
	}

	/**
	 * Delete failures are logged with the outcome or exception and never propagated, so the run
	 * still finishes.
	 */
	public final void deleteBackupFile(File backupFile) {
		try {
			boolean succeeded = backupFile.delete();
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS, "deleting file " + filePath + (succeeded?" succeeded.":" failed."));
		} catch (Exception ex) {
			LogUtility.logException(TAG, LogType.IS, "Validate exception deleting backup IS.", ex);
		}
	}

	/**
	 * Returns the flag the caller passes back on the next call; once true, later actions cannot
	 * change the pause fields.
	 */
	public final boolean applyPauseTrip(boolean isPauseTripApplied, int actionId, int pauseTrip) {
		if (!isPauseTripApplied && pauseTrip > 0) {
			com.galdavik.txflexapp.logging.Log.v(TAG, "This IS supports pause Trip, value: " + pauseTrip + ", for action id: " + actionId);
			pauseTripType = pauseTrip;
			pauseActionId = actionId;
			isPauseTripApplied = true;
		}
		return isPauseTripApplied;
	}

}
