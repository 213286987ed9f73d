package app.push;

import java.util.Comparator;

/*
 * Comparator to sort messages based on transfer id and sequence
 */
public final class TransferMessageComparator implements Comparator<TransferMessage>
{

	/**
	 * Orders by transfer id first, then by current sequence, ascending; messages equal in both
	 * compare as 0.
	 */
	@Override
	public int compare(TransferMessage m1, TransferMessage m2)
	{
		if (m1.getTransferId() > m2.getTransferId())
		{
			return 1;
		}
		else if (m1.getTransferId() < m2.getTransferId())
		{
			return -1;
		}
		else if (m1.getTransferId() == m2.getTransferId()) // Now sort based on
															// CurrentSequence
		{
			if (m1.getCurrentSequence() > m2.getCurrentSequence())
			{
				return 1;
			}
			else if (m1.getCurrentSequence() < m2.getCurrentSequence())
			{
				return -1;
			}
		}

		return 0;
	}
}
