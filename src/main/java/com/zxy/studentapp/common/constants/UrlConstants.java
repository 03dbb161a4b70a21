/*
 * Declares a class with a single private name field and no methods.
 */
package com.zxy.studentapp.common.constants;

public class UrlConstants {

    private String name;
}
