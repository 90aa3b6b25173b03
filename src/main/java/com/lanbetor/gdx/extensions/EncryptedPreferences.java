/*
 * Implements libGDX Preferences by storing every value as a string in a backing preferences file
 * named after AmLottery's class. On Android the string is encrypted to base64 with AESEncrypt; on
 * other platforms it is stored as plain text. Puts write through a plaintext in-memory cache to
 * the backing store, while getString reads the cache first and otherwise loads, decrypts and
 * caches the stored value. Typed getters parse that string and fall back to zero, false or the
 * given default when it is null or empty. Changes reach storage only when flush is called.
 */
package com.lanbetor.gdx.extensions;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.doodleapp.doodleutils.AESEncrypt;
import com.doodlemobile.gamecenter.Logger;
import com.lanbetor.AmLottery.AmLottery;

import java.util.HashMap;
import java.util.Map;

public class EncryptedPreferences implements Preferences {

	private static EncryptedPreferences instance;
	private static final Class<EncryptedPreferences> TAG = EncryptedPreferences.class;
	private static final String prefName = AmLottery.class.getSimpleName();

	public static EncryptedPreferences getInstance() {
		if (instance == null) instance = new EncryptedPreferences();
		return instance;
	}
	
	/**
	 * Replaces the shared instance with a new one, so its cache starts empty and the backing
	 * preferences are fetched again.
	 */
	public static void resetInstance() {
		instance = new EncryptedPreferences();
	}
	
	public static String getPrefName() {
		return prefName;
	}
	
	private Preferences prefs;
	/**
	 * Plaintext values by key, filled by every put and by decrypting reads on Android, and emptied
	 * by clear and remove.
	 */
	private final Map<String, String> cache_keys = new HashMap<String, String>();

	public EncryptedPreferences() {
		prefs = Gdx.app.getPreferences(prefName);
		Logger.logInfo(TAG, "prefName: " + prefName);
	}

	@Override
	public void putBoolean(String key, boolean val) {
		putString(key, String.valueOf(val));
	}

	@Override
	public void putInteger(String key, int val) {
		putString(key, String.valueOf(val));
	}

	@Override
	public void putLong(String key, long val) {
		putString(key, String.valueOf(val));
	}

	@Override
	public void putFloat(String key, float val) {
		putString(key, String.valueOf(val));
	}

	@Override
	public void putString(String key, String val) {
		cache_keys.put(key, val);
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			prefs.putString(key, AESEncrypt.getEncryptedBase64String(val));
		} else {
			prefs.putString(key, val);
		}
	}

	@Override
	public void put(Map<String, ?> vals) {
		// Only Integer, Long, Float, Boolean and String values are stored; entries of any other
		// type, or null, are skipped.
		for (String key : vals.keySet()) {
			Object value = vals.get(key);
			if (value instanceof Integer) {
				putInteger(key, (Integer)vals.get(key));
			} else if (value instanceof Long) {
				putLong(key, (Long)vals.get(key));
			} else if (value instanceof Float) {
				putFloat(key, (Float)vals.get(key));
			} else if (value instanceof Boolean) {
				putBoolean(key, (Boolean)vals.get(key));
			} else if (value instanceof String) {
				putString(key, (String)vals.get(key));
			}
		}
	}

	@Override
	public boolean getBoolean(String key) {
		String val = getString(key);
		// Boolean.valueOf gives true only for "true" in any letter case, so any other non-empty
		// text reads as false.
		return val != null && val.length() > 0 ?	Boolean.valueOf(val) : false ;
	}

	@Override
	public int getInteger(String key) {
		String val = getString(key);
		// Integer.valueOf throws NumberFormatException when the stored text is not a whole number.
		return val != null && val.length() > 0 ?	Integer.valueOf(val) : 0;
	}

	@Override
	public long getLong(String key) {
		String val = getString(key);
		return val != null && val.length() > 0 ?	Long.valueOf(val) : 0;
	}

	@Override
	public float getFloat(String key) {
		String val = getString(key);
		return val != null && val.length() > 0 ?	Float.valueOf(val) : 0;
	}

	@Override
	public String getString(String key) {
		String s = null;
		// A key cached with null falls through to the backing store.
		if (cache_keys.containsKey(key) && cache_keys.get(key) != null) {
			s = cache_keys.get(key);
		} else if (Gdx.app.getType() == Application.ApplicationType.Android) {
			if (prefs.contains(key)) {
				String value = prefs.getString(key);
				// Blank stored values are neither decrypted nor cached, and the result stays null.
				if (value != null && value.trim() != null && value.trim().length() > 0) {
					value = AESEncrypt.getDecryptBase64String(value);
					cache_keys.put(key, value);
					s = value;
				}
			}
		} else {
			s = prefs.getString(key);
		}
		return s;
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		String val = getString(key);
		return val != null && val.length() > 0 ? Boolean.valueOf(val): defValue;
	}

	@Override
	public int getInteger(String key, int defValue) {
		String val = getString(key);
		return val != null && val.length() > 0 ? Integer.valueOf(val): defValue;
	}

	@Override
	public long getLong(String key, long defValue) {
		String val = getString(key);
		return val != null && val.length() > 0 ? Long.valueOf(val): defValue;
	}

	@Override
	public float getFloat(String key, float defValue) {
		String val = getString(key);
		return val != null && val.length() > 0 ?	Float.valueOf(val) : defValue;
	}

	@Override
	public String getString(String key, String defValue) {
		String val = getString(key);
		return val != null && val.length() > 0 ? 	val : defValue ;
	}

	@Override
	public Map<String, ?> get() {
		// Returns the backing map, so on Android its values are the encrypted strings, not the
		// cached plaintext.
		return prefs.get();
	}

	@Override
	public boolean contains(String key) {
		return prefs.contains(key);
	}

	@Override
	public void clear() {
		// The cache is cleared along with the store so no removed value is served from memory.
		cache_keys.clear();
		prefs.clear();
	}

	@Override
	public void remove(String key) {
		cache_keys.remove(key);
		prefs.remove(key);
	}

	@Override
	public void flush() {
		prefs.flush();
	}
}
