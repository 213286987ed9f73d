package app.planning.adapter;

import app.form.visitor.AnswerListener;
import app.form.entry.CancelCurrentQpData;
import app.form.entry.DoubleData;
import app.form.entry.EmptyData;
import app.form.entry.FormattedTextData;
import app.form.entry.HiddenStringData;
import app.form.entry.IntData;
import app.form.entry.JumpData;
import app.form.entry.LinkClickedData;
import app.form.entry.SelectedChoiceData;
import app.form.entry.Document2;
import app.form.entry.Remark;
import app.form.entry.TagList;
import app.form.entry.SelectedJob;
import app.form.entry.IntRange;
import app.form.entry.PictureList;
import app.form.entry.MapRecord;
import app.form.entry.ProblemReport;
import app.form.entry.SelectedProduct;
import app.form.entry.ProductScan;
import app.form.entry.NfcScan;
import app.form.entry.SignatureRecord;
import app.form.entry.LocationRecord;
import app.form.entry.TextRecord;
import app.form.entry.TrailerSelection;
import app.form.event.ChoiceOperation;
import app.form.event.ScanNfcOperation;
import app.form.model.ScanMode;
import app.protocol.model.BufferInfo;
import app.protocol.model.DriverActivity;
import app.protocol.model.TimedEntry;
import app.questionpath2.QuestionPathFeedback;
import app.form.provider.ActionListener;
import app.ui.KeyboardHost;
import app.ui.ResourceContext;
import app.ui.StringLookup;
import app.util.TextUtility;
import util.SpannableBuilder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogMessageCreatorKt;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.List;

/**
 * Turns the answer of a question path into one PlanningItem for the overview. Each visit method
 * stores its item in result, and createOverview returns it. Visits that set nothing leave result
 * null, so nothing is shown for that answer.
 */
public final class QuestionPathOverviewDataCreator implements AnswerListener {
    public final ResourceContext context;
    public final StringLookup translator;
    public final KeyboardHost themeProvider;
    public final ActionListener resourceCache;
    public QuestionPathFeedback questionPath;
    public PlanningItem result;


    public QuestionPathOverviewDataCreator(ResourceContext context, StringLookup translator, KeyboardHost themeProvider, ActionListener resourceCache) {
        this.context = context;
        this.translator = translator;
        this.themeProvider = themeProvider;
        this.resourceCache = resourceCache;

    }

    /**
     * Returns null when the path is null, when the answer is missing or empty, or when the visited
     * answer type builds no item. Not safe to share between threads, because questionPath and
     * result are instance state that each call overwrites.
     */
    public PlanningItem createOverview(QuestionPathFeedback questionPath) {
        // Cleared first so an item from an earlier call is never returned for this path.
        this.result = null;
        if (questionPath == null) return null;
        this.questionPath = questionPath;

        // Only logs here. A problem found in the path does not stop the overview from being built.
        String logMessagePart = LogMessageCreatorKt.getLogMessageForQPathProblemOrNull(questionPath);
        if (logMessagePart != null) {
            LogUtility.log("QuestionPathOverviewDataCreator", LogLevel.LOGLEVEL_NORMAL, LogType.QP, logMessagePart);
        }

        // the answer calls back one of the visit methods below, which sets result
        if (questionPath.getAnswer() != null && !questionPath.getAnswer().isEmpty()) {
            questionPath.getAnswer().accept(this);
        }
        return result;
    }

    /**
     * A null or empty list gives "" rather than null. With onlyFirst, only element 0 is returned,
     * so ["a","b"] gives "a". Otherwise the result is "a - b".
     */
    public final String joinLines(List<String> entriesToJoin, boolean onlyFirst) {
        if (entriesToJoin == null || entriesToJoin.isEmpty()) {
            return "";
        }
        if (onlyFirst) {
            return entriesToJoin.get(0);
        } else {
            return TextUtility.joinWithSeparator(entriesToJoin, " - ");
        }
    }

