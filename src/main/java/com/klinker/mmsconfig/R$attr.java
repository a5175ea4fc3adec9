/*
 * Declares an empty resource-ID holder class with no attribute constants.
 */
package com.klinker.mmsconfig;

public final class R$attr {
}
