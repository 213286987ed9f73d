package app.request2;

import Oa.u_2;

import java.util.List;

public interface RequestDao {
    u_2<Long> insertRequest(Request request); // Speichert eine Anfrage

    u_2<Integer> updateRequestStatus(long id, int status); // Aktualisiert den Status einer Anfrage

    /**
     * Callers get the time comparison defined by the query mapping; units must match the stored
     * request time.
     */
    u_2<List<Request>> getRequestsBefore(long currentTime);

    u_2<List<Request>> getRequestsAfter(long currentTime);

    u_2<Request> getRequestById(int id); // Abrufen einer Anfrage anhand der ID

    u_2<List<Request>> getRequestsByStatus(int status); // Abrufen von Anfragen nach Status

    /**
     * Returns the number of deleted rows.
     */
    u_2<Integer> deleteRequestsBefore(long currentTime); // Löscht alte Anfragen

    u_2<Integer> deleteRequestsByStatus(int status); // Löscht alle Anfragen nach Status

    u_2<Integer> countRequests(); // Zählt alle Anfragen
}
