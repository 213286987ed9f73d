/*
 * Describes a numeric input entry with flags for negatives, zero padding, scientific notation and
 * optional input, counts of integer and decimal digits, and an optional TypedBuffer of format
 * info. From these fields it derives two display strings, a flag string and a digit pattern. The
 * FlaggedPayload hidden accessors map onto the scientific field. Parceling writes the four flags,
 * the two digit counts, then a presence marker and the format info, and the constructor reads them
 * in the same order.
 */
package app.form.event;

import app.util.ParcelUtility;

import app.form.listener.EntryVisitor;
import app.form.listener.FlaggedPayload;
import app.form.listener.OptionalHolder;
import app.form.model.ScriptOpcode;
import app.protocol.model.ActivityEntry;
import app.protocol.model.TypedBuffer;

import android.os.Parcel;

public final class NumericOperation extends ActivityEntry
    implements
        FlaggedPayload,
        OptionalHolder {

  public NumericOperation(long startTime) {
    super(ScriptOpcode.NUMERIC, startTime);
  }

  public NumericOperation(Parcel source) {
    super(ScriptOpcode.NUMERIC, source);

    negativeAllowed = ParcelUtility.readBoolean(source);
    zeroPadded = ParcelUtility.readBoolean(source);
    scientific = ParcelUtility.readBoolean(source);
    optional = ParcelUtility.readBoolean(source);
    integerDigits = source.readInt();
    decimalDigits = source.readInt();

    // The format info is read only when the presence marker is true; otherwise it stays null.
    if (ParcelUtility.readBoolean(source)) {
      formatInfo = new TypedBuffer(source);
    }
  }

  public boolean     optional;
  public boolean     negativeAllowed;
  public boolean     zeroPadded;

  public boolean     scientific;
  public int         integerDigits;
  public int         decimalDigits;
  public TypedBuffer formatInfo;

  @Override
  public void accept(EntryVisitor visitor) {
    visitor.visitNumeric(this);
  }

  public int getDecimalDigits() {
    return decimalDigits;
  }

  public String getFlagsString() {
    // Builds the flags in the fixed order E, Z, N. For example, a closed entry with zero padding
    // that disallows negatives gives "EZ", and an entry with none of these set gives an empty
    // string.
    StringBuilder flags = new StringBuilder();
    if (getClosed()) {
      flags.append("E");
    }

    if (isZeroPadded()) {
      flags.append("Z");
    }

    if (isNegativeAllowed()) {
      flags.append("N");
    }

    return flags.toString();
  }

  public TypedBuffer getFormatInfo() {
    return formatInfo;
  }

  public int getIntegerDigits() {
    return integerDigits;
  }

  public String getPatternString() {
    // Example: 3 integer digits, 2 decimal digits and negatives allowed give "(-/+)###.##". With
    // zero or negative integerDigits the result is empty, even when decimal digits are set.
    StringBuilder pattern = new StringBuilder();
    if (getIntegerDigits() > 0) {
      if (isNegativeAllowed()) {
        pattern.append("(-/+)");
      } else {
        pattern.append("(+)");
      }

      for (int i = 0; i < getIntegerDigits(); i++) {
        pattern.append("#");
      }

      // The decimal point appears only with at least one decimal digit, so 4 integer digits, 0
      // decimals and no negatives give "(+)####".
      if (getDecimalDigits() > 0) {
        pattern.append(".");
        for (int i = 0; i < getDecimalDigits(); i++) {
          pattern.append("#");
        }
      }
    }
    return pattern.toString();
  }

  public boolean isNegativeAllowed() {
    return negativeAllowed;
  }

  @Override
  public boolean isOptional() {
    return optional;
  }

  @Override
  public boolean isHidden() {
    // Answers with scientific, and setHidden writes the same field.
    return scientific;
  }

  public boolean isZeroPadded() {
    return zeroPadded;
  }

  public void setDecimalDigits(int decimalDigits) {
    this.decimalDigits = decimalDigits;
  }

  public void setFormatInfo(TypedBuffer formatInfo) {
    this.formatInfo = formatInfo;
  }

  public void setIntegerDigits(int integerDigits) {
    this.integerDigits = integerDigits;
  }

  public void setNegativeAllowed(boolean negativeAllowed) {
    this.negativeAllowed = negativeAllowed;
  }

  @Override
  public void setOptional(boolean optional) {
    this.optional = optional;
  }

  @Override
  public void setHidden(boolean scientific) {
    this.scientific = scientific;
  }

  public void setZeroPadded(boolean zeroPadded) {
    this.zeroPadded = zeroPadded;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    ParcelUtility.writeBoolean(negativeAllowed, dest);
    ParcelUtility.writeBoolean(zeroPadded, dest);
    ParcelUtility.writeBoolean(scientific, dest);
    ParcelUtility.writeBoolean(optional, dest);

    dest.writeInt(integerDigits);
    dest.writeInt(decimalDigits);

    // Presence marker then body, matching the readBoolean check in the Parcel constructor.
    if (ParcelUtility.writeIsNotNull(formatInfo, dest)) {
      formatInfo.writeTo(dest, flags);
    }
  }
}
