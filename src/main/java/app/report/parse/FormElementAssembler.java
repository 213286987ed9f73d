/*
 * Turns a flat RouteDetails list into a FormNode tree. Entry 0 becomes the root CHOICE node, and
 * the remaining entries are consumed in runs chosen by their mode. Mode 1 adds choices under the
 * root, mode 2 adds entries under the latest choice, and mode 3 adds options under the latest
 * popup choice. index and group form a cursor shared by the three add methods, which assemble
 * calls in that order. Each method returns the entry that ended its run, so the next one picks up
 * there.
 */
package app.report.parse;

import app.enums.LocationLevel;
import app.form.model.ScriptOpcode;
import app.model.FormNode;
import app.model.FormNodeImpl;
import app.model.RepeatFlags;
import app.model.enums.QuestionType;
import app.model.enums.ReasonType;
import app.model.enums.ReportItemType;
import app.planning3.SpecialPallet;
import app.protocol.model.RouteDetails;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import text.InstructionTextSource;
import input.AlphaNumericInputHandler;
import input.NumericInputHandler;

public final class FormElementAssembler {
 public final List<RouteDetails> instructions;
 
 public List<FormNode> choiceElements = null;
 
 /**
  * Cursor into instructions shared by every add method. It starts at 1 because assemble handles
  * entry 0 itself, and nothing resets it.
  */
 public int index = 1;
 
 /**
  * Mode of the entry at index. Each add method keeps looping only while this equals its own mode
  * value.
  */
 public int group;
 
 /* Counter Variable */
 public int elementCount = 0;
 
 public final ReportItemType featureType;
 
 /* Current Instruction Set Element objects */
 public FormNode currentChoice = null;
 /**
  * Latest mode-2 node. markDocumentType and setValueText write to it, and mode-3 options take it
  * as their parent.
  */
 public FormNode currentEntry = null;
 /**
  * Latest POPUP_CHOICE node, set in addNumericEntries. Mode-3 options are attached to its first
  * row.
  */
 public FormNode popupChoice = null;
 
 public final LocationLevel entityType;
 public final InstructionTextSource textSource;
 
 public FormElementAssembler(List<RouteDetails> instructions, ReportItemType featureType, LocationLevel entityType, InstructionTextSource textSource) {
 this.instructions = instructions;
 this.featureType = featureType;
 this.entityType = entityType;
 this.textSource = textSource;
 Log.d(FormElementAssembler.class.getSimpleName(), "FeatureType:- " + featureType);
 }

 /**
  * Scans the node's first child row for a node whose sequence equals choiceId. On a match it
  * replaces every row with one row holding only that node; that row is a singletonList, so it
  * cannot be added to afterwards. When nothing matches it returns false and leaves the node
  * unchanged.
  */
 public static boolean selectMatchingChoice(FormNode node, long choiceId) {
  List<FormNode> children = node.getChildren().get(0);
  for (FormNode child : children) {
   if (child.getSequence() == choiceId) {
   node.getChildren().clear();
   node.getChildren().add(java.util.Collections.singletonList(child));
   return true;
   }
  }
  return false;
 }

 /**
  * Clones the first three nodes of the template's first row into a header for one pallet: name,
  * loaded value and unloaded value. A null value becomes an empty string, and each start time is
  * set to 0. The template row must hold at least three nodes.
  */
 public static List<FormNode> buildHeaderRow(FormNode template, SpecialPallet pallet) {
  List<FormNode> header = new ArrayList<>();
  FormNode pallet1 = template.getChildren().get(0).get(0).clone();
  pallet1.setValue(pallet.getName());
  pallet1.setStartTime(0L);
  header.add(pallet1);
  FormNode pallet2 = template.getChildren().get(0).get(1).clone();
  if (pallet.getLoadedValue() != null) {
  pallet2.setValue(pallet.getLoadedValue() != null ? String.valueOf(pallet.getLoadedValue()) : "");
  }else {
  pallet2.setValue("");
  }
  pallet2.setStartTime(0L);
  header.add(pallet2);
  FormNode pallet3 = template.getChildren().get(0).get(2).clone();
  if (pallet.getUnloadedValue() != null) {
  pallet3.setValue(pallet.getUnloadedValue() != null ? String.valueOf(pallet.getUnloadedValue()) : "");
  }else {
  pallet3.setValue("");
  }
  pallet3.setStartTime(0L);
  header.add(pallet3);
  return header;
 }

