/*
 * Hosts a banner ad inside a RelativeLayout. getAdViewContainer hands out the inflated layout's
 * container for an ad view, and a caller-supplied BaseViewOnLayoutListener is told once when that
 * container first lays out. setPosition and getAdViewContainer both replace the container's layout
 * params, so whichever runs last decides where the container sits.
 */
package com.galvivo.adiz.base.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.galvivo.adiz.AdizInitializer
import com.galvivo.adiz.Logger
import com.galvivo.adiz.base.databinding.AdizBannerBinding
import com.galvivo.adiz.common.PositionType

class AdizBannerView : AdizBaseView() {
    private var binding: AdizBannerBinding = AdizBannerBinding.inflate(LayoutInflater.from(AdizInitializer.initContext), this, true)
    private var baseViewOnLayoutListener: BaseViewOnLayoutListener? = null

    init {
        Logger.d("[AdizBaseView] init")
        // addView throws if the root already has a parent, and inflating with attach set to true
        // gives it one, so the root is detached first.
        removeAdBaseView()
        addView(binding.root)
    }

    override fun setPosition(position: PositionType) {
        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        // Only TOP and BOTTOM add a vertical rule. Any other position leaves the container at the
        // parent's top edge by RelativeLayout default, still centered horizontally.
        when(position) {
            PositionType.TOP -> params.addRule(ALIGN_PARENT_TOP)
            PositionType.BOTTOM -> params.addRule(ALIGN_PARENT_BOTTOM)
            else -> {}
        }

        params.addRule(CENTER_HORIZONTAL)
        binding.adizBannerContainer.layoutParams = params
    }

    fun getAdViewContainer(): FrameLayout {
        Logger.d("[AdizBaseView] getLayout")

        // The listener removes itself on the first layout pass, so each call adds a new one, and
        // setLayoutListener must run before that pass for the callback to fire.
        binding.adizBannerContainer.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                Logger.d("[AdizBaseView] onGlobalLayout")
                binding.adizBannerContainer.viewTreeObserver.removeOnGlobalLayoutListener(this);
                baseViewOnLayoutListener?.onComplete()
            }
        })

        // Pins the container to the top-right corner, overwriting whatever setPosition applied.
        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(ALIGN_PARENT_TOP)
        params.addRule(ALIGN_PARENT_RIGHT)
        binding.adizBannerContainer.layoutParams = params
        return binding.adizBannerContainer
    }

    fun setLayoutListener(listener: BaseViewOnLayoutListener) {
        baseViewOnLayoutListener = listener
    }

    /**
     * Does nothing when the root has no parent, so it can be called repeatedly.
     */
    public override fun removeAdBaseView() {
        Logger.d("[AdizBaseView] removeAdBaseView")
        if(binding.root != null) {
            binding.root.parent?.let {
                Logger.d("[AdizBaseView] removeView")
                (it as ViewGroup).removeView(binding.root)
            }
        }
    }

    interface BaseViewOnLayoutListener {
        fun onComplete()
    }
}
