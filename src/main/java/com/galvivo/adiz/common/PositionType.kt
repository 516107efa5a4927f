/*
 * Lists two positions; declaration order gives TOP ordinal 0 and BOTTOM ordinal 1.
 */
package com.galvivo.adiz.common

enum class PositionType {
    TOP, BOTTOM;
}
