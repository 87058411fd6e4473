/* Stand-in for the platform's request context: the current request's attributes. */
package com.eos.data.datacontext;

public interface IRequestMap {

    Object get(String key);
}
