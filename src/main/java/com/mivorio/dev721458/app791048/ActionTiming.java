/*
 * The codes getAdState returns to pick when the caller's action runs: at once, after the request,
 * after showing, or after any ad result.
 */
package com.mivorio.dev721458.app791048;

/**
 * When InterstitialHelperBase runs its caller's action, as getAdState answers.
 */
public final class ActionTiming
{
    public static final int IMMEDIATE = 0;
    public static final int AFTER_REQUEST = 1;
    public static final int AFTER_SHOWN = 2;
    public static final int AFTER_ANY_RESULT = 3;
}
