/*
 * Base for turning a float into display text; subclasses choose the format.
 */
package com.daldevik.mixremote.views;

public abstract class ValueFormatter
{
    public abstract String format(float value);
}
