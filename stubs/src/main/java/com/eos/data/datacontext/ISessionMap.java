/* Stand-in for the platform's session context: the session's attributes and the signed-in user. */
package com.eos.data.datacontext;

public interface ISessionMap {

    Object get(String key);

    IUserObject getUserObject();
}
