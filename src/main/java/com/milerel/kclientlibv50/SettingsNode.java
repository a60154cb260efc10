package com.milerel.kclientlibv50;

/**
 * Referenced by ConnectionSettings only as a field type.
 */
public class SettingsNode
{
}
