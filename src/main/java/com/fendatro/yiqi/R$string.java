package com.fendatro.yiqi;

public final class R$string {
    /**
     * Public static but not final, so any code can reassign this value.
     */
    public static int app_name = 2132082689; // 0x7f150001
}
