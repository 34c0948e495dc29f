/*
 * Holds one row of photo_types and, at construction, attaches the detail item for the same id from
 * a PhotoTypeDetails.PhotoDetailsMap. That map is static, so one map is built when the class loads
 * and every instance shares it. An instance can be built from explicit values or from a cursor row
 * that PhotoTypesDbHelper has positioned. Both paths look up the details by id in the same way,
 * and the flag columns are kept as the ints stored in the table.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.database.Cursor;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.PhotoTypeDetails;

public class PhotoType {
    private final int id;
    private final String name;
    private final String sample_image;
    private final int section_id;
    private final int is_required;
    private final String updated;
    private final String created;
    private final int is_wholesale;
    private final int order;
    private final int is_photobooth;
    private final int is_dashboard;
    private final PhotoTypeDetails.Item photoDetails;

    /**
     * Created once at class initialisation and read by both constructors. Every instance looks up
     * its details in this same map.
     */
    static PhotoTypeDetails.PhotoDetailsMap photoDetailsMap = new PhotoTypeDetails.PhotoDetailsMap();
    public PhotoType(int id, String name, String sample_image, int section_id, int is_required, String updated, String created, int is_wholesale, int order, int is_photobooth, int is_dashboard) {
        this.id = id;
        this.name = name;
        this.sample_image = sample_image;
        this.section_id = section_id;
        this.is_required = is_required;
        this.updated = updated;
        this.created = created;
        this.is_wholesale = is_wholesale;
        this.order = order;
        this.is_photobooth = is_photobooth;
        this.is_dashboard = is_dashboard;

        // Finds the details by this photo type's id through getPhotosArray().get(id) and uses the
        // result without a check. Construction therefore relies on the map holding an entry for
        // every id passed in.
        this.photoDetails = photoDetailsMap.getPhotosArray().get(id).getPhotoTypeDetailItem();
    }

    /**
     * Reads the cursor's current row by column name, so the table's column order does not matter.
     * It then looks up the details exactly as the other constructor does.
     */
    PhotoType(Cursor c){
        id = c.getInt(c.getColumnIndex(PhotoTypesDbHelper.ID));
        name = c.getString(c.getColumnIndex(PhotoTypesDbHelper.NAME));
        sample_image = c.getString(c.getColumnIndex(PhotoTypesDbHelper.SAMPLE_IMAGE));
        section_id = c.getInt(c.getColumnIndex(PhotoTypesDbHelper.SECTION_ID));
        is_required = c.getInt(c.getColumnIndex(PhotoTypesDbHelper.IS_REQUIRED));
        created = c.getString(c.getColumnIndex(PhotoTypesDbHelper.CREATED));
        updated = c.getString(c.getColumnIndex(PhotoTypesDbHelper.UPDATED));
        is_wholesale = c.getInt(c.getColumnIndex(PhotoTypesDbHelper.IS_WHOLESALE));
        order = c.getInt(c.getColumnIndex(PhotoTypesDbHelper.ORDER));
        is_photobooth = c.getInt(c.getColumnIndex(PhotoTypesDbHelper.IS_PHOTOBOOTH));
        is_dashboard = c.getInt(c.getColumnIndex(PhotoTypesDbHelper.IS_DASHBOARD));
        this.photoDetails = photoDetailsMap.getPhotosArray().get(id).getPhotoTypeDetailItem();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSample_image() {
        return sample_image;
    }

    public int getSection_id() {
        return section_id;
    }

    public int getIs_required() {
        return is_required;
    }

    public String getUpdated() {
        return updated;
    }

    public String getCreated() {
        return created;
    }

    public int getIs_wholesale() {
        return is_wholesale;
    }

    public int getOrder() {
        return order;
    }

    public int getIs_photobooth() {
        return is_photobooth;
    }

    public int getIs_dashboard() {
        return is_dashboard;
    }

    /**
     * Returns the details item captured at construction. It is not looked up again later.
     */
    public PhotoTypeDetails.Item getPhotoDetails(){
        return this.photoDetails;
    }
}
