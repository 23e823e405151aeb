package app.reader;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Gson exclusion strategy: skips the fields that carry the SettingsHost annotation. No class is
 * skipped.
 */
public final class ClassMatcher implements ExclusionStrategy {
   public ClassMatcher() {
   }

   @Override
   public boolean shouldSkipField(FieldAttributes o) {
      return o.getAnnotation(SettingsHost.class) != null;
   }

   @Override
   public boolean shouldSkipClass(Class<?> clazz) {
      return false;
   }
}
