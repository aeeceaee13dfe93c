/*
 * Pairs a token string with the moment it was obtained, stored as a long. UserDetails holds one
 * through setToken, and nothing shown compares or expires it.
 */
package com.alroren.android.model;

public class Token {

    private String expression;
    private long obtained;

    public Token(String expression, long obtained) {
        this.expression = expression;
        this.obtained = obtained;
    }

    public long getObtained() {
        return obtained;
    }

    public void setObtained(long obtained) {
        this.obtained = obtained;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
