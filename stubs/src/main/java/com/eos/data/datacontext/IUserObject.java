/* Stand-in for the platform's signed-in user. */
package com.eos.data.datacontext;

public interface IUserObject {

    String getUserId();
}
