/*
 * Entry screen for anomaly reports: it builds a ProblemReport answer from the entry titles and the
 * single-item flag, reports its type as ReportItemType.ANOMALY, and fills its list through the
 * inherited loadEntry.
 */
package app.ui.entry;

import app.dispatch.message.SetProblemMessage;
import app.form.entry.DataValue;
import app.form.entry.ProblemReport;
import app.model.enums.ReportItemType;

public final class AnomalyEntryFragment extends ExtraInfoEntryFragment
{
    @Override
    public DataValue buildTitleList() {
        return new ProblemReport(this.getEntryTitles(), this.isSingleItem, false);
    }

    @Override
    public ReportItemType getEntryType() {
        return ReportItemType.ANOMALY;
    }

    @Override
    public void populateSpinner() {
        // The entry must be a SetProblemMessage; any other type fails this cast with a
        // ClassCastException.
        final SetProblemMessage setProblemMessage = (SetProblemMessage)this.entry;
        this.loadEntry(setProblemMessage, setProblemMessage.getProblem(), setProblemMessage.getProblemId());
    }
}
