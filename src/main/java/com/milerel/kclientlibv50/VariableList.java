package com.milerel.kclientlibv50;

/**
 * The values of a project's variables, filled by CDadosCarregados.loadVariables.
 */
public class VariableList
{
    public String[] items;

    public VariableList(String[] items)
    {
        // Keeps the given array, so later writes to it show here.
        this.items = items;
    }
}
