/*
 * Visitor side of the config visitor pattern, with one visit overload for LogConfigMessage.
 */
package com.galdavik.txflexapp.core.config.receivers;

import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.LogConfigMessage;

public interface IConfigVisitor {
    void visit(LogConfigMessage message);
}
