/*
 * Reads the current message header from CloudMessenger and copies the odometer and location into
 * the given object. Each group of fields is copied only when the header has a value for it.
 */
package com.galdavik.txflexapp.tpi.enrichment;

import com.galdavik.txflexapp.tpi.dto.VehicleInfoBase;
import com.galdavik.txflexapp.triptracking.communication.domain.MessageHeader;

import javax.inject.Inject;

import tracking.CloudMessenger;

/**
 * Takes mileage (odometer) and location from the latest message header that trip tracking keeps,
 * as the refill intent does. Fields without a value in the header are left as they are. Both
 * timestamps are the header's time, which getHeaders sets to now (Unix milliseconds).
 */
public class SensorDataEnricher implements ISensorDataEnricher {

    private final CloudMessenger messageHeaderHolder;

    @Inject
    public SensorDataEnricher(CloudMessenger messageHeaderHolder) {
        this.messageHeaderHolder = messageHeaderHolder;
    }

    @Override
    public void enrichWithSensorData(VehicleInfoBase info) {
        // blockingGet blocks the calling thread until getHeaders yields its value, so callers
        // should not run this on the main thread.
        MessageHeader header = messageHeaderHolder.getHeaders().blockingGet();
        if (header == null) {
            return;
        }
        // Read once, so the mileage and location timestamps are equal when both are set. The value
        // is the device clock at enrichment time.
        long now = System.currentTimeMillis();
        if (header.getOdoMeter() != null) {
            info.setMileage(header.getOdoMeter());
            info.setMileageTimestamp(now);
        }
        if (header.hasLocation()) {
            info.setLatitude(header.getLocation().getLatitude());
            info.setLongitude(header.getLocation().getLongitude());
            info.setLocationTimestamp(now);
        }
    }
}
