/*
 * Declares a class with no fields or methods, so nothing in it runs.
 */
package com.ixrotro.mobile.services;

public class HuaWeiPushService {
}
