/* Stand-in for the platform's data context of the current thread, filled per request by standin.DataContextFilter. */
package com.eos.data.datacontext;

import java.util.Locale;

public class DataContextManager {

    private static final ThreadLocal<DataContextManager> CURRENT = new ThreadLocal<DataContextManager>() {
        @Override
        protected DataContextManager initialValue() {
            return new DataContextManager();
        }
    };

    private IRequestMap requestCtx;
    private ISessionMap sessionCtx;
    private IMUODataContext muoDataContext;
    private Locale currentLocale;

    public static DataContextManager current() {
        return CURRENT.get();
    }

    public static void clear() {
        CURRENT.remove();
    }

    public IRequestMap getRequestCtx() {
        return requestCtx;
    }

    public void setRequestCtx(IRequestMap requestCtx) {
        this.requestCtx = requestCtx;
    }

    public ISessionMap getSessionCtx() {
        return sessionCtx;
    }

    public void setSessionCtx(ISessionMap sessionCtx) {
        this.sessionCtx = sessionCtx;
    }

    public IMUODataContext getMUODataContext() {
        return muoDataContext;
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }

    public void setCurrentLocale(Locale currentLocale) {
        this.currentLocale = currentLocale;
    }
}
