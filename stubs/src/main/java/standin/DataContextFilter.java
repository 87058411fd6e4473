/*
 * Stand-in for the platform's request handling: fills DataContextManager for each request from the
 * request's attributes, the session's attributes, the signed-in user and the request's locale.
 */
package standin;

import com.eos.data.datacontext.DataContextManager;
import com.eos.data.datacontext.IRequestMap;
import com.eos.data.datacontext.ISessionMap;
import com.eos.data.datacontext.IUserObject;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DataContextFilter implements Filter {

    public void init(FilterConfig config) {
    }

    public void doFilter(ServletRequest req, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        final HttpServletRequest request = (HttpServletRequest) req;
        final String userName = request.getRemoteUser();
        DataContextManager context = DataContextManager.current();
        context.setRequestCtx(new IRequestMap() {
            public Object get(String key) {
                return request.getAttribute(key);
            }
        });
        context.setSessionCtx(new ISessionMap() {
            public Object get(String key) {
                HttpSession session = request.getSession(false);
                return session == null ? null : session.getAttribute(key);
            }

            public IUserObject getUserObject() {
                return userName == null ? null : new IUserObject() {
                    public String getUserId() {
                        return userName;
                    }
                };
            }
        });
        context.setCurrentLocale(request.getLocale());
        try {
            chain.doFilter(req, response);
        } finally {
            DataContextManager.clear();
        }
    }

    public void destroy() {
    }
}
