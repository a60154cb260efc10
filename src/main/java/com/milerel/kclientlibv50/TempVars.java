package com.milerel.kclientlibv50;

/**
 * The state an action runs with: its local variables, the project's variables, the 1-based row it
 * applies to and the error of its last step.
 */
public class TempVars
{
    public ErrorState errorState = new ErrorState();
    public int currentIndex;
    public String subProjectPrefix = "";
    public String[] variaveisProject;
    public boolean[] variaveisStringProject;
    /**
     * 100 local slots, VAR(1) to VAR(100); the project arrays stay null until set.
     */
    public String[] m_variaveis = new String[100];
    public boolean[] m_variaveisString = new boolean[100];
    public String[] paramTitles;
    public String[] paramValues;
}
