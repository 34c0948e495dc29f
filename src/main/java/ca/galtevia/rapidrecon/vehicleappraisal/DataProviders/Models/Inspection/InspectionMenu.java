/*
 * Immutable record for one row of inspection_menu: its id, name, required and depend_on values,
 * four per-type version flags and its sort order. InspectionMenuDbHelper builds it positionally
 * from a cursor row.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

public class InspectionMenu {
    private final int id;
    private final String insp_name;
    private final int is_required;
    private final int depend_on;
    private final int is_type_b_version;
    private final int is_type_a_version;
    private final int is_type_c_version;
    private final int order;
    private final int is_type_d_version;

    /**
     * Stores all nine arguments unchanged, and the flags stay ints as read from the table. The b
     * flag comes before the a flag, and order sits between the c and d flags. Because all of these
     * are ints, passing them in a different order still compiles and silently mixes up the fields.
     */
    public InspectionMenu(int id, String insp_name, int is_required, int depend_on, int is_type_b_version, int is_type_a_version, int is_type_c_version, int order, int is_type_d_version) {
        this.id = id;
        this.insp_name = insp_name;
        this.is_required = is_required;
        this.depend_on = depend_on;
        this.is_type_b_version = is_type_b_version;
        this.is_type_a_version = is_type_a_version;
        this.is_type_c_version = is_type_c_version;
        this.order = order;
        this.is_type_d_version = is_type_d_version;
    }

    public int getIs_type_c_version() {
        return is_type_c_version;
    }

    public int getId() {
        return id;
    }

    public String getInsp_name() {
        return insp_name;
    }

    public int getIs_required() {
        return is_required;
    }

    public int getDepend_on() {
        return depend_on;
    }

    public int getIs_type_b_version() {
        return is_type_b_version;
    }

    public int getIs_type_a_version() {
        return is_type_a_version;
    }

    public int getOrder() {
        return order;
    }

    public int getIs_type_d_version() {
        return is_type_d_version;
    }
}
