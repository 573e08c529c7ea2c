/*
 * Holds typed references to the views of the info_activity layout, so callers reach them without
 * their own lookups. bind looks up ten required children of a given root by id, one after another,
 * and builds the binding only when all are found. The first missing one stops the chain and raises
 * an exception naming its resource. The inflate overloads create the layout first and then hand
 * its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is set once in the private constructor, so an instance comes only from bind or
 * inflate.
 */
public final class InfoActivityBinding implements ViewBinding
{
  /**
   * Kept private and exposed through getRoot; it is the view passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;
  
  @NonNull
  public final Button actionButton;
  
  @NonNull
  public final ScrollView contentScroll;
  
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView labelView;
  
  @NonNull
  public final TextView subtitleView;
  
  @NonNull
  public final TextView detailView;
  
  /**
   * This is the androidx appcompat Toolbar, so the layout's toolbar view must be that class or a
   * subclass for the cast in bind to pass.
   */
  @NonNull
  public final Toolbar toolbar;
  
  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView valueView;
  
  /**
   * Parameters follow the lookup order in bind, not the field order. Swapping two TextView
   * arguments would still compile but would wire the wrong views.
   */
  private InfoActivityBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleView, @NonNull Button actionButton,
  		@NonNull View divider, @NonNull Toolbar toolbar, 
  		@NonNull ImageView iconView, @NonNull TextView subtitleView, @NonNull TextView detailView,
  		@NonNull TextView labelView, @NonNull TextView valueView, @NonNull ScrollView contentScroll)
	{
    this.rootView = rootView;
    this.titleView = titleView;
    this.actionButton = actionButton;
    this.divider = divider;
    this.toolbar = toolbar;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.detailView = detailView;
    this.labelView = labelView;
    this.valueView = valueView;
    this.contentScroll = contentScroll;
  }
  
  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return this.rootView;
  }
  
  @NonNull
  public static InfoActivityBinding bind(@NonNull View rootView) {
  	// Holds the id of the view currently being looked up, so after a failed lookup it still names
  	// the one that was missing.
  	int id;
    
    id = ViewIds.title_view;
    // Each result is cast to the expected widget class; a view of another class under that id
    // throws ClassCastException instead of reaching the missing-view path.
    TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (titleView != null) {
      id = ViewIds.action_button;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton != null) {
        id = ViewIds.divider;
        View divider = ViewBindings.findChildViewById(rootView, id);
        if (divider != null) {
          id = ViewIds.toolbar;
          Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
          if (toolbar != null) {
            id = ViewIds.icon_view;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView != null) {
              id = ViewIds.subtitle_view;
              TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
              if (subtitleView != null) {
                id = ViewIds.detail_view;
                TextView detailView = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (detailView != null) {
                  id = ViewIds.label_view;
                  TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
                  if (labelView != null) {
                    id = ViewIds.value_view;
                    TextView valueView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (valueView != null) {
                      id = ViewIds.content_scroll;
                      ScrollView contentScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                      if (contentScroll != null) {
                        // The root itself is cast too, so bind needs a RelativeLayout root.
                        return new InfoActivityBinding((RelativeLayout) rootView, titleView, actionButton,
                            divider, toolbar, iconView, subtitleView, detailView,
                            labelView, valueView, contentScroll);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null. For example, if detail_view is absent, id still
    // holds ViewIds.detail_view and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static InfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, (ViewGroup) null, false);
  }

  @NonNull
  public static InfoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes parent only for layout parameters and never attaches here; addView below does the
    // attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.info_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
