/*
 * Amount and type of a reward earned from a rewarded ad.
 */
package com.galvivo.adiz.rewarded

data class RewardItem(
    val itemAmount: Int,
    val itemType: String
)
