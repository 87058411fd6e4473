/* Stand-in for the platform's i18n messages: the registered file that fits the locale best, as _zh_CN, then _zh, then none. */
package com.peldelia.ext.system.utility.international;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class ResourceMessageUtil {

    public static String getI18nResourceMessage(String key, Locale locale) {
        String[] suffixes = locale == null ? new String[] { "" }
                : new String[] { "_" + locale.getLanguage() + "_" + locale.getCountry(), "_" + locale.getLanguage(), "" };
        for (String suffix : suffixes) {
            for (String file : ResourceRegister.getResources("I18N")) {
                String stem = file.substring(0, file.length() - ".properties".length());
                String fileSuffix = stem.replaceFirst("^.*?((_[a-z]{2})(_[A-Z]{2})?)?$", "$1");
                if (fileSuffix.equals(suffix)) {
                    String message = load(file).getProperty(key);
                    if (message != null) {
                        return message;
                    }
                }
            }
        }
        return null;
    }

    private static Properties load(String file) {
        Properties properties = new Properties();
        InputStream in = ResourceMessageUtil.class.getClassLoader().getResourceAsStream(file);
        if (in != null) {
            try {
                properties.load(in);
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        return properties;
    }
}
