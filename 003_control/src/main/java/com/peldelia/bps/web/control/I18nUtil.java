/*
 * Resolves the locale for the current caller and looks up translated messages in the resource
 * files registered under the "I18N" group. Loading the class registers the default, zh_CN and
 * en_US property files, so those files are registered before any static method runs. The locale is
 * taken from a request value, then a session value, then the platform or servlet locale, and falls
 * back to "zh_CN". getLocaleObj then splits that string into a java.util.Locale for the
 * ResourceMessageUtil lookup.
 */
package com.peldelia.bps.web.control;

import com.eos.data.datacontext.DataContextManager;
import com.eos.data.datacontext.IRequestMap;
import com.eos.data.datacontext.ISessionMap;
import com.peldelia.ext.system.utility.international.ResourceMessageUtil;
import com.peldelia.ext.system.utility.international.ResourceRegister;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 提供国际化资源访问接口.
 */
public class I18nUtil {

	static {
        // Runs once at class initialization, under the same "I18N" group that registerResource and
        // unRegisterResource use.
        registerResource("com/peldelia/bps/web/control/i18n.properties");
        registerResource("com/peldelia/bps/web/control/i18n_zh_CN.properties");
        registerResource("com/peldelia/bps/web/control/i18n_en_US.properties");
    }

    /**
     * Attribute key read from both the request and the session by the two getLocale variants.
     */
    public static final String LOCALE = "LOCALE";

    /**
     * Reads from the platform data context of the current thread. Each source is tried only when
     * the one before gave null, so a request value overrides a session value.
     */
    public static String getLocale() {
        Object locale = null;
        IRequestMap request = DataContextManager.current().getRequestCtx();
        if (null != request) {
            locale = request.get(LOCALE);
        }
        if (null == locale) {
            ISessionMap session = DataContextManager.current().getSessionCtx();
            if (null != session) {
                locale = session.get(LOCALE);
            }
        }
        if (null == locale) {
            locale = DataContextManager.current().getCurrentLocale();
        }
        if (null == locale) {
            return "zh_CN";
        }
        // String.valueOf turns a stored Locale into its toString form, for example
        // Locale("en","US") becomes "en_US", which getLocaleObj can split again.
        return String.valueOf(locale);
    }

    public static String getLocale(HttpServletRequest request) {
        Object locale = request.getAttribute(LOCALE);
        if (null == locale) {
            // Passing false avoids creating a session only to read the locale.
            HttpSession session = request.getSession(false);
            if (null != session) {
                locale = session.getAttribute(LOCALE);
            }
        }
        if (null == locale) {
            // Under the Servlet API this comes from the Accept-Language header, or the server
            // default locale when the header is missing.
            locale = request.getLocale();
        }
        if (null == locale) {
            return "zh_CN";
        }
        return String.valueOf(locale);
    }

    public static String getMessage(String key) {
        return ResourceMessageUtil.getI18nResourceMessage(key, getLocaleObj(getLocale()));
    }

    public static String getMessage(String locale, String key) {
        return ResourceMessageUtil.getI18nResourceMessage(key, getLocaleObj(locale));
    }

    public static String getMessage(HttpServletRequest request, String key) {
        return getMessage(getLocale(request), key);
    }

    public static void registerResource(String fileName) {
        ResourceRegister.registerResource("I18N", fileName);
    }

    public static void unRegisterResource(String fileName) {
        ResourceRegister.unRegisterResource("I18N", fileName);
    }

    /**
     * Splits "lang_COUNTRY_variant" text: "en_US" gives ["en","US"] and Locale("en","US"), while
     * "zh" gives Locale("zh"). Null or blank input, or more than three parts, returns null, and
     * that null is passed on to ResourceMessageUtil unchanged.
     */
    private static Locale getLocaleObj(String locale) {
        if (null == locale || locale.trim().length() == 0) {
            return null;
        }

        // String.split drops trailing empty strings, so "en_" yields one part and Locale("en").
        String[] parts = locale.split("_");

        if (parts.length > 3) {
            return null;
        }

        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        else {
            return new Locale(parts[0], parts[1], parts[2]);
        }

    }

}
