/*
 * Binds one preference key to PreferenceStore and picks the typed store call from a value's Java
 * type: readValue branches on the default's type, setValue on the new value's type. A String,
 * Boolean or Integer uses the matching typed call; anything else goes through the String calls as
 * its String.valueOf text.
 */
package app.reader;

import kotlin.reflect.KProperty;

public final class PrefDelegate {
   public final String key;
   public final Object defaultValue;

   public PrefDelegate(String key, Object defaultValue) {
      this.key = key;
      this.defaultValue = defaultValue;
   }

   /**
    * thisRef and property are not used; only the key fixed at construction selects the stored
    * entry.
    */
   public Object getValue(Object thisRef, KProperty property) {
      String key = this.key;
      return this.readValue(key);
   }

   /**
    * Example: an Integer default of 5 calls getInt2(key, 5) and boxes the result, while a Long
    * default of 5 falls to the last branch and reads a String with fallback "5".
    */
   public final Object readValue(String key) {
      return this.defaultValue instanceof String
         ? PreferenceStore.getString2(key, (String)this.defaultValue)
         : (this.defaultValue instanceof Boolean
            ? Boolean.valueOf(PreferenceStore.getBoolean2(key, ((Boolean)this.defaultValue).booleanValue()))
            : (this.defaultValue instanceof Integer
               ? Integer.valueOf(PreferenceStore.getInt2(key, ((Number)this.defaultValue).intValue()))
               : PreferenceStore.getString2(key, String.valueOf(this.defaultValue))));
   }

   /**
    * The branch follows the value, not the default, so writing an Integer under a
    * Boolean-defaulted key calls getIntValue.
    */
   public void setValue(Object thisRef, KProperty property, Object value) {
      if (value instanceof String) {
         PreferenceStore.getObject(this.key, (String)value);
      } else if (value instanceof Boolean) {
         PreferenceStore.getBooleanValue(this.key, ((Boolean)value).booleanValue());
      } else if (value instanceof Integer) {
         PreferenceStore.getIntValue(this.key, ((Number)value).intValue());
      } else {
         PreferenceStore.getObject(this.key, String.valueOf(value));
      }
   }
}
