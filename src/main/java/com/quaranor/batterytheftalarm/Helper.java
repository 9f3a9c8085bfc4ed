/*
 * Holds static password strings and a power-connection flag that any class can read or set.
 */
package com.quaranor.batterytheftalarm;

public class Helper {

    public static String final_pwd= "";
    public static String pwd_string;

    public static boolean PowerConnection_Act;

}
