/*
 * Holds typed references to the views of the adiz_native_small_view layout, whose root is a
 * RelativeLayout. The inflate overloads build the view tree from that layout and pass its root to
 * bind. bind looks up each required child by id and creates the binding only when all eleven are
 * found. Callers then reach the children through the public final fields and the root through
 * getRoot.
 */
package com.galvivo.adiz.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.galvivo.adiz.base.R;

/**
 * Implementing ViewBinding lets generic code get the root view through getRoot, and each field is
 * set once by the private constructor and never reassigned.
 */
public final class AdizNativeSmallViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as RelativeLayout rather
   * than plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView adNotificationView;

  @NonNull
  public final ImageView adizNativeSamllIcon;

  /**
   * A NativeAdView from the Google Mobile Ads SDK, found among the layout's descendants rather
   * than being the root itself.
   */
  @NonNull
  public final NativeAdView adizNativeSmallAdView;

  @NonNull
  public final ConstraintLayout adizNativeSmallBackground;

  @NonNull
  public final Button adizNativeSmallCallToAction;

  @NonNull
  public final LinearLayout adizNativeSmallHeadlineContainer;

  @NonNull
  public final TextView adizNativeSmallHeadlineTextview;

  @NonNull
  public final RatingBar adizNativeSmallRatingBar;

  @NonNull
  public final LinearLayout adizNativeSmallRowTwo;

  @NonNull
  public final TextView adizNativeSmallStoreTextview;

  @NonNull
  public final ConstraintLayout content;

  /**
   * Only bind calls this constructor, and only after every lookup has returned a view, so none of
   * the fields can hold null.
   */
  private AdizNativeSmallViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView adNotificationView, @NonNull ImageView adizNativeSamllIcon,
      @NonNull NativeAdView adizNativeSmallAdView,
      @NonNull ConstraintLayout adizNativeSmallBackground,
      @NonNull Button adizNativeSmallCallToAction,
      @NonNull LinearLayout adizNativeSmallHeadlineContainer,
      @NonNull TextView adizNativeSmallHeadlineTextview, @NonNull RatingBar adizNativeSmallRatingBar,
      @NonNull LinearLayout adizNativeSmallRowTwo, @NonNull TextView adizNativeSmallStoreTextview,
      @NonNull ConstraintLayout content) {
    this.rootView = rootView;
    this.adNotificationView = adNotificationView;
    this.adizNativeSamllIcon = adizNativeSamllIcon;
    this.adizNativeSmallAdView = adizNativeSmallAdView;
    this.adizNativeSmallBackground = adizNativeSmallBackground;
    this.adizNativeSmallCallToAction = adizNativeSmallCallToAction;
    this.adizNativeSmallHeadlineContainer = adizNativeSmallHeadlineContainer;
    this.adizNativeSmallHeadlineTextview = adizNativeSmallHeadlineTextview;
    this.adizNativeSmallRatingBar = adizNativeSmallRatingBar;
    this.adizNativeSmallRowTwo = adizNativeSmallRowTwo;
    this.adizNativeSmallStoreTextview = adizNativeSmallStoreTextview;
    this.content = content;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdizNativeSmallViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root has no parent, and the caller must
    // add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdizNativeSmallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the layout root rather than
    // the parent, and the parent is used only to build layout parameters; attaching is then done
    // separately with addView.
    View root = inflater.inflate(R.layout.adiz_native_small_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind resolves the children of the root, whether or not it was attached to the parent.
    return bind(root);
  }

  @NonNull
  public static AdizNativeSmallViewBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call with id still
    // holding the id it was looking for. A run in which all lookups succeed returns from inside
    // the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.ad_notification_view;
      // findChildViewById searches under rootView for this id and returns null when the layout has
      // no such view, which ends the lookups here.
      TextView adNotificationView = ViewBindings.findChildViewById(rootView, id);
      if (adNotificationView == null) {
        break missingId;
      }

      id = R.id.adiz_native_samll_icon;
      ImageView adizNativeSamllIcon = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeSamllIcon == null) {
        break missingId;
      }

      id = R.id.adiz_native_small_ad_view;
      NativeAdView adizNativeSmallAdView = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeSmallAdView == null) {
        break missingId;
      }

      id = R.id.adiz_native_small_background;
      ConstraintLayout adizNativeSmallBackground = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeSmallBackground == null) {
        break missingId;
      }

      id = R.id.adiz_native_small_call_to_action;
      Button adizNativeSmallCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeSmallCallToAction == null) {
        break missingId;
      }

      id = R.id.adiz_native_small_headline_container;
      LinearLayout adizNativeSmallHeadlineContainer = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeSmallHeadlineContainer == null) {
        break missingId;
      }

      id = R.id.adiz_native_small_headline_textview;
      TextView adizNativeSmallHeadlineTextview = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeSmallHeadlineTextview == null) {
        break missingId;
      }

      id = R.id.adiz_native_small_rating_bar;
      RatingBar adizNativeSmallRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeSmallRatingBar == null) {
        break missingId;
      }

      id = R.id.adiz_native_small_row_two;
      LinearLayout adizNativeSmallRowTwo = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeSmallRowTwo == null) {
        break missingId;
      }

      id = R.id.adiz_native_small_store_textview;
      TextView adizNativeSmallStoreTextview = ViewBindings.findChildViewById(rootView, id);
      if (adizNativeSmallStoreTextview == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The cast needs the passed view to be a RelativeLayout, the root type of this layout; any
      // other view type throws ClassCastException here.
      return new AdizNativeSmallViewBinding((RelativeLayout) rootView, adNotificationView,
          adizNativeSamllIcon, adizNativeSmallAdView, adizNativeSmallBackground,
          adizNativeSmallCallToAction, adizNativeSmallHeadlineContainer,
          adizNativeSmallHeadlineTextview, adizNativeSmallRatingBar, adizNativeSmallRowTwo,
          adizNativeSmallStoreTextview, content);
    }
    // getResourceName turns the numeric id into a readable name, so a missing content view gives a
    // message ending in "id/content".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException carrying the resource name,
    // not as a null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
