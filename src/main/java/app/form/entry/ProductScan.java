package app.form.entry;

import android.os.Parcel;

import app.form.type.FieldType;
import app.form.visitor.AnswerListener;

/**
 * Scanned product.
 */
public final class ProductScan extends DataValue
{
    public int scanIndex;

    public int quantity;

    public int lot;

    /**
     * Initializes a new instance.
     * @param required Question required.
     */
    public ProductScan(boolean required)
    {
        // Every scan is tagged with this field type, whichever constructor is used.
        super(FieldType.PRODUCT_SCAN, required);
    }

    @Override
    public void accept(AnswerListener visitor)
    {
        visitor.visitProductScan(this);
    }

    /**
     * Product quantity.
     * @return Quantity.
     */
    public int getQuantity() { return quantity; }

    /**
     * Scan index.
     * @return Index.
     */
    public int getScanIndex() { return scanIndex; }

    /**
     * Lot number.
     * @return Number.
     */
    public int getLot() { return lot; }

    /**
     * Sets the scanned quantity.
     * @param value Quantity.
     */
    public void setQuantity(int value) { quantity = value; }

    /**
     * Sets the scan index.
     * @param value Index.
     */
    public void setScanIndex( int value ) { scanIndex = value; }

    /**
     * Sets the lot number.
     * @param value Number.
     */
    public void setLot(int value) { lot = value; }

    /**
     * Initializes a new instance.
     * @param scanIndex Scan index.
     * @param quantity Scanned quantity.
     * @param lot Lot number.
     */
    public ProductScan(int scanIndex, int quantity, int lot)
    {
        // Scans built from values are never required.
        this(false);
        this.scanIndex = scanIndex;
        this.quantity = quantity;
        this.lot = lot;
    }

    @Override
    public int hashCode()
    {
        // Standard 31-multiplier hash over all three numbers; for index 1, quantity 2 and lot 3 it
        // gives ((31+1)*31+2)*31+3 = 30816.
        int code = 31 + scanIndex;
        code = 31 * code + quantity;
        return code * 31 + lot;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ProductScan)) return false;
        ProductScan scan = (ProductScan)obj;
        // All three numbers must match, the same fields used by hashCode.
        return scan.scanIndex == scanIndex && scan.quantity == quantity && scan.lot == lot;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        // Written as index, quantity, lot, the order the Parcel constructor reads them.
        parcel.writeInt(scanIndex);
        parcel.writeInt(quantity);
        parcel.writeInt(lot);
    }

    public ProductScan(Parcel in)
    {
        super(FieldType.PRODUCT_SCAN, in);
        scanIndex = in.readInt();
        quantity = in.readInt();
        lot = in.readInt();
    }
}
