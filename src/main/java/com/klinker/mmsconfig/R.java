package com.klinker.mmsconfig;

public final class R {
}
