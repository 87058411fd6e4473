/* Stand-in for the platform's context of a user outside a web session. */
package com.eos.data.datacontext;

public interface IMUODataContext {

    IUserObject getUserObject();
}
