package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.database.Cursor;

/**
 * One section result row. The cursor constructor reads columns by literal name, so those names
 * must match the table.
 */
public class SectionResult {

    private int id;
    private int section_id;
    private int vehicle_id;
    private int user_id;
    private String user;
    private int status;
    private String created;
    private String updated;
    private int is_first_time;

    /**
     * The cursor must sit on a row, and every column named below must be in the result set.
     */
    public SectionResult(Cursor c)
    {
        id = c.getInt(c.getColumnIndex("_id"));
        vehicle_id = c.getInt(c.getColumnIndex("vehicle_id"));
        section_id = c.getInt(c.getColumnIndex("section_id"));
        user_id = c.getInt(c.getColumnIndex("user_id"));
        user = c.getString(c.getColumnIndex("user"));
        status = c.getInt(c.getColumnIndex("status"));
        created = c.getString(c.getColumnIndex("created"));
        updated = c.getString(c.getColumnIndex("updated"));
        is_first_time = c.getInt(c.getColumnIndex("is_first_time"));
    }

    public int getId() {
        return id;
    }

    public int getSection_id() {
        return section_id;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser() {
        return user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_first_time() {
        return is_first_time;
    }
}
