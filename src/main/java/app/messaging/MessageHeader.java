/*
 * Holds the bookkeeping of one transfer packet apart from its payload: the transfer id, the
 * handling status with its upper limit, the content offset and the retry count. The fields are
 * public and mutable, so the getters always return the latest value written directly to a field.
 * isStatusOk, isComplete and hasRetries work out their answers from those fields at the moment of
 * the call.
 */
package app.messaging;

/**
 * Package wrapper for a transfer header. This should contain all relevant information of the
 * header WITHOUT the packet payload.
 */
public final class MessageHeader
{
    /**
     * The transfer id of the packet.
     */
    public int transferId;
    /**
     * The current status of the package handling.
     */
    public short status;
    /**
     * The maximum allowed status while handling this packet.
     */
    public short limit;
    /**
     * The offset of the transfer's content.
     */
    public int offset;
    /**
     * The number of retries during handling this transfer package.
     */
    public int retries;

    /**
     * Creates a header.
     *
     * @param tId    The transfer id of the current package
     * @param status The current status of the transfer during handling this packet
     * @param limit  The maximum allowed status for a successful handling of the transfer
     * @param offset The offset of the transfer's content
     * @param retry  The number of retries of the current transfer handling
     */
    public MessageHeader(int tId, short status, short limit, int offset, int retry)
    {
        // The constructor stores its arguments unchanged and makes no range check, so a status
        // above the limit or a negative offset is accepted.
        transferId = tId;
        this.status = status;
        this.limit = limit;
        this.offset = offset;
        this.retries = retry;
    }

    /**
     * Retrieve the current status of the transfer handling in this packet.
     *
     * @return The short telling you about the current status quo of the packet handling.
     */
    public short getStatus()
    {
        return status;
    }

    /**
     * The maximum allowed status for a successful handling of the transfer.
     *
     * @return The short of the maximum allowed status of this packet handling.
     */
    public short getLimit()
    {
        // isComplete only tests the limit for equality: with limit 3, status 1 is OK but not
        // complete, and with limit 1, status 1 is both OK and complete.
        return limit;
    }

    /**
     * The id of the current update of the transfer object.
     *
     * @return The id of the transfer to be processed.
     */
    public int getTransferId()
    {
        return transferId;
    }

    /**
     * The offset of the transfer's content.
     *
     * @return Integer which contains the offset of the current transfer content.
     */
    public int getOffset()
    {
        return offset;
    }

    /**
     * Retrieve the current retries of the handling of this packet.
     *
     * @return The number of retries during handling this package.
     */
    public int getRetries()
    {
        return retries;
    }

    /**
     * Check if the current transfer has been retried yet.
     *
     * @return True if the retry count is not zero.
     */
    public boolean hasRetries()
    {
        // Any non-zero count counts as retried, so a negative count also returns true.
        return retries != 0;
    }

    /**
     * Check if the current transfer status is Ok.
     *
     * @return True in case the status equals 1.
     */
    public boolean isStatusOk()
    {
        // Only status 1 counts as OK; no other status value has a meaning in this class.
        return status == 1;

    }

    /**
     * Check if the transfer handling reached its maximum allowed status.
     *
     * @return True if the status equals the limit.
     */
    public boolean isComplete()
    {
        // Complete means exactly equal to the limit. A status above the limit does not count as
        // complete.
        return status == limit;
    }
}