    /**
     * Every title is the end time of the current entry, formatted by the translator. It assumes
     * questionPath was set by createOverview and has a current entry.
     */
    public final String getQuestionTitle() {
        TimedEntry title = questionPath.getCurrentEntry();
        return translator.formatTimestamp(title.getEndTime());
    }

    @Override
    public void visitSignatureRecord(SignatureRecord question) {

        String title = getQuestionTitle();
        SpannableStringBuilder details = new SpannableStringBuilder();

        // The check mark is added before anything else, so it leads the details text.
        boolean signed = question.isSigned();
        boolean hasOtherInformation = false;
        if (signed) {
            details.append("\u2713").append(" ");
        }

        String data = question.getData();
        if (data != null && !data.isEmpty()) {
            details.append(context.getCurrentContext().getString(R.string.sw_signed_by)).append(": ").append(data);
            // Records that text is already present, so the feedback part below is joined with a "
            // - " separator only when needed.
            hasOtherInformation = true;
        }

        int iconResourceId = 0;
        // Stroke counts 0, 1 and 2 map to the sad, neutral and happy icons. Any other value is
        // logged and leaves iconResourceId at 0, which skips the whole feedback part.
        switch (question.getStrokes()) {
            case 0:
                iconResourceId = R.drawable.ic_sad;
                break;
            case 2:
                iconResourceId = R.drawable.ic_happy;
                break;
            case 1:
                iconResourceId = R.drawable.ic_neutral;
                break;
            default:
                Log.e("QuestionPathOverviewDataCreator", "Customer Signature Rating we don't handle: " + question.getStrokes());
        }
        if (iconResourceId != 0) {
            if (hasOtherInformation) {
                details.append(" - ");
            }
            details.append(context.getCurrentContext().getString(R.string.txflex_feedback)).append(": ");
            TextUtility.appendTintedIcon(context.getCurrentContext(), details, iconResourceId, themeProvider.getThemeColorCompat());
        }

        this.result = new PlanningItem(title, details, questionPath.isVisible(), true);
    }

    @Override
    public void visitFormattedTextData(FormattedTextData formattedTextData) {
        // The items become the title and the alternative items become the details. No result is
        // set when the title is null or empty, so the entry stays hidden.
        Spannable title = SpannableBuilder.buildSpannableFromParts(formattedTextData.getItems());
        Spannable details = SpannableBuilder.buildSpannableFromParts(formattedTextData.getAlternativeItems());
        if (title != null && !title.toString().isEmpty()) {
            this.result = new PlanningItem(title, details, questionPath.isVisible(), true);
        }
    }

    @Override
    public void visitHiddenStringData(HiddenStringData emptyData) {

    }

    @Override
    public void visitProblemReport(ProblemReport problemList) {
        String title = getQuestionTitle();
        // isResolved picks the joinLines mode. A resolved report shows only its first problem,
        // otherwise all problems are joined.
        String labels = joinLines(problemList.getProblems(), problemList.isResolved());
        this.result = new PlanningItem(title, labels, questionPath.isVisible(), true);
    }

    @Override
    public void visitLocationRecord(LocationRecord locationQuestion) {
        this.result = new PlanningItem(getQuestionTitle(), locationQuestion.getLabel(), questionPath.isVisible(), true);
    }

    @Override
    public void visitMapRecord(MapRecord mapRecord) {
        String name = mapRecord.getName();
        // A null name leaves result null. An empty name still produces an item.
        if (name != null) {
            this.result = new PlanningItem(getQuestionTitle(), name, questionPath.isVisible(), true);
        }
    }

