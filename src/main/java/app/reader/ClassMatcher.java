package app.reader;

/**
 * Matches on the SettingsHost annotation of a Lookup only. matchesClass never matches.
 */
public final class ClassMatcher implements LookupMatcher {
   public ClassMatcher() {
   }

   @Override
   public boolean matches(Lookup o) {
      return o.getAnnotation(SettingsHost.class) != null;
   }

   @Override
   public boolean matchesClass(Class<?> clazz) {
      return false;
   }
}