 public FormNode assemble() {
  // Worked run: with modes [root, 1, 1, 2, 3, 1], entries 1 and 2 become choices A and B. Entry 3
  // becomes an entry under B, and entry 4 an option under the latest popup choice. The outer loop
  // then starts again at entry 5, which becomes choice C.
  RouteDetails entry = instructions.get(0);
  FormNode formNode = createElement(entry);
  formNode.setValue(formatName(entry.getDistance()));
  formNode.setTitle(formatName(entry.getDistance()));
  formNode.setCode(null);
  formNode.setPlanningData(QuestionType.CHOICE);
  formNode.setWindow(entry.getRuleSet());
  final int instructionCount = instructions.size();
  while (index < instructionCount) {
   entry = instructions.get(index);
   
   group = entry.getMode();
   
   entry = addSingleChoices(formNode, entry, instructionCount);
   entry = addNumericEntries(entry, instructionCount);
   addOptionEntries(entry, instructionCount);
  }
  // choiceElements is still null when no mode-1 entry occurred, and in that case the root gets one
  // row holding null.
  List<List<FormNode>> formNodeElements = new ArrayList<>();
  formNodeElements.add(choiceElements);
  formNode.setChildren(formNodeElements);
  return formNode;
 }


 /**
  * The entry's end time becomes the node id, its size becomes the node end time, and its offset
  * becomes the node sequence.
  */
 public final FormNode createElement(RouteDetails entry) {
 FormNode element = new FormNodeImpl();
 element.setId(entry.getEndTime());
 element.setEndTime(entry.getSize());
 element.setSequence(entry.getOffset());
 return element;
 }

 public final String formatCode(long messageCode) {
 return textSource.getTextForEntity(messageCode, entityType);
 }

 public final void markDocumentType(RouteDetails entry) {
 if (ScriptOpcode.DOCUMENT_SESSION.getCode() == entry.getPriority()) {
 currentEntry.setPlanningData(QuestionType.DOCUMENT);
 } else {
 currentEntry.setPlanningData(QuestionType.UNASSIGNED);
 }
 }

 public final String formatIdentifier(long identifier) {
 return textSource.getEnglishText(identifier);
 }

 /**
  * A zero duration gives an empty code; any other duration gives the current text for that
  * duration.
  */
 public final void setValueText(RouteDetails entry) {
 long priority = entry.getDuration();
 if (priority != 0) {
 currentEntry.setCode(formatName(priority));
 } else {
 currentEntry.setCode("");
 }
 }

  public final void setCurrentValue(RouteDetails entry) {
  if (entry.getDuration() == 0) {
  currentChoice.setValue("");
  } else {
  currentChoice.setValue(formatName(entry.getDuration()));
  }
  }

  public final void setPalletText(RouteDetails entry, ReasonType viewType) {
  if (viewType == ReasonType.PALLET) {
  currentChoice.setDescription(formatIdentifier(entry.getDuration()));
  }else {
  currentChoice.setDescription(null);
  }
  }

  public final String formatName(long messageCode) {
  return textSource.getCurrentText(messageCode);
  }

