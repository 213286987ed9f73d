/*
 * Has one method that fills a VehicleInfoBase in place and returns nothing. StopTripCallable calls
 * it on the TripInfo it returns.
 */
package com.galdavik.txflexapp.tpi.enrichment;

import com.galdavik.txflexapp.tpi.dto.VehicleInfoBase;

/**
 * Fills the location and mileage fields of data sent to other apps with the latest sensor values.
 */
public interface ISensorDataEnricher {
    void enrichWithSensorData(VehicleInfoBase info);
}
