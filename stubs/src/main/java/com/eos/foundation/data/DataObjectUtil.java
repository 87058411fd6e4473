/* Stand-in for the platform's data object factory: a DataObject that is also a Map, so Jackson writes it as an object. */
package com.eos.foundation.data;

import commonj.sdo.DataObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataObjectUtil {

    public static DataObject createDataObject(String typeName) {
        final Map<String, Object> values = new LinkedHashMap<String, Object>();
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() != DataObject.class) {
                    try {
                        return method.invoke(values, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
                String name = method.getName();
                if ("set".equals(name) && args[0] instanceof String) {
                    values.put((String) args[0], args[1]);
                    return null;
                }
                if ("get".equals(name) && args[0] instanceof String) {
                    return values.get(args[0]);
                }
                if ("getString".equals(name) && args[0] instanceof String) {
                    Object value = values.get(args[0]);
                    return value == null ? null : String.valueOf(value);
                }
                // Any other DataObject method, such as getInt or getList, throws here, while a
                // full SDO DataObject implementation supports them.
                throw new UnsupportedOperationException(name);
            }
        };
        return (DataObject) Proxy.newProxyInstance(DataObjectUtil.class.getClassLoader(),
                new Class<?>[] { DataObject.class, Map.class }, handler);
    }
}
