package com.milerel.kclientlibv50;

import java.util.StringTokenizer;

/**
 * Splits a text at any of the separator characters, skipping empty tokens.
 */
public class CMyToken
{
    private final StringTokenizer tokenizer;

    public CMyToken(String text, String separators)
    {
        // Adjacent separators give no empty token: "a,,b" split at "," yields a and b.
        tokenizer = new StringTokenizer(text, separators);
    }

    public boolean HasTokens()
    {
        return tokenizer.hasMoreTokens();
    }

    public String GetNextToken()
    {
        return tokenizer.nextToken();
    }
}
