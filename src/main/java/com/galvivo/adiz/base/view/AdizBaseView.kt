/*
 * Base RelativeLayout for ad views built on AdizInitializer.initContext. Subclasses must implement
 * detaching, and positioning does nothing by default.
 */
package com.galvivo.adiz.base.view

import android.widget.RelativeLayout
import com.galvivo.adiz.AdizInitializer
import com.galvivo.adiz.common.PositionType

abstract class AdizBaseView: RelativeLayout(AdizInitializer.initContext) {
    abstract fun removeAdBaseView()
    open fun setPosition(position: PositionType) {}
}
