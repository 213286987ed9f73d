package app.control;

import app.model.ServiceTimesData;

public interface ServiceTimesController {
    void updateServiceTimes(ServiceTimesData serviceData);

    void clear();

    /**
     * isSupportedServiceTime checks an index, while parseServiceTimeId looks up by string id.
     */
    boolean isSupportedServiceTime(int index);

    int parseServiceTimeId(String id);

    ServiceTimesData getServiceTimes(int index);

    void clearServiceTimes(int index);
}
