/*
 * Keeps password entries grouped into kinds in SQLite, plus a table of install times.
 * populateDefaultKinds creates the helper and opens the writable database that every other data
 * method uses, so it must be called first. Most queries return raw Cursors that the caller must
 * close; getKindMap instead copies kind names to ids and closes its cursor itself. DatabaseHelper
 * creates the schema at version 6 and upgrades from versions 3 to 5, adding the install table on
 * each path. decryptAndVerify re-encrypts a secondary key under a fixed key through CryptoUtil.
 */
package app.passwords;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obvarex.android.passwordSafer.R;

import java.util.HashMap;
import java.util.Map;

public class PasswordDatabase {
    /**
     * Static and shared with DatabaseHelper. The constructor assigns it, and DatabaseHelper reads
     * it when built, so a PasswordDatabase must be constructed before any helper.
     */
    public static String dbName = "";
    public final static String tableNamePasswordKind = "tblPasswordKind";
    public static final String keyID = "_id";
    public static final String kindname = "kindname";
    public final static String tableNamePassword = "tblPassword";
    public static final String kindid = "kindid";
    public static final String title = "title";
    public static final String website = "website";
    public static final String username = "username";
    public static final String password = "password";
    public static final String beizhu = "beizhu";

    /**
     * These lowercase names are used in ContentValues, while the CREATE statement spells them
     * makeTime and modifyTime; SQLite matches identifiers case-insensitively.
     */
    public static final String makeTime = "maketime";
    public static final String modifyTime = "modifytime";

    public final static String tableNameAppInstall = "tblAppInstall";
    public static final String installTime = "installTime";


    public Context context = null;
    public SQLiteDatabase database = null;
    public DatabaseHelper helper = null;

