/*
 * Stores phone numbers in a single SQLite table of integer id and text number, through an
 * SQLiteOpenHelper that creates the table on first open. On a version change it drops and
 * recreates the table, which discards every row. Callers insert a Contact's phone, delete rows by
 * id, by exact number or all at once, and read every row back as Contact objects with id and phone
 * set. Each method opens the database itself, so only construction with a Context is needed first.
 */
package lime.cellular.limekioskv2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class Database extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "SQLiteLime.db";

	public static final String PHONE_TABLE_NAME = "phone";
	public static final String PHONE_COLUMN_ID = "_id";
	public static final String PHONE_COLUMN_NAME = "phonenumber";
	

	/**
	 * Raising this value makes onUpgrade run, which drops the table and loses all stored numbers.
	 */
	private static final int DATABASE_VERSION = 1;

	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// An INTEGER PRIMARY KEY column aliases SQLite's rowid, so inserts that omit _id get the
		// next id automatically.
		db.execSQL("CREATE TABLE " + PHONE_TABLE_NAME
				+ "("
				+ PHONE_COLUMN_ID + " INTEGER PRIMARY KEY, "
				+ PHONE_COLUMN_NAME + " TEXT "
				+ ")");
	
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + PHONE_TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Only the phone is written and SQLite assigns the id; the result is always true, since the
	 * row id or -1 that insert reports is not examined.
	 */
	public boolean insertnumber(Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put(PHONE_COLUMN_NAME, contact.getPhone());

		db.insert(PHONE_TABLE_NAME, null, values);
		return true;
	}

	/**
	 * Returns how many rows were removed, 0 when no row has that id.
	 */
	public Integer deletenumberbyid(Integer id) {
		return this.getWritableDatabase().delete(PHONE_TABLE_NAME,
												"_id = ? ",
												new String[] { Integer.toString(id) });
	}
	/**
	 * Matches the number exactly as stored, so every duplicate row holding it is removed and
	 * counted.
	 */
	public Integer deleteOnenumber(String phone) {
		return this.getWritableDatabase().delete(PHONE_TABLE_NAME,
												"phonenumber = ? ",
												new String[] { phone });
	}
	void deleteAll(){
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every row.
		db.delete(PHONE_TABLE_NAME, null, null);
	}
	

	

	public List<Contact> getAllnumbers() {
		SQLiteDatabase db = this.getReadableDatabase();

		List<Contact> contactList = new ArrayList<Contact >();
		// Select All Query
		String selectQuery = "SELECT * FROM " + PHONE_TABLE_NAME;


		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Contact contact = new Contact  ();
				// Under SELECT * column 0 is _id and column 1 is phonenumber, following the order
				// in onCreate.
				int id=Integer.parseInt(cursor.getString(0));
				String phone=cursor.getString(1);
				
				contact.setID(id);
				contact.setPhone(phone);
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}

		cursor.close();
		// return contact list
		return contactList;
	}
	
}
