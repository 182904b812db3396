/*
 * Manages the bundled question database dbdovui.sqlite. createData replaces the on-device copy
 * with the asset file, openDataBase opens it read-only, and the helper's own connection reads and
 * writes the tbDVQuestion table of answered questions. No schema is built in code: onCreate is
 * empty and onUpgrade only records the old and new versions, so the contents come only from the
 * asset copy. checkDB, createData and onUpgrade update the public version and deletion fields as
 * side effects.
 */
package raltabex.tunt.dovuidangian;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class management Question database
 */
public class Quanlycauhoi extends SQLiteOpenHelper {
    /**
     * Overwritten by checkDB with the existing file's version and by onUpgrade with the old
     * version.
     */
    public int vcurrentVersion = 1;
    public int vnewVersion = 1;
    /**
     * Set to 1 only when createData found an existing database file and deleted it.
     */
    public int vDelete = 0;

    private SQLiteDatabase myDatabase;
    private Context vContext;
    String vDBfullpath = "";

    public Quanlycauhoi(Context context) {
        super(context, "dbdovui.sqlite", null, ConstantDefinition.DB_VERSION);
        this.vContext = context;
        vDBfullpath = context.getDatabasePath("dbdovui.sqlite").getPath();
    }

    /**
     * Existence is tested by opening the file read-only; a failed open counts as absent, and a
     * successful open also records the file's version.
     */
    private boolean checkDB() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(vDBfullpath, null,
                    SQLiteDatabase.OPEN_READONLY);
            vcurrentVersion = checkDB.getVersion();
        } catch (SQLiteException e) {
            //Database does't exist yet.
            Log.d("nttu", e.toString());
        }
        if (checkDB != null) {
            checkDB.close();
        }
        // record exist.
        return (checkDB != null);
    }

    /**
     * Streams the asset over the database path in 1024-byte chunks, overwriting whatever the
     * helper created there.
     */
    private void copyData() throws IOException {
        InputStream input = vContext.getAssets().open("dbdovui.sqlite");
        OutputStream output = new FileOutputStream(vDBfullpath);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = input.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        output.flush();
        output.close();
        input.close();
    }

    public void createData() throws IOException {
        vDelete = 0;
        boolean dbExist = checkDB();
        if (dbExist) {
            if (vContext.deleteDatabase("dbdovui.sqlite")) {
                vDelete = 1;
            }
        }
        // Opening through the helper creates the database file and its folder, so the copy below
        // has a path to write to.
        this.getWritableDatabase();
        // The helper's connection is closed before the file under it is replaced.
        this.close();
        try {
            copyData();
        } catch (IOException e) {
            // Copy failures become an unchecked Error, which callers catching Exception will not
            // catch.
            throw new Error("Error during database copy");
        }
    }

    public void openDataBase() throws SQLException {
        try {
            myDatabase = SQLiteDatabase.openDatabase(vDBfullpath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLException sqle) {
            throw new Error("Error during database open");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        vDelete = 0;
        vcurrentVersion = oldVersion;
        vnewVersion = newVersion;
    }

    @Override
    public synchronized void close() {
        // Closes the read-only connection from openDataBase as well as the helper's own
        // connection.
        if (myDatabase != null) {
            myDatabase.close();
        }
        super.close();
    }


    //insert
    public long InsertAnsweredQuestion(Questions Question) {
        long lastId = 0;

        try {

            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("QuestionId", Question.id);
            values.put("Question", Question.Question);
            values.put("Answer", Question.Answer);
            values.put("Hint", Question.Hint);
            values.put("answer1", Question.Answer1);
            values.put("PictureId", Question.Pictureid);


            // Insert the new row, returning the row id of the new row
            lastId = db.insert("tbDVQuestion", null, values);
            db.close();
        } catch (Exception ex) {
        }
        // Returns the row id from insert, -1 when SQLite rejects the row, or 0 when an exception
        // was thrown; the connection is closed after each insert.
        return lastId;

    }

    public String GetAnsweredQuestionList() {
        String vRes = "";
        try {
            //Mo database
            SQLiteDatabase db = this.getReadableDatabase();

            String[] vCols = new String[]{
                    "QuestionId"
            };

            Cursor cur = db.query(
                    "tbDVQuestion",    // The table to query
                    vCols,              // The array of columns to return (pass null to get all)
                    null,               // The columns for the WHERE clause
                    null,           // The values for the WHERE clause
                    null,               // don't group the rows
                    null,              // don't filter by row groups
                    null               // The sort order
            );
            // Ids are joined with commas in cursor order, so rows 5, 12 and 9 give "5,12,9"; an
            // empty table gives an empty string, and an exception gives whatever had been built so
            // far.
            if (cur.moveToFirst()) {
                do {
                    if (!vRes.equalsIgnoreCase("")) {
                        vRes += "," + cur.getInt(0);
                    } else vRes += cur.getInt(0);
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
        } catch (Exception ex) {
        }
        return vRes;
    }
}
