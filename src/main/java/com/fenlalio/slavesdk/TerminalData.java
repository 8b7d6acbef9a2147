/*
 * Holds one process-wide flag saying whether an update is optional; only this package can change
 * it.
 */
package com.fenlalio.slavesdk;

public class TerminalData
{

    private static boolean mUpdateOptional = false;

    public static boolean isUpdateOptional()
    {
        return mUpdateOptional;
    }

    static void setUpdateOptional(boolean updateOptional)
    {
        mUpdateOptional = updateOptional;
    }
}