  /**
   * Fills one mode-3 option. Under an UNASSIGNED rule set with the CHOICE opcode it becomes a
   * CHOICE_OPTION with a level and repeat flags, while other opcodes get a title and subtitle
   * code. Any other rule set gets no title and the value -1.
   */
  public final void fillUnassignedField(RouteDetails entry, FormNode node, ReasonType viewType) {
  if (viewType == ReasonType.UNASSIGNED) {
  if (entry.getPriority() == ScriptOpcode.CHOICE.getCode()) {
  if (entry.getDuration() == 0) {
  node.setValue("");
  } else {
  node.setValue(formatName(entry.getDuration()));
  }
  node.setTitle(formatCode(entry.getDistance()));
  node.setDescription(null);
  node.setCode(null);
  node.setPlanningData(QuestionType.CHOICE_OPTION);
  node.setLevel(entry.getSlot());
  node.setFlags(new RepeatFlags(entry.getTitle()));
  } else {
  node.setTitle(formatName(entry.getDistance()));
  node.setCode(entry.getSubtitle());
  node.setPlanningData(QuestionType.UNASSIGNED);
  }
  node.setWindow(null);
  } else {
  node.setTitle(null);
  node.setCode(null);
  node.setPlanningData(QuestionType.UNASSIGNED);
  node.setWindow(null);
  node.setValue("-1");
  }
  }

  /**
   * Adds consecutive mode-1 entries as choices under parent, creating choiceElements on first use.
   * The last choice stays in currentChoice for the mode-2 entries that follow.
   */
  public final RouteDetails addSingleChoices(FormNode parent, RouteDetails entry, int instructionCount) {
  while (index < instructionCount && group == 1) {
  if (choiceElements == null) {
  choiceElements = new ArrayList<>();
  }
  currentChoice = createElement(entry);
  ReasonType viewType = entry.getRuleSet();
  switch (viewType) {
  case ANOMALY:
  case EXTRA_INFO:
  case PALLET:
  setCurrentValue(entry);
  currentChoice.setTitle(formatCode(entry.getDistance()));
  setPalletText(entry, viewType);
  currentChoice.setCode(null);
  currentChoice.setPlanningData(QuestionType.CHOICE_OPTION);
  currentChoice.setLevel(entry.getSlot());
  currentChoice.setFlags(new RepeatFlags(entry.getTitle()));
  break;
  case UNASSIGNED:
  // The level counts the choices of any rule set built before this one, so a first choice gets 0.
  currentChoice.setLevel(elementCount);
  currentChoice.setValue(formatName(entry.getDistance()));
  currentChoice.setTitle(formatCode(entry.getDistance()));
  if (entry.getPriority() == ScriptOpcode.SIGNATURE.getCode()) {
  currentChoice.setCode(formatName(entry.getDuration()));
  currentChoice.setPlanningData(QuestionType.SIGNATURE);
  }else if (entry.getPriority() == ScriptOpcode.DOCUMENT_SESSION.getCode()) {
  currentChoice.setPlanningData(QuestionType.DOCUMENT);
  }else if (entry.getPriority() == ScriptOpcode.SCAN_STATE.getCode()) {
  currentChoice.setPlanningData(QuestionType.SCAN);
  }
  break;
  // An unhandled rule set is only logged; the choice is still added below.
  default:
  com.galdavik.txflexapp.logging.Log.e("FormElementAssembler", "Instruction Set entry definition view type we don't handle: " + viewType);
  break;
  }
  currentChoice.setWindow(viewType);
  currentChoice.setParent(parent);
  elementCount++;
  choiceElements.add(currentChoice);
  index++;
  // Guards against reading past the end. After the last entry the method returns the entry already
  // used, and index equal to the size ends every loop.
  if (index < instructionCount) {
  entry = instructions.get(index);
  group = entry.getMode();
  }
  }
  return entry;
  }

