/*
 * Declares one visit method per scan helper subclass, so each new helper type needs a method added
 * here.
 */
package app.inputs;

/**
 * Lets a caller act on the concrete type of a {@link ScanHelperBase} without casts; each scan
 * helper calls the method for its own type from accept.
 */
public interface ScanVisitor {

    void visitJob(JobScanningHelper scanning);

    void visitProduct(ProductScanningHelper scanning);
}
