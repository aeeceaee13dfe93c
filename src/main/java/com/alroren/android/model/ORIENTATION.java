/*
 * Four fixed side values: top, bottom, right and left.
 */
package com.alroren.android.model;

public enum ORIENTATION {

    TOP, BOTTOM, RIGHT, LEFT
}
