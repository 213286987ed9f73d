/*
 * Room type converters that store ActivityType as its integer code; codes without a constant read
 * back as UNKNOWN.
 */
package app.tracking;

import androidx.room.TypeConverter;

public class ActivityConverter {

    @TypeConverter
    public int toCode(ActivityType activity) {
        return activity.getCode();
    }

    @TypeConverter
    public ActivityType toActivityType(int code) {
        return ActivityType.fromCode(code);
    }
}
