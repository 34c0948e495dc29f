package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.DBConstants;

/**
 * Opens the inspection catalogue, inspections.db, or the database a subclass names. Their tables
 * come from the bundled asset or from a download (DBConstants), never from here.
 */
public abstract class InspectionsDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    protected Context _context;

    public InspectionsDbHelper(Context context) {
        this(context, DBConstants.INSPECTION_DATABASE_NAME);
    }

    protected InspectionsDbHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
        _context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs every statement of a downloaded SQL text: splits the text at each semicolon outside
     * quotes and "--" comments, and runs the statements in one transaction, so a failing one
     * leaves the database as it was. Closes the database.
     */
    public void executeSql(String sql) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            StringBuilder statement = new StringBuilder();
            char quote = 0;
            for (int i = 0; i < sql.length(); i++) {
                char ch = sql.charAt(i);
                if (quote == 0 && ch == '-' && sql.startsWith("--", i)) {
                    int end = sql.indexOf('\n', i);
                    i = end < 0 ? sql.length() : end;
                    continue;
                }
                if (quote == 0 && ch == ';') {
                    if (statement.toString().trim().length() > 0) {
                        db.execSQL(statement.toString());
                    }
                    statement.setLength(0);
                    continue;
                }
                if (ch == '\'' || ch == '"' || ch == '`') {
                    quote = quote == 0 ? ch : (quote == ch ? 0 : quote);
                }
                statement.append(ch);
            }
            if (statement.toString().trim().length() > 0) {
                db.execSQL(statement.toString());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
