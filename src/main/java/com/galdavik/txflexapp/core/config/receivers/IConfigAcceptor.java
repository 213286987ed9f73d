/*
 * Visitor-pattern element contract: accept hands an IConfigVisitor to the implementer.
 */
package com.galdavik.txflexapp.core.config.receivers;

public interface IConfigAcceptor {
    void accept(IConfigVisitor aVisitor);
}