    /**
     * Opens the database and, only when the kind table has no rows, inserts seven default kinds
     * from string resources. A database that already has kinds is left unchanged.
     */
    public void populateDefaultKinds() {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();

        Cursor cursor;
        try {
            cursor = database.query(tableNamePasswordKind, new String[]{keyID, kindname}, null, null, null, null, null);
            int countKind = cursor.getCount();
            cursor.close();
            if (countKind < 1) {
                // One ContentValues is reused; each put replaces the kindname value, so each
                // insert adds one row carrying the next name.
                ContentValues values = new ContentValues();
                values.put(kindname, context.getString(R.string.kind1));
                database.insert(tableNamePasswordKind, keyID, values);
                values.put(kindname, context.getString(R.string.kind2));
                database.insert(tableNamePasswordKind, keyID, values);
                values.put(kindname, context.getString(R.string.kind3));
                database.insert(tableNamePasswordKind, keyID, values);
                values.put(kindname, context.getString(R.string.kind4));
                database.insert(tableNamePasswordKind, keyID, values);
                values.put(kindname, context.getString(R.string.kind5));
                database.insert(tableNamePasswordKind, keyID, values);
                values.put(kindname, context.getString(R.string.kind6));
                database.insert(tableNamePasswordKind, keyID, values);
                values.put(kindname, context.getString(R.string.kind7));
                database.insert(tableNamePasswordKind, keyID, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public PasswordDatabase(Context context) {
        this.context = context;
        PasswordDatabase.dbName = "passwordSafer1.sql";
    }

    /**
     * Returns the new row id cast to int, or -1 when SQLiteDatabase.insert reports an error.
     */
    public int addKind(String kind) {
        ContentValues values = new ContentValues();
        values.put(kindname, kind);

        return (int) database.insert(tableNamePasswordKind, keyID, values);
    }


    /**
     * Overwrites every editable column of the row whose _id equals passId and stamps modifytime,
     * leaving makeTime as it was. Returns the number of rows changed, which is 0 when no row has
     * that id.
     */
    public long updatePassword(int passId, int kind, String newtitle, String url, String user, String pass, String memo) {
        int id = passId;

        ContentValues values = new ContentValues();
        values.put(kindid, kind);
        values.put(title, newtitle);
        values.put(website, url);
        values.put(username, user);
        values.put(password, pass);
        values.put(beizhu, memo);

        values.put(modifyTime,System.currentTimeMillis());
        return database.update(tableNamePassword, values, keyID+"="+id, null);
    }

    /**
     * Stamps makeTime with the current time. modifyTime keeps its column default of 0 until the
     * first updatePassword.
     */
    public long addPassword(int kind, String newtitle, String url, String user, String pass, String memo) {
        ContentValues values = new ContentValues();
        values.put(kindid, kind);
        values.put(title, newtitle);
        values.put(website, url);
        values.put(username, user);
        values.put(password, pass);
        values.put(beizhu, memo);
        values.put(makeTime,System.currentTimeMillis());

        return database.insert(tableNamePassword, keyID, values);
    }

    public long saveAppInstallTime(long time) {
        ContentValues values = new ContentValues();
        values.put(installTime, time);

        try {
            // The unique index on installTime turns a repeat of the same time into a conflict.
            // With CONFLICT_IGNORE this returns -1 instead of throwing, so only a new time is
            // logged.
            long i = database.insertWithOnConflict(tableNameAppInstall, keyID, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (i >= 0) Log.d("PasswordSafer", "install time saved:" + AppUtils.formatTime(time, 19));
            return i;
        } catch (SQLException e) {
            Log.e("PasswordSafer", "Exception of saveAppInstallTime", e);
        }
        // -9 is returned only for an SQLException, which keeps it apart from the -1 of an ignored
        // duplicate.
        return -9L;
    }

    public Cursor getPasswordsByKind(int kind) {
        // Result columns come in the order _id, title, website, username, password, beizhu, so
        // callers can read them by index 0 to 5.
        return database.query(tableNamePassword, new String[]{keyID, title, website, username, password, beizhu}, kindid + "=" + kind, null, null, null, null);
    }

    /**
     * Decrypts secondarykey with random, encrypts the result under fixedkey, then decrypts that
     * again to check the round trip, and logs whether it matched. The encrypted value is returned
     * even when the check fails. If decryption or encryption throws, the initial value of
     * secondarykeyEncrypted is returned instead.
     */
    public final String decryptAndVerify(String secondarykey, String fixedkey, String random) {
        String secondarykeyEncrypted = "";
        try {
            String secondarykeySource = CryptoUtil.decryptWithSecondaryKey(random, secondarykey);
            secondarykeyEncrypted = CryptoUtil.encrypt(fixedkey, secondarykeySource);


            String secondarykeyVerified = CryptoUtil.decrypt(fixedkey, secondarykeyEncrypted);
            if (secondarykeySource.equals(secondarykeyVerified)) {
                Log.d("PasswordSafer", "secondary key is right");
            } else {
                Log.d("PasswordSafer", "secondary key is error----");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return secondarykeyEncrypted;
    }

    /**
     * Builds a map from kind name to id. When two rows share a name, the id of the last row read
     * wins. On an error it prints the trace and returns whatever was collected before it.
     */
    public Map<String, Integer> getKindMap() {
        int i;
        String key;
        Map<String, Integer> kindMap = new HashMap<>();
        Cursor cursor;
        try {
            cursor = database.query(tableNamePasswordKind, new String[]{keyID, kindname}, null, null, null, null, null);
            for (; cursor.moveToNext(); ) {
                i = cursor.getInt(0);
                key = cursor.getString(1);
                kindMap.put(key, i);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return kindMap;
    }

    public Cursor getKindCursor() {
        // Returns an open cursor over _id and kindname that the caller must close.
        return database.query(tableNamePasswordKind, new String[]{keyID, kindname}, null, null, null, null, null);
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        public Context context;

        public DatabaseHelper(Context context) {
            // Schema version 6 decides whether SQLiteOpenHelper runs onCreate or onUpgrade.
            super(context, dbName, null, 6);
            this.context = context;
            // Resets the flag on every construction. onUpgrade sets it to true only when upgrading
            // from version 3, so it reflects only the most recent open.
            AppUtils.putBooleanPref(context, "PREFS_UPGRADE_DB_TO_V4E", false);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only for a new database file and creates all three tables directly at the
            // current version.
            db.execSQL(
                    "CREATE TABLE " + tableNamePasswordKind + " (" +
                            keyID + " INTEGER PRIMARY KEY," +
                            kindname + " TEXT" +
                            ")"
            );
            db.execSQL(
                    "CREATE TABLE " + tableNamePassword + " (" +
                            keyID + " INTEGER PRIMARY KEY," +
                            kindid + " INTEGER," +
                            title + " TEXT," +
                            website + " TEXT," +
                            username + " TEXT," +
                            password + " TEXT," +
                            beizhu + " TEXT," +
                            "makeTime INTEGER default 0," +
                            "modifyTime INTEGER default 0" +
                            ")"
            );
            db.execSQL(
                    "CREATE TABLE " + tableNameAppInstall + " (" +
                            keyID + " INTEGER PRIMARY KEY," +
                            installTime + " INTEGER default 0" +
                            ")"
            );
            // This index is what lets saveAppInstallTime ignore a time that is already stored.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_appinstall_time ON " + tableNameAppInstall + "(" + installTime + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("PasswordSafer", "Upgrading database from V" + oldVersion + " to V" + newVersion);
            // Each case breaks rather than falling through, so only the step for oldVersion runs
            // before the install table is created below. For example, an old version of 3 sets the
            // flag, adds the column and copies data, then creates the table.
            switch (oldVersion) {
                case 3: // to V4
                    AppUtils.putBooleanPref(context, "PREFS_UPGRADE_DB_TO_V4E", oldVersion == 3);
                    db.execSQL("ALTER TABLE " + tableNamePassword + " ADD " + beizhu + " TEXT default ''");
                    // Copies the existing desc column into the new column. The brackets quote desc
                    // because DESC is an SQL keyword.
                    db.execSQL("update "+tableNamePassword + " set " + beizhu + "=[desc]");
                    break;
                case 4: // to V5
                    db.execSQL("ALTER TABLE " + tableNamePassword + " ADD " + beizhu + " TEXT default ''");
                    db.execSQL("update "+tableNamePassword + " set " + beizhu + "=[desc]");
                    break;
                case 5: // to V6
                    break;
                default:
                    // Any other old version returns here without changes, so no column and no
                    // install table are added.
                    return;
            }
            // Reached from versions 3, 4 and 5, which lack the install table that onCreate makes
            // for new databases.
            db.execSQL(
                    "CREATE TABLE " + tableNameAppInstall + " (" +
                            keyID + " INTEGER PRIMARY KEY," +
                            installTime + " INTEGER default 0" +
                            ")"
            );
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_appinstall_time ON " + tableNameAppInstall + "(" + installTime + ")");
        }
    }

}
