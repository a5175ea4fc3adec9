/*
 * Holds the generated integer resource IDs for the two string resources.
 */
package com.klinker.mmsconfig;

public final class R$string {
    public static int app_name=0x7f040000;
    public static int hello_world=0x7f040001;
}