    @Override
    public void visitProductScan(ProductScan pickingQuestion) {
        // Builds icon + scan index, icon + quantity, icon + lot, separated by " - ". For example
        // 3, 10 and 7 give "[i] 3 - [i] 10 - [i] 7".
        SpannableStringBuilder details = new SpannableStringBuilder();
        TextUtility.appendTintedIcon(context.getCurrentContext(), details, R.drawable.ic_question_type_boxes, themeProvider.getThemeColorCompat());
        details.append(" ").append(String.valueOf(pickingQuestion.getScanIndex())).append(" - ");

        TextUtility.appendTintedIcon(context.getCurrentContext(), details, R.drawable.ic_question_type_quantity, themeProvider.getThemeColorCompat());
        details.append(" ").append(String.valueOf(pickingQuestion.getQuantity())).append(" - ");

        TextUtility.appendTintedIcon(context.getCurrentContext(), details, R.drawable.ic_question_type_box_number, themeProvider.getThemeColorCompat());
        details.append(" ").append(String.valueOf(pickingQuestion.getLot()));

        this.result = new PlanningItem(getQuestionTitle(), details, questionPath.isVisible(), true);
    }

    @Override
    public void visitDocument(Document2 truckLoadQuestion) {
        String title = getQuestionTitle();
        StringBuilder description = new StringBuilder();
        String product = truckLoadQuestion.getPath();
        // The path prefix is optional, but the page-number part is always appended, so the
        // description is never empty.
        if (product != null) {
            description.append(product).append(" - ");
        }
        description.append(context.getCurrentContext().getString(R.string.absent_label)).append(": ").append(truckLoadQuestion.getPageNumber());
        String additionalDetails = truckLoadQuestion.getTitle();
        if (additionalDetails != null && !additionalDetails.isEmpty()) {
            description.append(" - ").append(additionalDetails);
        }
        this.result = new PlanningItem(title, description.toString(), questionPath.isVisible(), true);
    }

    @Override
    public void visitRemark(Remark remark) {

    }

    @Override
    public void visitLinkClickedData(LinkClickedData linkClickData) {
        String description = TextUtility.joinWithSeparator(linkClickData.getLinks(), " - ");
        this.result = new PlanningItem(getQuestionTitle(), description, questionPath.isVisible(), true);
    }

    @Override
    public void visitEmptyData(EmptyData emptyData) {
        String title = getQuestionTitle();
        this.result = new PlanningItem(title, "", questionPath.isVisible(), true);
    }

    @Override
    public void visitNfcScan(NfcScan scanQuestion) {
        // Assumes the current entry of the path is a ScanNfcOperation. Any other entry type throws
        // ClassCastException here.
        ScanNfcOperation q = (ScanNfcOperation) questionPath.getCurrentEntry();
        SpannableStringBuilder description = new SpannableStringBuilder();
        TextUtility.appendTintedIcon(context.getCurrentContext(), description, R.drawable.ic_question_type_quantity, themeProvider.getThemeColorCompat());
        // The " - " after a positive result is written in both branches. In hidden mode nothing
        // follows it, so the text ends in " - ".
        if (scanQuestion.getResult() > 0) {
            // the tag id is left out in hidden scan mode
            if (q.getScanMode().equals(ScanMode.SINGLE_SCAN_HIDDEN)) {
                description.append(" : ").append(String.valueOf(scanQuestion.getResult())).append(" - ");
            } else {
                description.append(" : ").append(String.valueOf(scanQuestion.getResult())).append(" - ");
                description.append(scanQuestion.getTagId());
            }
        } else {
            description.append(" : ").append(String.valueOf(scanQuestion.getResult()));
        }

        this.result = new PlanningItem(getQuestionTitle(), description, questionPath.isVisible(), true);
        // The scan mode is passed on to the item, so an item is set even when the result is zero
        // or negative.
        this.result.setLinkType(q.getScanMode());

    }

    @Override
    public void visitJumpData(JumpData jumpData) {

    }

    @Override
    public void visitIntData(IntData numberProperties) {
        String title = getQuestionTitle();
        String remainingTime = String.valueOf(numberProperties.getValue());
        this.result = new PlanningItem(title, remainingTime, questionPath.isVisible(), true);
    }

