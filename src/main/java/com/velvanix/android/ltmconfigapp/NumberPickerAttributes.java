/*
 * Attribute ids read by NumberPickerPreference.initAttributes; array order fixes the index of each
 * value.
 */
package com.velvanix.android.ltmconfigapp;

public abstract class NumberPickerAttributes {
    public static final int[] ATTRS = new int[]{2130968576, 2130968577, 2130968580};
}
