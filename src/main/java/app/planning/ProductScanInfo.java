/*
 * Parcelable record of how often a product snapshot was scanned and its scan state. Equality and
 * hashing go by the snapshot alone. Instances come from a snapshot (with the count defaulting to
 * 1), from a product item turned into a snapshot, or from a Parcel via CREATOR.
 */
package app.planning;

import android.os.Parcel;
import android.os.Parcelable;
import app.model.enums.ScanState;

public class ProductScanInfo implements Parcelable {
    public static final Creator<ProductScanInfo> CREATOR = new Creator<ProductScanInfo>() {
        @Override
        public ProductScanInfo createFromParcel(Parcel in) {
            return new ProductScanInfo(in);
        }

        @Override
        public ProductScanInfo[] newArray(int size) {
            return new ProductScanInfo[size];
        }
    };

    public ProductScanInfo(ItemSnapshot productInfo, int scanCount) {
        this.productInfo = productInfo;
        this.scanCount = scanCount;
    }

    public ProductScanInfo(ItemSnapshot productInfo) {
        this(productInfo, 1);
    }

    public ProductScanInfo(ProductPlanningItem item,int scanCount) {
        this.productInfo = new ItemSnapshot(item);
        this.scanCount = scanCount;
    }

    /**
     * Reads back the single int that writeToParcel writes, so the two must keep the same order and
     * content; productInfo stays null and scanType keeps its NOT_SCANNED default.
     */
    public ProductScanInfo(Parcel source) {
        scanCount = source.readInt();
    }

    public ItemSnapshot getProductInfo() {
        return productInfo;
    }

    public ItemSnapshot productInfo = null;

    public int getScanCount() {
        return scanCount;
    }

    public ScanState getScanType() {
        return scanType;
    }




    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public int scanCount = 0;



    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    public ScanState scanType = ScanState.NOT_SCANNED;

    public void setScanType(ScanState scanType) {
        this.scanType = scanType;
    }

    @Override
    public boolean equals(Object o) {
        // Scan count and type are ignored; two infos are equal when their snapshots are equal or
        // both null.
        if (o instanceof ProductScanInfo){
            ProductScanInfo s = (ProductScanInfo) o;
            if (productInfo == null ? s.productInfo == null : productInfo.equals(s.productInfo))
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null snapshot hashes to 0, which matches equals treating two nulls as equal.
        return productInfo != null ? productInfo.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ProductScanInfo{" +
                "productInfo=" + productInfo +
                ", scanCount=" + scanCount +
                ", scanType=" + scanType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scanCount);
    }
}
