/*
 * Fills instruction entry objects from an XML element tree, one entry per parseNode call.
 * parseNode reads the entry's direct child elements and handles the id elements shared by all
 * entry types itself. Each other child is stored in currentNode, and the entry's accept call
 * routes it to the visit method for that entry type, which checks the child's name and sets one
 * field. The static helpers recognise element names shared by several entry types and return true
 * when they consumed the node, so visit methods can chain them. Text split across several parts
 * and the choice counter are kept in fields that are reset at the start of each parseNode.
 * BufferedVisitor then hands the collected values to the entry after the last child.
 */
package app.report.parse;

import app.form.event.AlphanumericOperation;
import app.form.event.ChoiceOperation;
import app.form.event.CompareAndJumpOperation;
import app.form.event.CopySystemToBufOperation;
import app.form.event.DateTimeOperation;
import app.form.event.DecrementAndJumpOperation;
import app.form.event.InfoMessageOperation;
import app.form.event.NumericOperation;
import app.form.event.ScanNfcOperation;
import app.form.event.SendTextMessageOperation;
import app.form.event.SetDocValvonoOperation;
import app.form.event.SetDocPictureOperation;
import app.form.event.SetNextQpOperation;
import app.form.event.SetNextViewOperation;
import app.form.event.ChoiceVarOperation;
import app.form.event.UnspecifiedOperation;

import app.form.listener.CharsetHolder;
import app.form.listener.EntryPropertyHolder;
import app.form.listener.EntryVisitor;
import app.form.listener.FlaggedPayload;
import app.form.listener.JumpOperation;
import app.form.listener.ModeHolder;
import app.form.listener.OptionalHolder;
import app.form.listener.PayloadHolder;

import app.form.state.AddStringEntry;
import app.form.state.ConvertEntry;
import app.form.state.CopyNumberEntry;
import app.form.state.CopyStringEntry;
import app.form.state.CopyStringVarEntry;
import app.form.state.NumericOperationEntry;
import app.form.state.SetNumberEntry;
import app.form.state.SetStringEntry;
import app.form.state.StringLengthEntry;

import app.question.ListQuestion;
import app.question.TrailerQuestion;
import app.question.Question;

import app.form.model.ArithmeticOperator;
import app.form.model.AssignmentType;
import app.form.model.Cardinality;
import app.form.model.ComparisonOperator;
import app.form.model.CouplingMode;
import app.form.model.DisplayMode;
import app.form.model.ExecutionTrigger;
import app.form.model.ItemViewMode;
import app.form.model.PlanningField;
import app.form.model.PlanningTargetType;
import app.form.model.RecordType;
import app.form.model.ReportParameter;
import app.form.model.RequirementLevel;
import app.form.model.Severity;

import app.model.ParcelablePayload;

import app.protocol.model.ActivityEntry;
import app.protocol.model.BufferInfo;
import app.protocol.model.DriverActivity;
import app.protocol.model.EventRef;
import app.protocol.model.NamedRef;
import app.protocol.model.CardInfo;
import app.protocol.model.SearchArgument;
import app.protocol.model.TimedEntry;
import app.protocol.model.TypedBuffer;
import app.protocol.model.ActionRef;

import app.session.DocumentSession;
import app.session.ScanStateSession;
import app.session.SignatureSession;

import app.dispatch.message.ActionMessage;
import app.dispatch.message.CopyPlanToBufMessage;
import app.dispatch.message.EcmrMessage;
import app.dispatch.message.FinishPlanningMessage;
import app.dispatch.message.LtcMessage;
import app.dispatch.message.SetDocumentMessage;
import app.dispatch.message.SetExtraInfoMessage;
import app.dispatch.message.SetHyperlinkMessage;
import app.dispatch.message.SetJobMessage;
import app.dispatch.message.SetPalletMessage;
import app.dispatch.message.SetPictureEditMessage;
import app.dispatch.message.SetPictureMessage;
import app.dispatch.message.SetProblemMessage;
import app.dispatch.message.SetProductMessage;
import app.dispatch.message.SetScanMessage;
import app.dispatch.message.SetShareMessage;
import app.dispatch.message.SetSignatureMessage;
import app.dispatch.message.SetTransactionMessage;
import app.dispatch.message.CopyBufToPlanMessage;

import util.ChildNodeIterator;
import com.galdavik.txflexapp.parsers.XmlParserBase;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import org.w3c.dom.Node;

public final class InstructionParser extends XmlParserBase implements NodeParser, EntryVisitor {
    /**
     * The child element being handled in the parseNode loop; every visit method and isNode read
     * it, so it only has a meaning while that loop runs.
     */
    public Node currentNode;
    /**
     * Collects MessageTitlePart text for an info message; null until visitInfoMessage first runs
     * in the current parseNode call, and reset to null at the start of each call.
     */
    public StringBuilder titleBuffer = null;
    /**
     * Collects MessageBodyPart text the same way as the title buffer and is read back by
     * BufferedVisitor after the last child.
     */
    public StringBuilder bodyBuffer = null;
    /**
     * Collects MessagePart text for a send-text entry; created on the first visitSendTextMessage
     * of a call and handed over by BufferedVisitor.
     */
    public StringBuilder messagePartBuffer = null;
    /**
     * Index for the next Choice element; -1 marks that no choice visitor has run yet in this
     * parseNode call, so visitChoice starts numbering at 0.
     */
    public int choiceIndex = -1;
    /**
     * Applied once per entry after all children; as an inner instance it reads this parser's
     * buffers, so it has to run before the next parseNode resets them.
     */
    public final BufferedVisitor defaultVisitor = new BufferedVisitor();

