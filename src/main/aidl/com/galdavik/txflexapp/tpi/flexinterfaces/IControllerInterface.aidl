package com.galdavik.txflexapp.tpi.flexinterfaces;

// Handle of one request, made by the client (tpi.controller.*) and passed to IFlexService with it:
// the service asks it whether to keep sending updates.
interface IControllerInterface {
    void getData();
    void getDataWithRecurringUpdates();
    boolean isRecurringUpdateCall();
    void stopRecurringUpdates();
}
