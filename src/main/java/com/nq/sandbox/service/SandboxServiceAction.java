/*
 * Integer codes naming app-management operations. The values 4, 5, 6 and 10 are not contiguous, so
 * refer to them by name.
 */
package com.nq.sandbox.service;

public class SandboxServiceAction {
    public final static int STOP_APP = 6;
    public final static int REMOVE_APP_GARBAGE = 4;
    public final static int REMOVE_APP_DATA = 5;
    public final static int READ_APP_PRIVATE_DATA = 10;
}
