/*
 * Holds three on/off flags for pallet, picture and anomaly selection, each with a plain getter and
 * setter.
 */
package planning.adapters;

public final class ActionSelection {
	/**
	 * All three start false and, being public, can also be read or set directly.
	 */
	public boolean palletSelected = false, pictureSelected = false, anomalySelected = false;

	public ActionSelection() {
	}

	public boolean getPalletSelected() {
		return palletSelected;
	}

	public boolean getPictureSelected() {
		return pictureSelected;
	}

	public boolean getAnomalySelected() {
		return anomalySelected;

	}

	public void setPalletSelected(boolean palletSelected) {
		this.palletSelected = palletSelected;
	}

	public void setPictureSelected(boolean pictureSelected) {
		this.pictureSelected = pictureSelected;

	}

	public void setAnomalySelected(boolean anomalySelected) {
		this.anomalySelected = anomalySelected;
	}
}
