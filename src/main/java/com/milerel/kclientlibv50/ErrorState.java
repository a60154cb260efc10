/*
 * Groups an error's code, type, source and text; both texts start empty.
 */
package com.milerel.kclientlibv50;

public class ErrorState
{
    public int errorCode;
    public int errorType;
    public String errorSource = "";
    public String errorText = "";
}
