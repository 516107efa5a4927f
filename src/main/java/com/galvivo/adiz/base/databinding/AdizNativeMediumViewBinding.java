/*
 * Wraps the medium native ad layout, looking up eight required children under a RelativeLayout
 * root and exposing each as a public final field. Both inflate overloads funnel into bind, where
 * all lookups happen. bind either returns a binding with every field found or throws naming the
 * first child it could not find. A binding object therefore never holds a null child.
 */
package com.galvivo.adiz.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.galvivo.adiz.base.R;

/**
 * Binding for R.layout.adiz_native_medium_view. Every field is a required child under a
 * RelativeLayout root.
 */
public final class AdizNativeMediumViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NativeAdView adizNativeMediumAdView;

  @NonNull
  public final TextView adizNativeMediumBody;

  @NonNull
  public final Button adizNativeMediumCallToAction;

  @NonNull
  public final TextView adizNativeMediumHeadlineTextview;

  @NonNull
  public final ImageView adizNativeMediumIcon;

  @NonNull
  public final MediaView adizNativeMediumMediaView;

  @NonNull
  public final RatingBar adizNativeMediumRatingBar;

  @NonNull
  public final TextView adizNativeMediumStoreTextview;

  private AdizNativeMediumViewBinding(@NonNull RelativeLayout rootView,
      @NonNull NativeAdView adizNativeMediumAdView, @NonNull TextView adizNativeMediumBody,
      @NonNull Button adizNativeMediumCallToAction,
      @NonNull TextView adizNativeMediumHeadlineTextview, @NonNull ImageView adizNativeMediumIcon,
      @NonNull MediaView adizNativeMediumMediaView, @NonNull RatingBar adizNativeMediumRatingBar,
      @NonNull TextView adizNativeMediumStoreTextview) {
    this.rootView = rootView;
    this.adizNativeMediumAdView = adizNativeMediumAdView;
    this.adizNativeMediumBody = adizNativeMediumBody;
    this.adizNativeMediumCallToAction = adizNativeMediumCallToAction;
    this.adizNativeMediumHeadlineTextview = adizNativeMediumHeadlineTextview;
    this.adizNativeMediumIcon = adizNativeMediumIcon;
    this.adizNativeMediumMediaView = adizNativeMediumMediaView;
    this.adizNativeMediumRatingBar = adizNativeMediumRatingBar;
    this.adizNativeMediumStoreTextview = adizNativeMediumStoreTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdizNativeMediumViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdizNativeMediumViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params; the add is done explicitly, so
    // attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.adiz_native_medium_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdizNativeMediumViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the id of the
    // lookup that failed, which the message below reports.
    int id;
    // Each step assigns id before its lookup and breaks out on null, in field order. For example,
    // with both the body and the icon absent, the break happens at the body, so the body's id is
    // the one reported.
    missingId: {
      id = R.id.adiz_native_medium_ad_view;
      NativeAdView adizNativeMediumAdView = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeMediumAdView == null) {
        break missingId;
      }

      id = R.id.adiz_native_medium_body;
      TextView adizNativeMediumBody = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeMediumBody == null) {
        break missingId;
      }

      id = R.id.adiz_native_medium_call_to_action;
      Button adizNativeMediumCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeMediumCallToAction == null) {
        break missingId;
      }

      id = R.id.adiz_native_medium_headline_textview;
      TextView adizNativeMediumHeadlineTextview = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeMediumHeadlineTextview == null) {
        break missingId;
      }

      id = R.id.adiz_native_medium_icon;
      ImageView adizNativeMediumIcon = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeMediumIcon == null) {
        break missingId;
      }

      id = R.id.adiz_native_medium_media_view;
      MediaView adizNativeMediumMediaView = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeMediumMediaView == null) {
        break missingId;
      }

      id = R.id.adiz_native_medium_rating_bar;
      RatingBar adizNativeMediumRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeMediumRatingBar == null) {
        break missingId;
      }

      id = R.id.adiz_native_medium_store_textview;
      TextView adizNativeMediumStoreTextview = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeMediumStoreTextview == null) {
        break missingId;
      }

      // Reached only when all eight lookups found their view; the cast assumes the layout's root
      // is a RelativeLayout.
      return new AdizNativeMediumViewBinding((RelativeLayout) rootView, adizNativeMediumAdView,
          adizNativeMediumBody, adizNativeMediumCallToAction, adizNativeMediumHeadlineTextview,
          adizNativeMediumIcon, adizNativeMediumMediaView, adizNativeMediumRatingBar,
          adizNativeMediumStoreTextview);
    }
    // Reached only through a break. getResourceName gives the package:id/name form of the failed
    // id, so a missing rating bar yields a message ending in the adiz_native_medium_rating_bar
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
