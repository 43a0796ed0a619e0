package com.milador.util;

/**
 * Named settings. The product's settings store is not in this project: a
 * setting is read from the Java system property of the same name
 * (e.g. -Dpls/PLS_PROGRAMS=/path/programs.xml).
 */
public class Settings {

    public static StringSetting getStringSetting(String key) {
        return new StringSetting(key);
    }

    public static class StringSetting {
        private final String key;

        StringSetting(String key) {
            this.key = key;
        }

        public String get() throws MiladorException {
            String value = System.getProperty(key);
            if (value == null) {
                throw new MiladorException("Setting '" + key + "' not set");
            }
            return value;
        }
    }
}
