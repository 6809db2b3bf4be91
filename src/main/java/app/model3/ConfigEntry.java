/*
 * Immutable holder pairing a name with a value and a flag recording whether the entry is enabled.
 */
package app.model3;

  public  final class ConfigEntry {
      public final String name;
      public final String value;
      public final boolean enabled;
      public ConfigEntry(String keyName, String keyValue, boolean keyPresent) {
          this.name = keyName;
          this.value = keyValue;
          this.enabled = keyPresent;
      }
  }
