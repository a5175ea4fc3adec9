/*
 * Holds the generated integer resource ID for the launcher icon drawable.
 */
package com.klinker.mmsconfig;

public final class R$drawable {
    public static int ic_launcher=0x7f020000;
}
