/*
 * Holds a shared, mutable level number that starts at 1.
 */
package com.brabefen.bigrambo.activity;

public class MyConstant {
    public static int mLevel = 1;
}
