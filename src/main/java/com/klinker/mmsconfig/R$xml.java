/*
 * Holds the generated integer resource IDs for the two XML resources.
 */
package com.klinker.mmsconfig;

public final class R$xml {
    public static int apns=0x7f030000;
    public static int mms_config=0x7f030001;
}