    /**
     * Handles names shared by the input-type entries and returns true when the node matched one,
     * so the caller stops checking; false leaves the node to the caller's own branches. Storage
     * becomes the start detail and DisplayFromStorage the end detail, both parsed as text buffers.
     */
    public static boolean applyCommon(Node node, ActivityEntry target) {
        if (nameEquals(node, "CanBeEmpty")) {
            target.setClosed(getBoolean(node));
            return true;
        } else if (handleShowOnLevels(node, target)) {
            return true;
        } else if (nameEquals(node, "Storage")) {
            target.setStartDetail(TextBufferParser.parseTextBuffer(node));
            return true;
        } else if (nameEquals(node, "DisplayFromStorage")) {
            target.setEndDetail(TextBufferParser.parseTextBuffer(node));
            return true;
        } else if (nameEquals(node, "ReportTypeInstruction")) {
            return true;
        } else if (nameEquals(node, "PlanningEntry")) {
            target.setKind(parsePlanningLevel(node));
            return true;
        } else if (nameEquals(node, "AutoSelect")) {
            target.setAutoClosed(getBoolean(node));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the Keyboard element's integer as the charset code; true means the node was consumed.
     */
    public static boolean readKeyboard(Node node, CharsetHolder target) {
        if (nameEquals(node, "Keyboard")) {
            target.setCharsetCode(getInteger(node));
            return true;
        } else {
            return false;
        }
    }

    /**
     * A Mask element is parsed by parseMask into a NamedRef and stored as the payload.
     */
    public static boolean handleMask(Node node, PayloadHolder target) {
        if (nameEquals(node, "Mask")) {
            target.setPayload(parseMask(node));
            return true;
        } else {
            return false;
        }
    }

    /**
     * The Mod97 element's boolean is stored through setHidden; true means the node was consumed.
     */
    public static boolean handleMod97(Node node, FlaggedPayload target) {
        if (nameEquals(node, "Mod97")) {
            target.setHidden(getBoolean(node));
            return true;
        } else {
            return false;
        }
    }

    /**
     * The Type element's integer is stored as the mode.
     */
    public static boolean handleType(Node node, ModeHolder target) {
        if (nameEquals(node, "Type")) {
            target.setMode(getInteger(node));
            return true;
        } else {
            return false;
        }
    }

    /**
     * The Scan element's boolean is stored as the optional flag.
     */
    public static boolean handleScan(Node node, OptionalHolder target) {
        if (nameEquals(node, "Scan")) {
            target.setOptional(getBoolean(node));
            return true;
        } else {
            return false;
        }
    }

    /**
     * For a ShowOnPlanning element, reads each child's boolean and applies it to the level flag
     * named by that child; levels with no child keep their current value, children with other
     * names have no effect, and the method returns true even when the element is empty.
     */
    public static boolean handleShowOnLevels(Node node, EntryPropertyHolder target) {
        if (nameEquals(node, "ShowOnPlanning")) {
            ChildNodeIterator iterator = new ChildNodeIterator(node);

            while (iterator.moveToNextElement()) {
                Node childNode = iterator.getCurrent();
                boolean value = getBoolean(childNode);

                if (nameEquals(childNode, "ShowOnTripLevel")) {
                    target.setShowOnTrip(value);
                }

                if (nameEquals(childNode, "ShowOnPlaceLevel")) {
                    target.setShowOnPlace(value);
                } else if (nameEquals(childNode, "ShowOnJobLevel")) {
                    target.setShowOnJob(value);
                } else if (nameEquals(childNode, "ShowOnProductLevel")) {
                    target.setShowOnProduct(value);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * TrueQP sets the jump target and FalseQP the else target, both parsed as instruction
     * references; other names return false so the caller can ignore them.
     */
    public static boolean handleQp(Node node, JumpOperation target) {
        if (nameEquals(node, "TrueQP")) {
            target.setJumpTarget(TextBufferParser.parseInstruction(node));
            return true;
        } else if (nameEquals(node, "FalseQP")) {
            target.setElseTarget(TextBufferParser.parseInstruction(node));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the element's integer code through PlanningTargetType.fromCode; what an unmapped code
     * gives depends on fromCode.
     */
    public static PlanningTargetType parsePlanningLevel(Node node) {
        return PlanningTargetType.fromCode(getInteger(node));
    }

    /**
     * Needs both a CompareMethod and a Storage child, otherwise the result is null; a Compare
     * element with only Storage gives null. If a child repeats, the last one wins.
     */
    public static TypedBuffer parseCompare(Node node) {
        ChildNodeIterator iterator = new ChildNodeIterator(node);
        BufferInfo storage = null;
        ComparisonOperator method = null;

        while (iterator.moveToNextElement()) {
            Node childNode = iterator.getCurrent();

            if (nameEquals(childNode, "CompareMethod")) {
                method = ComparisonOperator.fromCode(getInteger(childNode));
            } else if (nameEquals(childNode, "Storage")) {
                storage = TextBufferParser.parseTextBuffer(childNode);
            }
        }

        return (method == null || storage == null) ? null : new TypedBuffer(method, storage);
    }

    /**
     * Always returns a NamedRef: a missing TextID leaves -1 and a missing RegEx leaves null, so an
     * empty Mask element gives NamedRef(-1, null).
     */
    public static NamedRef parseMask(Node node) {
        ChildNodeIterator iterator = new ChildNodeIterator(node);
        long textId = -1;
        String regEx = null;

        while (iterator.moveToNextElement()) {
            Node childNode = iterator.getCurrent();

            if (nameEquals(childNode, "TextID")) {
                textId = getLong(childNode);
            } else if (nameEquals(childNode, "RegEx")) {
                regEx = getString(childNode);
            }
        }

        return new NamedRef(textId, regEx);
    }

    /**
     * Copies one Choice element's children onto a DriverActivity through its setters; the last
     * occurrence of a repeated name wins.
     */
    public static void readChoice(DriverActivity target, Node parent) {
        ChildNodeIterator iterator = new ChildNodeIterator(parent);

        while (iterator.moveToNextElement()) {
            Node childNode = iterator.getCurrent();

            if (nameEquals(childNode, "ChoiceDetailId")) {
                target.setTimestamp(getLong(childNode));
            } else if (nameEquals(childNode, "TextID")) {
                target.setDuration(getLong(childNode));
            } else if (nameEquals(childNode, "ExitRecursiveLoop")) {
                target.setPaused(getBoolean(childNode));
            } else if (nameEquals(childNode, "ISRef")) {
                target.setEventRef(TextBufferParser.parseInstruction(childNode));
            } else if (nameEquals(childNode, "AllowMultipleFeedbacks")) {
                target.setManual(getBoolean(childNode));
            } else if (nameEquals(childNode, "ShowOnScreen")) {
                target.setEnabled(getBoolean(childNode));
            } else if (nameEquals(childNode, "LinkedInstruction")) {
                // linked instructions are skipped
            } else if (nameEquals(childNode, "ShowIfBufferEmpty")) {
                target.setNeedsReview(getBoolean(childNode));
            } else if (nameEquals(childNode, "Storage")) {
                target.setDetail(TextBufferParser.parseTextBuffer(childNode));
            } else {
                // Every unmatched name lands here, and handleShowOnLevels ignores anything but
                // ShowOnPlanning, so unknown children are dropped without notice.
                handleShowOnLevels(childNode, target);
            }
        }
    }

    /**
     * Resets the per-entry state, then walks only the direct child elements. AlternativeTextIds
     * and TextID are read here for every entry type, and each other child is routed through accept
     * to the entry's own visit method. After the loop defaultVisitor applies the collected text.
     */
    @Override
    public void parseNode(TimedEntry target, Node contextNode) {
        // The fields outlive a call, so without this reset title text from the previous info
        // message would be prepended to the next one and choice numbering would go on from the
        // last entry.
        titleBuffer = null;
        bodyBuffer = null;
        messagePartBuffer = null;
        choiceIndex = -1;
        ChildNodeIterator iterator = new ChildNodeIterator(contextNode);

        while (iterator.moveToNextElement()) {
            currentNode = iterator.getCurrent();

            // AlternativeTextIds holds up to three ids; missing ones leave the target's fields as
            // they were.
            if (nameEquals(currentNode, "AlternativeTextIds")) {
                ChildNodeIterator nestedIterator = new ChildNodeIterator(currentNode);

                while (nestedIterator.moveToNextElement()) {
                    Node nestedNode = nestedIterator.getCurrent();

                    if (nameEquals(nestedNode, "TextIdPlace")) {
                        target.setLastUpdate(getLong(nestedNode));
                    } else if (nameEquals(nestedNode, "TextIdJob")) {
                        target.setElapsed(getLong(nestedNode));
                    } else if (nameEquals(nestedNode, "TextIdProduct")) {
                        target.setTotalTime(getLong(nestedNode));
                    }
                }
            } else if (nameEquals(currentNode, "TextID")) {
                // Read for every entry type; SetString entries reuse this value in
                // BufferedVisitor.
                target.setEndTime(getLong(currentNode));
            } else {
                // A visit method runs once per remaining child, so it has to test currentNode's
                // name rather than rely on child order.
                target.accept(this);
            }
        }

        // Runs after the loop even when no child matched, so every entry gets exactly one
        // finishing step per parseNode call.
        target.accept(defaultVisitor);
    }

    /**
     * ActionID and ActionType default to 0 and ACTIVITY when absent, so an ActionID of 12 alone
     * gives ActionRef(12, ACTIVITY).
     */
    @Override
    public void visitSetNextQp(SetNextQpOperation target) {
        if (this.isNode("NextQpActionId")) {
            int actionId = 0;
            RecordType type = RecordType.ACTIVITY;
            ChildNodeIterator iterator = new ChildNodeIterator(this.currentNode);

            while (iterator.moveToNextElement()) {
                Node node = iterator.getCurrent();

                if (nameEquals(node, "ActionID")) {
                    actionId = getInteger(node);
                } else if (nameEquals(node, "ActionType")) {
                    type = RecordType.fromCode(getInteger(node));
                }
            }

            target.setNextQp(new ActionRef(actionId, type));
        } else if (this.isNode("CancelCurrentQp")) {
            target.setEnabled(getBoolean(this.currentNode));
        }
    }

    @Override
    public void visitSetTransaction(SetTransactionMessage target) {
        // Each LTCRef adds one id, so repeated LTCRef elements accumulate in document order; the
        // other names below overwrite a single value, and the last one wins.
        if (this.isNode("LTCRef")) {
            target.addId(getLong(this.currentNode));
        } else if (this.isNode("other")) {
            // The other element is a nested block read by handleOtherText and only stored when it
            // carried a value.
            this.handleOtherText(target);
        } else if (this.isNode("CheckOffTemporary")) {
            target.setCancelled(getBoolean(this.currentNode));
        } else if (this.isNode("ShowCheckedOff")) {
            target.setRefunded(getBoolean(this.currentNode));
        } else if (this.isNode("StartRecord")) {
            target.setVoided(getBoolean(this.currentNode));
        } else if (this.isNode("OnSelectionQPRef")) {
            target.setPayment(TextBufferParser.parseInstruction(this.currentNode));
        } else if (this.isNode("OnOtherDescriptionQpRef")) {
            target.setChange(TextBufferParser.parseInstruction(this.currentNode));
        } else if (this.isNode("DisplayOther")) {
            target.setTipped(getBoolean(this.currentNode));
        } else if (this.isNode("Buffer")) {
            target.setReceipt(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("CheckMaxTime")) {
            target.setPrinted(getBoolean(this.currentNode));
        }
    }

    @Override
    public void visitSetPicture(SetPictureMessage target) {
        if (handlePlanning(this.currentNode, target)) {
            return;
        }
        if (handlePlanning(this.currentNode, target)) {
            return;
        }
        // After the Planning check, AutoSelect sets visibility and DisplayFromStorage the picture
        // buffer; any other name is ignored.
        if (this.isNode("AutoSelect")) {
            target.setVisible(getBoolean(this.currentNode));
        } else if (this.isNode("DisplayFromStorage")) {
            target.setPicture(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * Value is read as a double; Destination is the text buffer that receives it.
     */
    @Override
    public void visitSetNumber(SetNumberEntry target) {
        if (this.isNode("Value")) {
            target.setValue(getDouble(this.currentNode));
        } else if (this.isNode("Destination")) {
            target.setOutput(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * Source is the buffer operand; every other name goes to handleQp, which sets the branch
     * targets for TrueQP and FalseQP and ignores the rest.
     */
    @Override
    public void visitDecrementAndJump(DecrementAndJumpOperation target) {
        if (this.isNode("Source")) {
            target.setOperand(TextBufferParser.parseTextBuffer(this.currentNode));
        } else {
            handleQp(this.currentNode, target);
        }
    }

    /**
     * The helpers run in order, and the first that recognises the element ends the call, so a name
     * handled by an earlier helper never reaches the checks below.
     */
    @Override
    public void visitDateTime(DateTimeOperation target) {
        if (applyCommon(this.currentNode, target)) {
            return;
        }
        if (handleMod97(this.currentNode, target)) {
            return;
        }
        if (handleMask(this.currentNode, target)) {
            return;
        }
        if (this.isNode("ProposeTimeInAct")) {
            target.setShowDate(getBoolean(this.currentNode));
        } else if (this.isNode("ProposeCurrent")) {
            target.setShowTime(getBoolean(this.currentNode));
        } else if (this.isNode("PlanningEntry")) {
            target.setFormat(getInteger(this.currentNode));
        } else if (this.isNode("ConverttoUTC")) {
            target.setUtc(getBoolean(this.currentNode));
        }
    }

    /**
     * Level and ParentLevel both use the PlanningTargetType code mapping; SearchArguments may
     * repeat, and each one adds at most one search argument.
     */
    @Override
    public void visitLtc(LtcMessage target) {
        if (this.isNode("Level")) {
            target.setKind(parsePlanningLevel(this.currentNode));
        } else if (this.isNode("ParentLevel")) {
            target.setStatus(parsePlanningLevel(this.currentNode));
        } else if (this.isNode("LoadFinished")) {
            target.setFlagA(getBoolean(this.currentNode));
        } else if (this.isNode("ActionIDBased")) {
            target.setOrder(getInteger(this.currentNode));
        } else if (this.isNode("StartActionBased")) {
            target.setFlagB(getBoolean(this.currentNode));
        } else if (this.isNode("EndActionBased")) {
            target.setFlagC(getBoolean(this.currentNode));
        } else if (this.isNode("ClearBuffer")) {
            target.setFlagD(getBoolean(this.currentNode));
        } else if (this.isNode("SearchArguments")) {
            this.readSearchArguments(target);
        } else if (this.isNode("ResultCountStore")) {
            target.setContainer(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * Drops an argument whose column is UNKNOWN, which includes the case where no ColumnID was
     * read because UNKNOWN is the default; the storage buffer may still be null.
     */
    public final void addSearchArgument(LtcMessage target, PlanningField column, BufferInfo storage, ComparisonOperator compare) {
        if (!PlanningField.UNKNOWN.equals(column)) {
            target.addEntry(new SearchArgument(column, storage, compare));
        }
    }

    /**
     * Reads one SearchArguments element. When no Compare child is present the comparison stays
     * GREATER_THAN_OR_EQUAL_TO, so ColumnID plus Storage alone give a greater-or-equal argument.
     */
    public final void readSearchArguments(LtcMessage target) {
        BufferInfo storage = null;
        ComparisonOperator compare = ComparisonOperator.GREATER_THAN_OR_EQUAL_TO;
        PlanningField column = PlanningField.UNKNOWN;
        ChildNodeIterator iterator = new ChildNodeIterator(this.currentNode);

        while (iterator.moveToNextElement()) {
            Node node = iterator.getCurrent();

            if (nameEquals(node, "ColumnID")) {
                column = PlanningField.fromCode(getInteger(node));
            } else if (nameEquals(node, "Storage")) {
                storage = TextBufferParser.parseTextBuffer(node);
            } else if (nameEquals(node, "Compare")) {
                compare = ComparisonOperator.fromCode(getInteger(node));
            }
        }

        this.addSearchArgument(target, column, storage, compare);
    }

    /**
     * Title and body can be split over several parts, appended in document order; parts "Pal" and
     * "let" give "Pallet". The buffers exist once any child reached this method, so the finishing
     * step then sets both, using an empty string when no parts of that kind appeared.
     */
    @Override
    public void visitInfoMessage(InfoMessageOperation target) {
        if (this.titleBuffer == null) {
            this.titleBuffer = new StringBuilder();
        }

        if (this.bodyBuffer == null) {
            this.bodyBuffer = new StringBuilder();
        }

        if (this.isNode("MessageType")) {
            target.setMessageType(Severity.fromCode(getInteger(this.currentNode)));
        } else if (this.isNode("Visualization")) {
            target.setMessageLevel(DisplayMode.fromCode(getInteger(this.currentNode)));
        } else if (this.isNode("MessageTitlePart")) {
            this.titleBuffer.append(nodeToString(this.currentNode));
        } else if (this.isNode("MessageBodyPart")) {
            this.bodyBuffer.append(nodeToString(this.currentNode));
        }
    }

    /**
     * MessagePart elements are concatenated in document order; the text is only set on the entry
     * by BufferedVisitor after the last child.
     */
    @Override
    public void visitSendTextMessage(SendTextMessageOperation target) {
        if (this.messagePartBuffer == null) {
            this.messagePartBuffer = new StringBuilder();
        }

        if (this.isNode("SendMethod")) {
            target.setSendMode(ExecutionTrigger.fromCode(getInteger(this.currentNode)));
        } else if (this.isNode("MessagePart")) {
            this.messagePartBuffer.append(nodeToString(this.currentNode));
        }
    }

    /**
     * SingleItem is read as a long value, DisplayFromStorage as the target buffer and AutoSelect
     * as the enabled flag.
     */
    @Override
    public void visitSetDocValvono(SetDocValvonoOperation target) {
        if (this.isNode("SingleItem")) {
            target.setValvonoValue(getLong(this.currentNode));
        } else if (this.isNode("DisplayFromStorage")) {
            target.setTarget(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("AutoSelect")) {
            target.setEnabled(getBoolean(this.currentNode));
        }
    }

    /**
     * Same buffer and flag handling as visitSetDocValvono, without a SingleItem value.
     */
    @Override
    public void visitSetDocPicture(SetDocPictureOperation target) {
        if (this.isNode("DisplayFromStorage")) {
            target.setTarget(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("AutoSelect")) {
            target.setEnabled(getBoolean(this.currentNode));
        }
    }

    /**
     * Only TrailerSourceBuffer is read; all other children of a plain question are ignored.
     */
    @Override
    public void visitQuestion(Question target) {
        if (this.isNode("TrailerSourceBuffer")) {
            target.setOperand(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * ISRef and other are both parsed as instruction references into separate fields.
     */
    @Override
    public void visitTrailerQuestion(TrailerQuestion target) {
        if (this.isNode("TrailerDestinationBuffer")) {
            target.setOutput(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("ISRef")) {
            target.setInstructionReference(TextBufferParser.parseInstruction(this.currentNode));
        } else if (this.isNode("other")) {
            target.setOther(TextBufferParser.parseInstruction(this.currentNode));
        }
    }

    /**
     * Planning is tried first through handlePlanning; then SingleItem gives the link id and
     * SelectMethod a RequirementLevel code.
     */
    @Override
    public void visitSetHyperlink(SetHyperlinkMessage target) {
        if (handlePlanning(this.currentNode, target)) {
            return;
        }
        if (this.isNode("SingleItem")) {
            target.setLinkId(getLong(this.currentNode));
        } else if (this.isNode("SelectMethod")) {
            target.setMode(RequirementLevel.fromCode(getInteger(this.currentNode)));
        }
    }

    /**
     * Same pattern as visitSetHyperlink, storing the share id and share mode.
     */
    @Override
    public void visitSetShare(SetShareMessage target) {
        if (handlePlanning(this.currentNode, target)) {
            return;
        }
        if (this.isNode("SingleItem")) {
            target.setShareId(getLong(this.currentNode));
        } else if (this.isNode("SelectMethod")) {
            target.setShareMode(RequirementLevel.fromCode(getInteger(this.currentNode)));
        }
    }

    /**
     * After Planning, SingleItem gives the problem id, AutoSelect the solved flag and
     * DisplayFromStorage the problem buffer.
     */
    @Override
    public void visitSetProblem(SetProblemMessage target) {
        if (handlePlanning(this.currentNode, target)) {
            return;
        }
        if (this.isNode("SingleItem")) {
            target.setProblemId(getLong(this.currentNode));
        } else if (this.isNode("AutoSelect")) {
            target.setSolved(getBoolean(this.currentNode));
        } else if (this.isNode("DisplayFromStorage")) {
            target.setProblem(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * ShowOnPlanning is handled first; ReportType and SelectMethod are code mappings, and
     * PlanningEntry uses the planning-level mapping.
     */
    @Override
    public void visitDocumentSession(DocumentSession target) {
        if (handleShowOnLevels(this.currentNode, target)) {
            return;
        }
        if (this.isNode("ReportType")) {
            target.setAssignment(AssignmentType.fromCode(getInteger(this.currentNode)));
        } else if (this.isNode("ISRef")) {
            target.setDocument(TextBufferParser.parseInstruction(this.currentNode));
        } else if (this.isNode("SelectMethod")) {
            target.setStatus(Cardinality.fromCode(getInteger(this.currentNode)));
        } else if (this.isNode("PlanningEntry")) {
            target.setMode(parsePlanningLevel(this.currentNode));
        }
    }

    /**
     * After Planning, load and unload each have their own display buffer.
     */
    @Override
    public void visitSetPallet(SetPalletMessage target) {
        if (handlePlanning(this.currentNode, target)) {
            return;
        }
        if (this.isNode("SingleItem")) {
            target.setPalletId(getLong(this.currentNode));
        } else if (this.isNode("AutoSelect")) {
            target.setFlag(getBoolean(this.currentNode));
        } else if (this.isNode("DisplayFromStorageLoad")) {
            target.setContainerA(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("DisplayFromStorageUnload")) {
            target.setContainerB(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * Same pattern as visitSetDocument: id, flag and one display buffer.
     */
    @Override
    public void visitSetExtraInfo(SetExtraInfoMessage target) {
        if (handlePlanning(this.currentNode, target)) {
            return;
        }
        if (this.isNode("SingleItem")) {
            target.setInfoId(getLong(this.currentNode));
        } else if (this.isNode("AutoSelect")) {
            target.setFlag(getBoolean(this.currentNode));
        } else if (this.isNode("DisplayFromStorage")) {
            target.setContainer(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * After Planning, SingleItem gives the document id, AutoSelect the flag and DisplayFromStorage
     * the container buffer.
     */
    @Override
    public void visitSetDocument(SetDocumentMessage target) {
        if (handlePlanning(this.currentNode, target)) {
            return;
        }
        if (this.isNode("SingleItem")) {
            target.setDocumentId(getLong(this.currentNode));
        } else if (this.isNode("AutoSelect")) {
            target.setFlag(getBoolean(this.currentNode));
        } else if (this.isNode("DisplayFromStorage")) {
            target.setContainer(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * Same pattern as visitSetDocument, storing the picture id.
     */
    @Override
    public void visitSetPictureEdit(SetPictureEditMessage target) {
        if (handlePlanning(this.currentNode, target)) {
            return;
        }
        if (this.isNode("SingleItem")) {
            target.setPictureId(getLong(this.currentNode));
        } else if (this.isNode("AutoSelect")) {
            target.setFlag(getBoolean(this.currentNode));
        } else if (this.isNode("DisplayFromStorage")) {
            target.setContainer(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * Shared names go through applyCommon first; each Parameter element then adds one key and
     * buffer pair.
     */
    @Override
    public void visitEcmr(EcmrMessage target) {
        if (applyCommon(this.currentNode, target)) {
            return;
        }
        if (this.isNode("Parameter")) {
            this.readParameters(target, this.currentNode);
        }
    }

    /**
     * Adds a payload for every Parameter element, even when Key and Storage are both absent and
     * its fields stay unset.
     */
    public final void readParameters(EcmrMessage target, Node parent) {
        ChildNodeIterator iterator = new ChildNodeIterator(parent);
        ParcelablePayload payload = new ParcelablePayload();

        while (iterator.moveToNextElement()) {
            Node node = iterator.getCurrent();

            if (nameEquals(node, "Key")) {
                payload.setText(getString(node));
            } else if (nameEquals(node, "Storage")) {
                payload.setItem(TextBufferParser.parseTextBuffer(node));
            }
        }

        target.addItem(payload);
    }

    /**
     * Delegates to visitChoice, so a scan-state entry shares choice handling and numbering with
     * plain choice entries.
     */
    @Override
    public void visitScanState(ScanStateSession target) {
        this.visitChoice(target);
    }

    /**
     * Setting the index to 0 here keeps -1 as the marker that no choice entry was visited. The
     * index only advances after a Choice element is stored, so choices are numbered by their
     * position among Choice elements alone.
     */
    @Override
    public void visitChoice(ChoiceOperation target) {
        if (this.choiceIndex < 0) {
            this.choiceIndex = 0;
        }
        if (applyCommon(this.currentNode, target)) {
            return;
        }
        if (this.isNode("RecursiveLoop")) {
            target.setValid(getBoolean(this.currentNode));
        } else if (this.isNode("ReportType")) {
            target.setChoiceStatus(AssignmentType.fromCode(getInteger(this.currentNode)));
        } else if (this.isNode("Choice")) {
            // Each DriverActivity receives its parent entry and position; the third Choice element
            // gets index 2.
            DriverActivity choice = new DriverActivity(target, this.choiceIndex);

            readChoice(choice, this.currentNode);
            target.addChoice(choice);
            this.choiceIndex++;
        }
    }

    /**
     * View is read as an integer view index; other children are ignored.
     */
    @Override
    public void visitSetNextView(SetNextViewOperation target) {
        if (this.isNode("View")) {
            target.setViewIndex(getInteger(this.currentNode));
        }
    }

    /**
     * SourceFromISCONFIG when true, ColumnID and UsedDelimiter all write the state, so the last of
     * them in document order decides it; SourceFromISCONFIG false writes nothing.
     */
    @Override
    public void visitCopyPlanToBuf(CopyPlanToBufMessage target) {
        if (this.isNode("PlanningLevel")) {
            target.setKind(parsePlanningLevel(this.currentNode));
        } else if (this.isNode("SourceFromISCONFIG")) {
            if (getBoolean(this.currentNode)) {
                target.setState(PlanningField.CONFIG);
            }
        } else if (this.isNode("ColumnID")) {
            target.setState(PlanningField.fromCode(getInteger(this.currentNode)));
        } else if (this.isNode("Destination")) {
            target.setOutput(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("CommentPartID")) {
            target.setSlot(getInteger(this.currentNode));
        } else if (this.isNode("UsedDelimiter")) {
            // The delimiter text is stored and the state set to COMMENT; CommentPartID selects the
            // slot.
            target.setText(getString(this.currentNode));
            target.setState(PlanningField.COMMENT);
        }
    }

    /**
     * ShowOnPlanning is handled first; ISRef is the only other name read.
     */
    @Override
    public void visitSignatureSession(SignatureSession target) {
        if (handleShowOnLevels(this.currentNode, target)) {
            return;
        }
        if (this.isNode("ISRef")) {
            target.setDocument(TextBufferParser.parseInstruction(this.currentNode));
        }
    }

    /**
     * Planning is read here as a plain integer quantity, not as the ItemViewMode code that
     * handlePlanning reads.
     */
    @Override
    public void visitSetProduct(SetProductMessage target) {
        if (this.isNode("RecursiveLoop")) {
            target.setActive(getBoolean(this.currentNode));
        } else if (this.isNode("ISRef")) {
            target.setProduct(TextBufferParser.parseInstruction(this.currentNode));
        } else if (this.isNode("Planning")) {
            target.setQuantity(getInteger(this.currentNode));
        } else if (this.isNode("ScannableViaDedicatedScanner")) {
            target.setDiscounted(getBoolean(this.currentNode));
        }
    }

    /**
     * As in visitSetProduct, Planning is a plain integer, stored as the count.
     */
    @Override
    public void visitSetJob(SetJobMessage target) {
        if (this.isNode("RecursiveLoop")) {
            target.setFlag(getBoolean(this.currentNode));
        } else if (this.isNode("ISRef")) {
            target.setJob(TextBufferParser.parseInstruction(this.currentNode));
        } else if (this.isNode("Planning")) {
            target.setCount(getInteger(this.currentNode));
        }
    }

    /**
     * Only the Planning element applies to this entry type.
     */
    @Override
    public void visitSetScan(SetScanMessage target) {
        handlePlanning(this.currentNode, target);
    }

    /**
     * Only the Planning element applies to this entry type.
     */
    @Override
    public void visitSetSignature(SetSignatureMessage target) {
        handlePlanning(this.currentNode, target);
    }

    /**
     * Maps the Planning code through ItemViewMode into the status; true means consumed. It reads
     * only the node passed in, not the parser's fields.
     */
    public final boolean handlePlanning(Node node, ActionMessage target) {
        if (nameEquals(node, "Planning")) {
            target.setStatus(ItemViewMode.fromCode(getInteger(node)));
            return true;
        } else {
            return false;
        }
    }

    /**
     * SystemParameter is a ReportParameter code; Destination is the buffer that receives the
     * value.
     */
    @Override
    public void visitCopySystemToBuf(CopySystemToBufOperation target) {
        if (this.isNode("SystemParameter")) {
            target.setTimeFormat(ReportParameter.fromCode(getInteger(this.currentNode)));
        } else if (this.isNode("Destination")) {
            target.setOutput(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * The Length element is stored as the end index; the string id is filled after the last child
     * by BufferedVisitor.
     */
    @Override
    public void visitSetString(SetStringEntry target) {
        if (this.isNode("DestinationIndex")) {
            target.setTargetIndex(getInteger(this.currentNode));
        } else if (this.isNode("StartIndex")) {
            target.setStartIndex(getInteger(this.currentNode));
        } else if (this.isNode("Length")) {
            target.setEndIndex(getInteger(this.currentNode));
        }
    }

    /**
     * The number-based variant: StartIndexNum and LengthNum are read as integers into start and
     * end index.
     */
    @Override
    public void visitCopyString(CopyStringEntry target) {
        if (this.isNode("SourceIndex")) {
            target.setSourceIndex(getInteger(this.currentNode));
        } else if (this.isNode("DestinationIndex")) {
            target.setTargetIndex(getInteger(this.currentNode));
        } else if (this.isNode("StartIndexNum")) {
            target.setStartIndex(getInteger(this.currentNode));
        } else if (this.isNode("LengthNum")) {
            target.setEndIndex(getInteger(this.currentNode));
        }
    }

    /**
     * The buffer-based variant: StartIndexBuf and LengthBuf are read as integers into the same
     * fields as in visitCopyString.
     */
    @Override
    public void visitCopyStringVar(CopyStringVarEntry target) {
        if (this.isNode("SourceIndex")) {
            target.setSourceIndex(getInteger(this.currentNode));
        } else if (this.isNode("DestinationIndex")) {
            target.setTargetIndex(getInteger(this.currentNode));
        } else if (this.isNode("StartIndexBuf")) {
            target.setStartIndex(getInteger(this.currentNode));
        } else if (this.isNode("LengthBuf")) {
            target.setEndIndex(getInteger(this.currentNode));
        }
    }

    /**
     * Two source indexes and a destination index; SourceIndex2 gives the second operand.
     */
    @Override
    public void visitAddString(AddStringEntry target) {
        if (this.isNode("SourceIndex")) {
            target.setFirstIndex(getInteger(this.currentNode));
        } else if (this.isNode("SourceIndex2")) {
            target.setSecondIndex(getInteger(this.currentNode));
        } else if (this.isNode("DestinationIndex")) {
            target.setResultIndex(getInteger(this.currentNode));
        }
    }

    /**
     * Operation is an ArithmeticOperator code; the two sources and the destination are text
     * buffers.
     */
    @Override
    public void visitNumericOperation(NumericOperationEntry target) {
        if (this.isNode("Operation")) {
            target.setOperator(ArithmeticOperator.fromCode(getInteger(this.currentNode)));
        } else if (this.isNode("Source1")) {
            target.setFirstOperand(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("Source2")) {
            target.setSecondOperand(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("Destination")) {
            target.setOutput(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * Source and Destination are both parsed as text buffers.
     */
    @Override
    public void visitCopyNumber(CopyNumberEntry target) {
        if (this.isNode("Source")) {
            target.setOperand(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("Destination")) {
            target.setOutput(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * Same mapping as visitCopyNumber: operand buffer and output buffer.
     */
    @Override
    public void visitConvert(ConvertEntry target) {
        if (this.isNode("Source")) {
            target.setOperand(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("Destination")) {
            target.setOutput(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * Five helpers are tried in order and the first match ends the call; Trailer is read only when
     * none of them recognised the element.
     */
    @Override
    public void visitAlphanumeric(AlphanumericOperation target) {
        if (applyCommon(this.currentNode, target)) {
            return;
        }
        if (handleMod97(this.currentNode, target)) {
            return;
        }
        if (handleScan(this.currentNode, target)) {
            return;
        }
        if (readKeyboard(this.currentNode, target)) {
            return;
        }
        if (handleMask(this.currentNode, target)) {
            return;
        }
        if (this.isNode("Trailer")) {
            target.setInputType(CouplingMode.fromCode(getInteger(this.currentNode)));
        }
    }

    /**
     * Shared names go through the three helpers first; the remaining names set the number limits
     * and the comparison.
     */
    @Override
    public void visitNumeric(NumericOperation target) {
        if (applyCommon(this.currentNode, target)) {
            return;
        }
        if (handleMod97(this.currentNode, target)) {
            return;
        }
        if (handleScan(this.currentNode, target)) {
            return;
        }
        if (this.isNode("CanBeZero")) {
            target.setZeroPadded(getBoolean(this.currentNode));
        } else if (this.isNode("CanBeNegativ")) {
            target.setNegativeAllowed(getBoolean(this.currentNode));
        } else if (this.isNode("Numbers")) {
            target.setIntegerDigits(getInteger(this.currentNode));
        } else if (this.isNode("Decimals")) {
            target.setDecimalDigits(getInteger(this.currentNode));
        } else if (this.isNode("Compare")) {
            // The format info becomes null when Compare lacks CompareMethod or Storage, replacing
            // any earlier value.
            target.setFormatInfo(parseCompare(this.currentNode));
        }
    }

    /**
     * Mask and Type go through the helpers; the two Store elements are parsed as text buffers.
     */
    @Override
    public void visitScanNfc(ScanNfcOperation target) {
        if (handleMask(this.currentNode, target)) {
            return;
        }
        if (handleType(this.currentNode, target)) {
            return;
        }
        if (this.isNode("StoreScanCount")) {
            target.setReadTarget(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("StoreScans")) {
            target.setWriteTarget(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }

    /**
     * A literal CompareValue and a CompareBuffer can both be set; every other name goes to
     * handleQp for the branch targets.
     */
    @Override
    public void visitCompareAndJump(CompareAndJumpOperation target) {
        if (this.isNode("Source")) {
            target.setOperand(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("CompareMethod")) {
            target.setComparison(ComparisonOperator.fromCode(getInteger(this.currentNode)));
        } else if (this.isNode("CompareValue")) {
            target.setCompareValue(getString(this.currentNode));
        } else if (this.isNode("CompareBuffer")) {
            target.setCompareOperand(TextBufferParser.parseTextBuffer(this.currentNode));
        } else {
            handleQp(this.currentNode, target);
        }
    }

    /**
     * As in visitCopyPlanToBuf, the last of SourceFromISCONFIG(true) and ColumnID in document
     * order decides the state.
     */
    @Override
    public void visitCopyBufToPlan(CopyBufToPlanMessage target) {
        // TextFix is read as a long into the time field, before the source and planning checks.
        if (this.isNode("TextFix")) {
            target.setTime(getLong(this.currentNode));
        } else if (this.isNode("Source")) {
            target.setOperand(TextBufferParser.parseTextBuffer(this.currentNode));
        } else if (this.isNode("PlanningLevel")) {
            target.setKind(parsePlanningLevel(this.currentNode));
        } else if (this.isNode("SourceFromISCONFIG")) {
            if (getBoolean(this.currentNode)) {
                target.setState(PlanningField.CONFIG);
            }
        } else if (this.isNode("ColumnID")) {
            target.setState(PlanningField.fromCode(getInteger(this.currentNode)));
        }
    }

    /**
     * A list question takes nothing from its children here; only the id elements read in parseNode
     * apply to it.
     */
    @Override
    public void visitListQuestion(ListQuestion target) {
    }

    /**
     * Delegates to visitChoice, sharing choice handling and numbering.
     */
    @Override
    public void visitChoiceVar(ChoiceVarOperation target) {
        this.visitChoice(target);
    }

    /**
     * Runs once for every child not handled in parseNode, so an entry with three such children
     * logs three lines; nothing is stored.
     */
    @Override
    public void visitUnspecified(UnspecifiedOperation target) {
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.IS, "Unsupported entry: " + target.getTypeName() + " (type: " + target.getType() + ")");
    }

    /**
     * Reads the other block: a RegEx child is parsed as a whole mask block and ISRef as an
     * instruction reference; the last occurrence of each wins.
     */
    public final void handleOtherText(SetTransactionMessage target) {
        ChildNodeIterator iterator = new ChildNodeIterator(this.currentNode);
        long textId = -1;
        NamedRef mask = null;
        EventRef instruction = null;

        while (iterator.moveToNextElement()) {
            Node node = iterator.getCurrent();

            if (nameEquals(node, "TextID")) {
                textId = getLong(node);
            } else if (nameEquals(node, "RegEx")) {
                mask = parseMask(node);
            } else if (nameEquals(node, "ISRef")) {
                instruction = TextBufferParser.parseInstruction(node);
            }
        }

        this.addOtherIfSet(target, textId, mask, instruction);
    }

    /**
     * -1 marks a missing text id, so a block with only ISRef gives CardInfo(-1, null, ref), while
     * an empty block leaves the card unchanged; an explicit TextID of -1 counts as missing.
     */
    public final void addOtherIfSet(SetTransactionMessage target, long textId, NamedRef mask, EventRef instruction) {
        if ((textId != -1) || (mask != null) || (instruction != null)) {
            target.setCard(new CardInfo(textId, mask, instruction));
        }
    }

    /**
     * Compares the name of the child currently being visited; every visit method uses it to pick
     * its branch.
     */
    public final boolean isNode(String nodeType) {
        return nameEquals(this.currentNode, nodeType);
    }

    // Applied after all child nodes were read; hands over text collected from split message parts.
    public class BufferedVisitor implements EntryVisitor {
        /**
         * Most entry types need no finishing step, so their methods here do nothing.
         */
        @Override
        public void visitSetTransaction(SetTransactionMessage target) {
        }

        @Override
        public void visitSetPicture(SetPictureMessage target) {
        }

        @Override
        public void visitDateTime(DateTimeOperation target) {
        }

        @Override
        public void visitSetDocPicture(SetDocPictureOperation target) {
        }

        @Override
        public void visitQuestion(Question target) {
        }

        @Override
        public void visitSetNextView(SetNextViewOperation target) {
        }

        @Override
        public void visitCopySystemToBuf(CopySystemToBufOperation target) {
        }

        /**
         * A null buffer means no child reached visitInfoMessage in this call, so code and text
         * keep their previous values.
         */
        @Override
        public void visitInfoMessage(InfoMessageOperation target) {
            if (InstructionParser.this.titleBuffer != null) {
                target.setMessageCode(InstructionParser.this.titleBuffer.toString());
            }

            if (InstructionParser.this.bodyBuffer != null) {
                target.setMessageText(InstructionParser.this.bodyBuffer.toString());
            }
        }

        @Override
        public void visitSetSignature(SetSignatureMessage target) {
        }

        @Override
        public void visitNumeric(NumericOperation target) {
        }

        @Override
        public void visitScanState(ScanStateSession target) {
        }

        @Override
        public void visitSetHyperlink(SetHyperlinkMessage target) {
        }

        @Override
        public void visitCopyPlanToBuf(CopyPlanToBufMessage target) {
        }

        @Override
        public void visitSetJob(SetJobMessage target) {
        }

        @Override
        public void visitSetNumber(SetNumberEntry target) {
        }

        @Override
        public void visitSetDocValvono(SetDocValvonoOperation target) {
        }

        @Override
        public void visitDecrementAndJump(DecrementAndJumpOperation target) {
        }

        @Override
        public void visitConvert(ConvertEntry target) {
        }

        @Override
        public void visitSetShare(SetShareMessage target) {
        }

        @Override
        public void visitSetNextQp(SetNextQpOperation target) {
        }

        @Override
        public void visitNumericOperation(NumericOperationEntry target) {
        }

        @Override
        public void visitSetPallet(SetPalletMessage target) {
        }

        @Override
        public void visitSetProduct(SetProductMessage target) {
        }

        @Override
        public void visitSetString(SetStringEntry target) {
            // Runs after all children, so the TextID read as the end time becomes the string id once the indexes have
            // been read.
            target.setStringId(target.getEndTime());
        }

        @Override
        public void visitTrailerQuestion(TrailerQuestion target) {
        }

        @Override
        public void visitChoiceVar(ChoiceVarOperation target) {
        }

        @Override
        public void visitCopyString(CopyStringEntry target) {
        }

        @Override
        public void visitScanNfc(ScanNfcOperation target) {
        }

        @Override
        public void visitCopyBufToPlan(CopyBufToPlanMessage target) {
        }

        @Override
        public void visitAddString(AddStringEntry target) {
        }

        @Override
        public void visitCompareAndJump(CompareAndJumpOperation target) {
        }

        @Override
        public void visitSetProblem(SetProblemMessage target) {
        }

        @Override
        public void visitCopyStringVar(CopyStringVarEntry target) {
        }

        @Override
        public void visitLtc(LtcMessage target) {
        }

        @Override
        public void visitChoice(ChoiceOperation target) {
        }

        @Override
        public void visitAlphanumeric(AlphanumericOperation target) {
        }

        @Override
        public void visitSetExtraInfo(SetExtraInfoMessage target) {
        }

        @Override
        public void visitUnspecified(UnspecifiedOperation target) {
        }

        @Override
        public void visitSetPictureEdit(SetPictureEditMessage target) {
        }

        @Override
        public void visitDocumentSession(DocumentSession target) {
        }

        @Override
        public void visitCopyNumber(CopyNumberEntry target) {
        }

        @Override
        public void visitSignatureSession(SignatureSession target) {
        }

        @Override
        public void visitListQuestion(ListQuestion target) {
        }

        /**
         * Sets the concatenated MessagePart text; null means no child reached visitSendTextMessage
         * in this call.
         */
        @Override
        public void visitSendTextMessage(SendTextMessageOperation target) {
            if (InstructionParser.this.messagePartBuffer != null) {
                target.setText(InstructionParser.this.messagePartBuffer.toString());
            }
        }

        @Override
        public void visitFinishPlanning(FinishPlanningMessage target) {
        }

        @Override
        public void visitSetDocument(SetDocumentMessage target) {
        }

        @Override
        public void visitEcmr(EcmrMessage target) {
        }

        @Override
        public void visitStringLength(StringLengthEntry target) {
        }

        @Override
        public void visitSetScan(SetScanMessage target) {
        }
    }

    /**
     * PlanningLevel uses the planning-level mapping; the two Finish elements set independent
     * flags.
     */
    @Override
    public void visitFinishPlanning(FinishPlanningMessage target) {
        if (this.isNode("PlanningLevel")) {
            target.setKind(parsePlanningLevel(this.currentNode));
        } else if (this.isNode("FinishCurrentSelected")) {
            target.setFlagA(getBoolean(this.currentNode));
        } else if (this.isNode("FinishTemporaryFinishedRecords")) {
            target.setFlagB(getBoolean(this.currentNode));
        }
    }

    /**
     * SourceIndex is read as an integer; Destination is the buffer that receives the length.
     */
    @Override
    public void visitStringLength(StringLengthEntry target) {
        if (this.isNode("SourceIndex")) {
            target.setSourceIndex(getInteger(this.currentNode));
        } else if (this.isNode("Destination")) {
            target.setOutput(TextBufferParser.parseTextBuffer(this.currentNode));
        }
    }
}
