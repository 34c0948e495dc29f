/*
 * Plain holder for one inspection menu result of a vehicle, with a user id and name, a status,
 * created and updated strings, and an is_first_time flag stored as an int. It can be built from
 * field values, with or without an id, or from the current row of a cursor whose column names
 * match the literal strings in the cursor constructor. Getters and setters expose each field
 * without checks, and nothing here reads or writes the database itself.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.database.Cursor;

public class InspectionMenuResult {

    /**
     * Stays at 0 when the object is built with the constructor that takes no id.
     */
    private int id;
    private int inspection_menu_id;
    private int vehicle_id;
    private int user_id;
    private String user;
    /**
     * Kept as a raw int; this class defines no meaning for its values.
     */
    private int status;
    private String created;
    private String updated;
    /**
     * An int rather than a boolean, matching the integer column read in the cursor constructor.
     */
    private int is_first_time;

    /**
     * Omits the id, which keeps Java's default of 0; the overload below also takes the id.
     */
    public InspectionMenuResult(int inspection_menu_id, int vehicle_id, int user_id, String user, int status, String created, String updated, int is_first_time) {
        this.inspection_menu_id = inspection_menu_id;
        this.vehicle_id = vehicle_id;
        this.user_id = user_id;
        this.user = user;
        this.status = status;
        this.created = created;
        this.updated = updated;
        this.is_first_time = is_first_time;
    }

    public InspectionMenuResult(int id, int inspection_menu_id, int vehicle_id, int user_id, String user, int status, String created, String updated, int is_first_time) {
        this.id = id;
        this.inspection_menu_id = inspection_menu_id;
        this.vehicle_id = vehicle_id;
        this.user_id = user_id;
        this.user = user;
        this.status = status;
        this.created = created;
        this.updated = updated;
        this.is_first_time = is_first_time;
    }

    /**
     * Reads the cursor's current row by literal column names, so the caller must position the
     * cursor first and the query must return every one of these columns. created and updated are
     * kept as the strings the database holds, without parsing.
     */
    public InspectionMenuResult(Cursor c)
    {
        setId(c.getInt(c.getColumnIndex("_id")));
        setVehicle_id(c.getInt(c.getColumnIndex("vehicle_id")));
        setInspection_menu_id(c.getInt(c.getColumnIndex("inspection_menu_id")));
        setUser_id(c.getInt(c.getColumnIndex("user_id")));
        setUser(c.getString(c.getColumnIndex("user")));
        setStatus(c.getInt(c.getColumnIndex("status")));
        setCreated(c.getString(c.getColumnIndex("created")));
        setUpdated(c.getString(c.getColumnIndex("updated")));
        setIs_first_time(c.getInt(c.getColumnIndex("is_first_time")));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInspection_menu_id() {
        return inspection_menu_id;
    }

    public void setInspection_menu_id(int inspection_menu_id) {
        this.inspection_menu_id = inspection_menu_id;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public int getIs_first_time() {
        return is_first_time;
    }

    public void setIs_first_time(int is_first_time) {
        this.is_first_time = is_first_time;
    }
}
