/*
 * Base for formatting a value and its unit separately, plus the matching keyboard input type.
 */
package com.daldevik.mixremote.views;

public abstract class ValueUnitFormatter
{
    public abstract String formatValue(float value);

    public abstract String formatUnit(float value);

    public abstract int getInputType();
}
