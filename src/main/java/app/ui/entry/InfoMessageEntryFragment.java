/*
 * Shows an info message inside a form and returns it as the answer without asking for input.
 * populateSpinner renders the resolved title with the code segments as info text and, unless the
 * level is TITLE, the body segments in a second text view. submitSelection packs the same parts
 * into FormattedTextData according to the display level and hands it to the host.
 */
package app.ui.entry;

import app.form.entry.FormattedTextData;
import app.form.event.InfoMessageOperation;
import app.form.model.DisplayMode;
import app.form.model.FontStyle;
import app.protocol.model.MessageSegment;

import com.galdavik.txflexapp.R;
import util.SpannableBuilder;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * The entry field must hold an InfoMessageOperation, since both populateSpinner and
 * submitSelection cast it.
 */
public final class InfoMessageEntryFragment extends QuestionFragmentBase
{
    /**
     * Holds the body text. initView clears it, and it stays empty when no body is shown.
     */
    public TextView titleView2;

    /**
     * Null title passes through to the builder, which is how the body text is built without a
     * heading.
     */
    public final Spannable buildSpannable(final String prefix, final List<MessageSegment> segments) {
        return SpannableBuilder.buildSpannable(prefix, segments, this);
    }

    /**
     * Appends " - " only when code segments follow, so the title and the first code text read as
     * one line; a null title stays null.
     */
    public final String buildTitle(final InfoMessageOperation infoMessageOperation) {
        // For title "Stop" and two code segments the result is "Stop - "; with no code segments it
        // stays "Stop".
        String title = infoMessageOperation.resolveMessage(this);
        if (title != null && !infoMessageOperation.getCodeSegments().isEmpty()) {
            title += " - ";
        }
        return title;
    }

    public final String describeItem(final MessageSegment messageSegment) {
        // Segment texts are resolved against the host, while the title is resolved against this
        // fragment.
        return SpannableBuilder.resolveText(messageSegment, this.host);
    }

    @Override
    public int getLayoutId() {
        // Uses the choice entry layout, whose choice_title_text view holds the body.
        return R.layout.fragment_choice_entry;
    }

    @Override
    public void initView(final View view) {
        // The base view setup runs first, and the body view is then cleared so it shows nothing
        // until populateSpinner fills it.
        super.initView(view);
        (this.titleView2 = (TextView)view.findViewById(R.id.choice_title_text)).setText("");
    }

    /**
     * The title plus code segments go to the info text; body segments are shown only when the mode
     * is not TITLE. The answer is always enabled, since this entry asks for no input.
     */
    @Override
    public void populateSpinner() {
        final InfoMessageOperation infoMessageOperation = (InfoMessageOperation)this.entry;
        final Spannable infoText = this.buildSpannable(infoMessageOperation.resolveMessage(this), infoMessageOperation.getCodeSegments());
        if (infoText != null) {
            this.setInfoText(infoText);
        }
        Spannable bodyText;
        // Written as TITLE.equals(level), so a null level counts as not TITLE and the body is
        // shown.
        if (!DisplayMode.TITLE.equals(infoMessageOperation.getMessageLevel())) {
            bodyText = this.buildSpannable(null, infoMessageOperation.getTextSegments());
        }
        else {
            bodyText = null;
        }
        if (bodyText != null) {
            this.titleView2.setText(bodyText);
        }
        this.enableAnswer();
    }

    @Override
    public void submitSelection() {
        final InfoMessageOperation infoMessageOperation = (InfoMessageOperation)this.entry;
        final FormattedTextData formattedTextData = new FormattedTextData(false);
        // TITLE and TITLE_AND_POPUP send the title and code segments as main items; the leading
        // segment with -1 ids and regular font carries the title text.
        if (infoMessageOperation.getMessageLevel() == DisplayMode.TITLE || infoMessageOperation.getMessageLevel() == DisplayMode.TITLE_AND_POPUP) {
            // The title item is added even with no code segments, and then it has no " - " suffix.
            formattedTextData.addItem(this.buildTitle(infoMessageOperation), new MessageSegment(-1, -1L, null, FontStyle.REGULAR, false));
            for (final MessageSegment messageSegment : infoMessageOperation.getCodeSegments()) {
                final String describeItem = this.describeItem(messageSegment);
                // Segments whose text resolves to null are dropped rather than sent as empty
                // items.
                if (describeItem != null) {
                    formattedTextData.addItem(describeItem, messageSegment);
                }
            }
        }
        // POPUP and TITLE_AND_POPUP send the body segments as alternative items, so
        // TITLE_AND_POPUP fills both lists.
        if (infoMessageOperation.getMessageLevel() == DisplayMode.POPUP || infoMessageOperation.getMessageLevel() == DisplayMode.TITLE_AND_POPUP) {
            for (final MessageSegment messageSegment2 : infoMessageOperation.getTextSegments()) {
                final String describeItem2 = this.describeItem(messageSegment2);
                if (describeItem2 != null) {
                    formattedTextData.addAlternativeItem(describeItem2, messageSegment2);
                }
            }
        }
        // A level that matches neither branch, such as null, leaves both lists empty, and the
        // empty data is still submitted.
        this.host.submitAnswer(formattedTextData);
    }
}
