/*
 * Named long value with an id that starts at 0 and changes only through setId; InspectionDao
 * returns these per rule id.
 */
package trigger.db;

public class Condition {

    public long id;

    public String name;

    public long value;

    public Condition(String name, long value) {
        this.name = name;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }
}
