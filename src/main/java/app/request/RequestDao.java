package app.request;

import io.reactivex.Single;

import java.util.List;

public interface RequestDao {
    Single<Long> insertRequest(Request request); // Speichert eine Anfrage

    Single<Integer> updateRequestStatus(long id, int status); // Aktualisiert den Status einer Anfrage

    /**
     * Callers get the time comparison defined by the query mapping; units must match the stored
     * request time.
     */
    Single<List<Request>> getRequestsBefore(long currentTime);

    Single<List<Request>> getRequestsAfter(long currentTime);

    Single<Request> getRequestById(int id); // Abrufen einer Anfrage anhand der ID

    Single<List<Request>> getRequestsByStatus(int status); // Abrufen von Anfragen nach Status

    /**
     * Returns the number of deleted rows.
     */
    Single<Integer> deleteRequestById(long id); // Löscht eine Anfrage anhand der ID

    Single<Integer> countRequestsInQueue(int queue); // Zählt die Anfragen einer Queue

    Single<Integer> deleteAllRequests(); // Löscht alle Anfragen
}
