package app.ui.entry;

import android.view.View;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomSpinner;

import app.adapters.HeaderSpinnerAdapter;

import app.util.ViewUtils;

/**
 * A base class for question fragments that answer through a themed CustomSpinner. initView binds
 * the spinner, and refreshView restyles its scrollbar in the theme colour and refreshes
 * choiceAdapter, which subclasses assign.
 */
public abstract class SpinnerEntryFragment extends QuestionFragmentBase {
  public HeaderSpinnerAdapter choiceAdapter;
  public CustomSpinner spinner;

  @Override
  public void refreshView() {
    super.refreshView();
    int drawable = ViewUtils.getScrollbarThumbRes(getColor());

    // adapt scroll bar drawable to theme color
    ViewUtils.refreshSpinner(spinner);
    spinner.setScrollbarDrawable(drawable);
    // choiceAdapter stays null until a subclass populates the spinner.
    if (choiceAdapter != null) {
      choiceAdapter.refresh();
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.job_chooser_layout;
  }

  @Override
  public void initView(View view) {
    super.initView(view);
    spinner = (CustomSpinner) view.findViewById(R.id.spinner);

    ViewUtils.refreshSpinner(spinner);
  }
}
