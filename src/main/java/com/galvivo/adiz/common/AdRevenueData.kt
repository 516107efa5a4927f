/*
 * Pairs a revenue amount with its currency code, defaulting to zero and empty.
 */
package com.galvivo.adiz.common

data class AdRevenueData(
    var revenue : Double = 0.toDouble(),
    var currency  : String = ""
)
