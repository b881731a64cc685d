/*
 * Persists typed properties in the activity's private SharedPreferences, keyed by each
 * definition's name. storeAll writes every STRING, BOOLEAN and LONG value through one reused
 * editor and commits once at the end. loadAll reads the same keys, filling missing ones with "",
 * FALSE_FLAG or NO_VALUE. Other types are skipped both ways.
 */
package com.wellevel.seabattle.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.wellevel.chat.render.PropertyBag;
import com.wellevel.chat.render.ValueStore;

import java.util.Collection;

public class PreferencesStore extends ValueStore {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	public PreferencesStore(Activity activity) {
		prefs = activity.getPreferences(Context.MODE_PRIVATE);
		// The one editor is kept for the object's lifetime and reused by every storeAll call.
		editor = prefs.edit();
	}
	
	@Override
	public void storeAll(Collection<Property> data) {
		String strVal;
		Boolean boolVal;
		Long longVal;
		for (Property property : data) {
			switch (property.getDef().getType()) {
			case STRING:
				// Each value must have the Java type matching its definition. BOOLEAN and LONG
				// values must also be non-null, since they are unboxed for the editor.
				strVal = (String) property.getValue();
				editor.putString(property.getDef().getName(), strVal);
				break;
			case BOOLEAN:
				boolVal = (Boolean) property.getValue();
				editor.putBoolean(property.getDef().getName(), boolVal);
				break;
			case LONG:
				longVal = (Long) property.getValue();
				editor.putLong(property.getDef().getName(), longVal);
				break;
			}
		}
		// commit writes synchronously, so everything from this call is stored together.
		editor.commit();
	}

	@Override
	public PropertyBag loadAll(Collection<PropertyDef> propertyDefs) {
		PropertyBag result = new PropertyBag();
		String strVal;
		Boolean boolVal;
		Long longVal;
		for (PropertyDef def: propertyDefs) {
			switch (def.getType()) {
				case STRING:
					// A key never stored comes back as the empty string.
					strVal = prefs.getString(def.getName(), "");
					result.put(def.getName(), strVal);
					break;
				case BOOLEAN:
					boolVal = prefs.getBoolean(def.getName(), FALSE_FLAG);
					result.put(def.getName(), boolVal);
					break;
				case LONG:
					longVal = prefs.getLong(def.getName(), NO_VALUE);
					result.put(def.getName(), longVal);
					break;
			}
		}
		return result;
	}

}
