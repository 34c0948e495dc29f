/*
 * Data holder for a user-added item under a section item. It carries a title, the owning section
 * item and vehicle ids, a status, the creating user's id and name, creation text, a photo value
 * and comments. Instances are built from plain values or from a cursor row. There are only getters
 * and setters, with no database access of its own.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults;

import android.database.Cursor;

public class SectionItemCustomItem {
    /**
     * Numeric columns are held as int and text columns as String, matching the getInt and
     * getString calls in the cursor constructor.
     */
    private int id, section_item_id, vehicle_id, status, user_id;
    private String title, user, created, photo, comments;

    /**
     * Constructor for an item not yet stored. The id stays 0 until setId is called.
     */
    public SectionItemCustomItem(String title, int section_item_id, int vehicle_id, int status, int user_id, String user, String created, String photo, String comments) {
        this.title = title;
        this.section_item_id = section_item_id;
        this.vehicle_id = vehicle_id;
        this.status = status;
        this.user_id = user_id;
        this.user = user;
        this.created = created;
        this.photo = photo;
        this.comments = comments;
    }

    /**
     * Same as the constructor above, but for an item whose row id is already known.
     */
    public SectionItemCustomItem(int id, String title, int section_item_id, int vehicle_id, int status, int user_id, String user, String created, String photo, String comments) {
        this.id = id;
        this.title = title;
        this.section_item_id = section_item_id;
        this.vehicle_id = vehicle_id;
        this.status = status;
        this.user_id = user_id;
        this.user = user;
        this.created = created;
        this.photo = photo;
        this.comments = comments;
    }

    /**
     * Reads the current row by literal column names rather than helper constants: _id, title,
     * vehicle_id, section_item_id, user_id, user, status, created, photo and comments. The cursor
     * must be positioned on a row, and the query must return each of these columns.
     */
    public SectionItemCustomItem(Cursor c) {
        this.setId(c.getInt(c.getColumnIndex("_id")));
        this.setTitle(c.getString(c.getColumnIndex("title")));
        this.setVehicle_id(c.getInt(c.getColumnIndex("vehicle_id")));
        this.setSection_item_id(c.getInt(c.getColumnIndex("section_item_id")));
        this.setUser_id(c.getInt(c.getColumnIndex("user_id")));
        this.setUser(c.getString(c.getColumnIndex("user")));
        this.setStatus(c.getInt(c.getColumnIndex("status")));
        this.setCreated(c.getString(c.getColumnIndex("created")));
        this.setPhoto(c.getString(c.getColumnIndex("photo")));
        this.setComments(c.getString(c.getColumnIndex("comments")));
    }

    /**
     * Row id. It is 0 for items made with the constructor that takes no id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSection_item_id() {
        return section_item_id;
    }

    public void setSection_item_id(int section_item_id) {
        this.section_item_id = section_item_id;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    /**
     * Status is kept as the raw int from the status column, and no code here interprets its
     * values.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    /**
     * Creation time as stored text. No parsing is done here.
     */
    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
