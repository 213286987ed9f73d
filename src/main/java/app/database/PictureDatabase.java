package app.database;

import app.model.enums.UploadStatus;
import app.document.PictureInfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class PictureDatabase {
	public SQLiteDatabase database = null;
	public static PictureDatabase instance = null;

	/**
	 * Reads one picture from the current row of the cursor
	 * @return The picture
	 */
	public final PictureInfo readPicture(Cursor c) {
		PictureInfo picture = new PictureInfo();
		picture.setImageId(c.getInt(c.getColumnIndex("ImageId")));
		picture.setValvoNoSessionId(c.getLong(c.getColumnIndex("ValvoNoSessionID")));
		picture.setFilePath(c.getString(c.getColumnIndex("FilePath")));
		picture.setTimePictureWasTaken(c.getLong(c.getColumnIndex("TimePictureWasTaken")));
		picture.setSyncStatus(UploadStatus.valueOf(c.getString(c.getColumnIndex("SyncStatus"))));
		picture.setDocSessionType(c.getInt(c.getColumnIndex("DocSessionType")));

		return picture;
	}

	/**
	 * Gets all pictures whose linked planning item no longer exists
	 * @return The list of unlinked pictures
	 */
	public List<PictureInfo> getUnlinkedPictures()
	{
		List<PictureInfo> pictures = new ArrayList<PictureInfo>();

		Cursor c = null;

		try {
			// Finds pictures whose session points to a planning id (> 0) that matches no trip,
			// place, job or product. Sessions with id 0 or less are never returned.
			String queryGetPictures = "SELECT p.* "+
					"FROM Picture p "+
					"INNER JOIN PictureDocSession pds ON pds.SessionId = p.ValvoNoSessionId "+

					"LEFT OUTER JOIN Trip trip ON trip.TripId = pds.PlanningId "+
					"LEFT OUTER JOIN Place place ON place.PlaceId = pds.PlanningId "+
					"LEFT OUTER JOIN Job job ON job.JobId = pds.PlanningId "+
					"LEFT OUTER JOIN Product product ON product.ProductId = pds.PlanningId "+
					"WHERE pds.PlanningId > 0 "+
					"AND trip.TripId IS NULL AND place.PlaceId IS NULL AND job.JobId IS NULL AND product.ProductId IS NULL";
			c = database.rawQuery(queryGetPictures, null);
			if(c != null)
			{
				// With no matches the list is empty, never null.
				while(c.moveToNext())
				{
					pictures.add(readPicture(c));
				}
			}
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return pictures;
	}

	/**
	 * Gets the singleton instance
	 * @return The singleton instance
	 */
	public synchronized static PictureDatabase getInstance() {
		if (instance == null) {
			instance = new PictureDatabase();
		}
		return instance;
	}

	/**
	 * Sets the database connection of this class
	 * @param db A SQLite connection
	 */
	public void setDatabase(SQLiteDatabase db){
		if (database == null) {
			database = db;
		}
	}
}