    @Override
    public void visitDoubleData(DoubleData booleanProperties) {
        String title = getQuestionTitle();
        String remainingTime = String.valueOf(booleanProperties.getValue());
        this.result = new PlanningItem(title, remainingTime, questionPath.isVisible(), true);
    }

    @Override
    public void visitSelectedChoiceData(SelectedChoiceData choiceResponse) {
        // Assumes the current entry is a ChoiceOperation. Only the first choice with a matching
        // index is used. If no choice matches, result stays null.
        List<DriverActivity> choices = ((ChoiceOperation) questionPath.getCurrentEntry()).getChoices();
        for (DriverActivity activity : choices) {
            if (activity.getIndex() != choiceResponse.getChoiceIndex()) {
                continue;
            }
            // The formatted duration is the fallback. A non-blank text found through the detail's
            // length replaces it.
            String remainingTime = translator.formatTimestamp(activity.getDuration());
            BufferInfo translated = activity.getDetail();
            if (translated != null) {
                String detailedText = resourceCache.getBuffer().getString(translated.getLength());
                if (detailedText != null && !detailedText.trim().isEmpty()) {
                    remainingTime = detailedText;
                }
            }
            this.result = new PlanningItem(getQuestionTitle(), remainingTime, questionPath.isVisible(), true);
            break;
        }
    }

    @Override
    public void visitTagList(TagList multiChoiceResponse) {
        String title = getQuestionTitle();
        // isSelected picks the joinLines mode, as isResolved does for problem reports.
        String labels = joinLines(multiChoiceResponse.getTags(), multiChoiceResponse.isSelected());
        this.result = new PlanningItem(title, labels, questionPath.isVisible(), true);
    }

    @Override
    public void visitIntRange(IntRange rangeResponse) {
        String title = getQuestionTitle();
        // Built as "<min label>: <min> - <max label>: <max>", for example "Min: 2 - Max: 5".
        String remainingTime = context.getCurrentContext().getString(R.string.min_label) + ": " + rangeResponse.getMin() + " - ";
        remainingTime += context.getCurrentContext().getString(R.string.max_label) + ": " + rangeResponse.getMax();
        this.result = new PlanningItem(title, remainingTime, questionPath.isVisible(), true);
    }

    @Override
    public void visitPictureList(PictureList driveResponse) {
        StringBuilder status = new StringBuilder();
        String s = context.getCurrentContext().getString(R.string.picture_count);
        status.append(s);
        status.append(": ");
        status.append(driveResponse.getPictureCount());
        String firstImageLabel = driveResponse.getCaption();
        // The caption is appended only when it is non-empty. The picture count is always shown,
        // even when it is 0.
        if (firstImageLabel != null && !firstImageLabel.isEmpty()) {
            status.append(" - ");
            status.append(driveResponse.getCaption());
        }
        this.result = new PlanningItem(getQuestionTitle(), status.toString(), questionPath.isVisible(), true);
    }

    @Override
    public void visitTextRecord(TextRecord reason) {
        String title = getQuestionTitle();
        String labels = reason.getValue();
        this.result = new PlanningItem(title, labels, questionPath.isVisible(), true);
    }

    @Override
    public void visitSelectedJob(SelectedJob labelNameProperties) {
        this.result = new PlanningItem(getQuestionTitle(), labelNameProperties.getName(), questionPath.isVisible(), true);
    }

    @Override
    public void visitCancelCurrentQpData(CancelCurrentQpData plainNodeWorkaround) {

    }

    @Override
    public void visitSelectedProduct(SelectedProduct selectedObject) {
        this.result = new PlanningItem(getQuestionTitle(), selectedObject.getName(), questionPath.isVisible(), true);
    }

    @Override
    public void visitTrailerSelection(TrailerSelection truckConfirmationQuestion) {
        String title = getQuestionTitle();
        String name = truckConfirmationQuestion.getLabel();
        this.result = new PlanningItem(title, name, questionPath.isVisible(), true);
    }

}
