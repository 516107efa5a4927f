/*
 * Wraps an inflated or existing banner layout and exposes its root and the required banner
 * container. Both inflate overloads end in bind, so every path checks that the container child
 * exists before a binding object is made.
 */
package com.galvivo.adiz.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galvivo.adiz.base.R;

/**
 * Binding for R.layout.adiz_banner: a RelativeLayout root holding the banner container.
 */
public final class AdizBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adizBannerContainer;

  private AdizBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adizBannerContainer) {
    this.rootView = rootView;
    this.adizBannerContainer = adizBannerContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdizBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdizBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that parent only supplies layout params; the add is
    // done explicitly below, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.adiz_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdizBannerBinding bind(@NonNull View rootView) {
    int id = R.id.adiz_banner_container;
    FrameLayout adizBannerContainer = ViewBindings.findChildViewById(rootView, id);
    if (adizBannerContainer == null) {
      // Turns the numeric id into its full resource name, so the exception names the missing view.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast assumes the layout's root is a RelativeLayout; any other root throws
    // ClassCastException here.
    return new AdizBannerBinding((RelativeLayout) rootView, adizBannerContainer);
  }
}
