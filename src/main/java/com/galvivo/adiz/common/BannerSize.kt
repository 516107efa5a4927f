package com.galvivo.adiz.common

/**
 * Banner sizes in dp, the standard ad sizes: NORMAL 320x50, MEDIUM 300x250, LARGE 320x100,
 * FULL 468x60.
 */
enum class BannerSize(val width: Int, val height: Int) {
    NORMAL(320, 50),
    MEDIUM(300, 250),
    LARGE(320, 100),
    FULL(468, 60);
}