  /**
   * Adds consecutive mode-2 entries as children of currentChoice. OPINION, POPUP_CHOICE and
   * YES_NO_CHOICE rows get the value -1.
   */
  public final RouteDetails addNumericEntries(RouteDetails entry, int instructionCount) {
  List<FormNode> children = new ArrayList<>();
  while (index < instructionCount && group == 2) {
  currentEntry = this.createElement(entry);
  currentEntry.setValue(null);
  ReasonType viewType = entry.getRuleSet();
  switch (viewType) {
  case OPINION:
  currentEntry.setTitle(null);
  currentEntry.setCode(null);
  currentEntry.setPlanningData(QuestionType.CHOICE_OPTION);
  currentEntry.setWindow(viewType);
  currentEntry.setValue("-1");
  break;
  case POPUP_CHOICE:
  this.popupChoice = currentEntry;
  currentEntry.setTitle(null);
  currentEntry.setCode(null);
  currentEntry.setPlanningData(QuestionType.CHOICE);
  currentEntry.setWindow(viewType);
  currentEntry.setValue("-1");
  break;
  case UNASSIGNED:
  if (entry.getPriority() == ScriptOpcode.NUMERIC.getCode()) {
  currentEntry.setTitle(formatName(entry.getDistance()));
  currentEntry.setCode(entry.getSubtitle());
  currentEntry.setPlanningData(QuestionType.NUMERIC);
  currentEntry.setSyncState(new NumericInputHandler());
  }else if (entry.getPriority() == ScriptOpcode.ALPHA_NUMERIC.getCode()) {
  currentEntry.setTitle(formatName(entry.getDistance()));
  this.setValueText(entry);
  currentEntry.setPlanningData(QuestionType.ALPHA_NUMERIC);
  currentEntry.setQuestion(entry.getCodeFormat());
  currentEntry.setSyncState(new AlphaNumericInputHandler(entry.getDescription()));
  }else {
  currentEntry.setTitle(formatName(entry.getDistance()));
  currentEntry.setCode(entry.getSubtitle());
  markDocumentType(entry);
  }
  currentEntry.setWindow(null);
  break;
  case YES_NO_CHOICE:
  currentEntry.setTitle(formatName(entry.getDistance()));
  currentEntry.setCode(null);
  currentEntry.setPlanningData(QuestionType.CHOICE_OPTION);
  currentEntry.setWindow(viewType);
  currentEntry.setValue("-1");
  break;
  default:
  com.galdavik.txflexapp.logging.Log.e("FormElementAssembler", "Instruction Set entry definition view type we don't handle: " + viewType);
  break;
  }
  currentEntry.setParent(currentChoice);
  currentEntry.setChildren(null);
  children.add(currentEntry);
  index++;
  if (index < instructionCount) {
  entry = instructions.get(index);
  group = entry.getMode();
  }
  }
  // This runs even when no mode-2 entry was read. The list is appended to currentChoice's first
  // row, or becomes its only row, so currentChoice must be set before this method is called.
  List<List<FormNode>> existingElements = currentChoice.getChildren();
  if (existingElements != null && !existingElements.isEmpty() && existingElements.get(0) != null) {
  existingElements.get(0).addAll(children);
  } else {
  List<List<FormNode>> formNodeElements = new ArrayList<>();
  formNodeElements.add(children);
  currentChoice.setChildren(formNodeElements);
  }
  return entry;
  }

  /**
   * Builds consecutive mode-3 entries through fillUnassignedField with currentEntry as their
   * parent, then appends them to popupChoice's first row or makes them its only row.
   */
  public final void addOptionEntries(RouteDetails entry, int instructionCount) {
  List<FormNode> children = new ArrayList<>();
  while (index < instructionCount && group == 3) {
  FormNode item = this.createElement(entry);
  item.setValue(null);
  ReasonType viewType = entry.getRuleSet();
  this.fillUnassignedField(entry, item, viewType);
  item.setParent(currentEntry);
  item.setChildren(null);
  children.add(item);
  index++;
  if (index < instructionCount) {
  entry = instructions.get(index);
  group = entry.getMode();
  }
  }
  // Without an earlier popup choice, the built options are not attached anywhere.
  if (popupChoice != null) {
  List<List<FormNode>> existingElements = popupChoice.getChildren();
  if (existingElements != null && !existingElements.isEmpty() && existingElements.get(0) != null) {
  existingElements.get(0).addAll(children);
  } else {
  List<List<FormNode>> formNodeElements = new ArrayList<>();
  formNodeElements.add(children);
  popupChoice.setChildren(formNodeElements);
  }
  }
  }
}
