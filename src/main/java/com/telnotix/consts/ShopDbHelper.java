package com.telnotix.consts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnotix.hamster.model.Entry;

import java.util.ArrayList;

/**
 * The shop accounts signed in on this device (table shops), in the order they were first saved.
 * select_state 1 marks an account the user picked on the forget-password screen.
 */
public class ShopDbHelper extends SQLiteOpenHelper {
	private static final String TABLE = "shops";

	public ShopDbHelper(Context context) {
		super(context, "shops.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, shop_id TEXT,"
				+ " password TEXT, user_name TEXT, select_state INTEGER, state INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<Entry> queryShops(SQLiteDatabase db) {
		ArrayList<Entry> shops = new ArrayList<>();
		Cursor cursor = db.query(TABLE, new String[]{"shop_id", "password", "user_name", "select_state", "state"},
				null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			shops.add(new Entry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4)));
		}
		cursor.close();
		return shops;
	}

	public boolean containsShop(SQLiteDatabase db, String userName) {
		Cursor cursor = db.query(TABLE, new String[]{"_id"}, "user_name = ?", new String[]{userName}, null, null, null);
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	public void insertShop(SQLiteDatabase db, Entry entry) {
		ContentValues values = new ContentValues();
		values.put("shop_id", entry.getShopId());
		values.put("password", entry.getPassword());
		values.put("user_name", entry.getUserName());
		values.put("select_state", entry.getSelectState());
		values.put("state", entry.getState());
		db.insert(TABLE, null, values);
	}

	/**
	 * Marks a saved account as freshly signed in, as insertShop saves a new one (selected, state 0).
	 */
	public void updateShop(SQLiteDatabase db, String userName) {
		ContentValues values = new ContentValues();
		values.put("select_state", 1);
		values.put("state", 0);
		db.update(TABLE, values, "user_name = ?", new String[]{userName});
	}

	/**
	 * Selects an unselected account and unselects a selected one.
	 */
	public void toggleSelection(SQLiteDatabase db, String userName) {
		db.execSQL("UPDATE " + TABLE + " SET select_state = 1 - select_state WHERE user_name = ?", new Object[]{userName});
	}

	/**
	 * Keeps only the selected accounts.
	 */
	public void applySelection(SQLiteDatabase db) {
		db.delete(TABLE, "select_state != ?", new String[]{"1"});
	}

	public void resetSelection(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("select_state", 0);
		db.update(TABLE, values, null, null);
	}
}
