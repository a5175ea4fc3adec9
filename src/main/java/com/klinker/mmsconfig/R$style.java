/*
 * Holds the generated integer resource IDs for the two style resources.
 */
package com.klinker.mmsconfig;

public final class R$style {
    public static int AppBaseTheme=0x7f050000;
    public static int AppTheme=0x7f050001;
}
