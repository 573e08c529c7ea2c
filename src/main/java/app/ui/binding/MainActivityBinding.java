/*
 * Gives typed access to the eleven views of the main_activity layout: four navigation image
 * buttons, two side icons, a thumbnail, a table, a page label, a caption and a footer. bind
 * fetches them from the root by id in a fixed order, nesting each next lookup inside the success
 * of the previous one. It builds the binding only when all are present; otherwise it throws with
 * the name of the first missing id. The inflate methods build the view tree and then run it
 * through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainActivityBinding implements ViewBinding
{
	/**
	 * Root of the layout, returned by getRoot; bind casts the passed view to LinearLayout, so a
	 * root of any other class fails with ClassCastException.
	 */
	@NonNull
	private final LinearLayout rootView;
	
	@NonNull
	public final TableLayout gridTable;

	@NonNull
	public final TextView captionText;

	@NonNull
	public final ImageButton buttonFirst;

	@NonNull
	public final ImageButton buttonPrevious;
	
	@NonNull
	public final ImageButton buttonNext;
	
	@NonNull
	public final ImageButton buttonLast;
	
	@NonNull
	public final ImageView leftIcon;

	@NonNull
	public final TextView pageLabel;

	/**
	 * A RelativeLayout child, looked up and required just like the widgets.
	 */
	@NonNull
	public final RelativeLayout footer;
	
	@NonNull
	public final ImageView thumbnail;

	@NonNull
	public final ImageView rightIcon;

	/**
	 * Argument order matches the lookups in bind, not the field order. The four ImageButton
	 * parameters share a type, so a misordered call among them still compiles and binds the wrong
	 * buttons.
	 */
	private MainActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
			@NonNull TableLayout gridTable, @NonNull ImageButton buttonFirst, @NonNull ImageButton buttonPrevious, @NonNull ImageButton buttonNext,
			@NonNull ImageButton buttonLast, @NonNull TextView pageLabel, @NonNull RelativeLayout footer,
			@NonNull ImageView thumbnail, @NonNull TextView captionText)
	{
		this.rootView = rootView;
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		this.gridTable = gridTable;
		this.buttonFirst = buttonFirst;
		this.buttonPrevious = buttonPrevious;
		this.buttonNext = buttonNext;
		this.buttonLast = buttonLast;
		this.pageLabel = pageLabel;
		this.footer = footer;
		this.thumbnail = thumbnail;
		this.captionText = captionText;
	 }
	
	@NonNull
	@Override
	public LinearLayout getRoot()
	{
		return this.rootView;
	}
	
	@NonNull
	public static MainActivityBinding bind(@NonNull View root)
	{
  	// Tracks the id being looked up and is reassigned only just before each lookup, so it still
  	// holds the failing id when the chain falls through.
  	int id;
    
    id = ViewIds.left_icon;
    // findChildViewById searches below root for the id; a null here skips straight past the nested
    // ifs to the exception.
    ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(root, id);
    
    if (leftIcon != null) {
      id = ViewIds.right_icon;
      ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      
      if (rightIcon != null) {
        id = ViewIds.grid_table;
        TableLayout gridTable = (TableLayout) ViewBindings.findChildViewById(root, id);
        
        if (gridTable != null) {
          id = ViewIds.button_first;
          // The buttons are looked up first to last, after left_icon, right_icon and grid_table
          // and before page_label, footer, thumbnail and caption_text; the first null ends the
          // chain.
          ImageButton buttonFirst = (ImageButton) ViewBindings.findChildViewById(root, id);
          
          if (buttonFirst != null) {
            id = ViewIds.button_previous;
            ImageButton buttonPrevious = (ImageButton) ViewBindings.findChildViewById(root, id);
            
            if (buttonPrevious != null) {
              id = ViewIds.button_next;
              ImageButton buttonNext = (ImageButton) ViewBindings.findChildViewById(root, id);
              
              if (buttonNext != null) {
                id = ViewIds.button_last;
                ImageButton buttonLast = (ImageButton) ViewBindings.findChildViewById(root, id);
                
                if (buttonLast != null) {
                  id = ViewIds.page_label;
                  TextView pageLabel = (TextView) ViewBindings.findChildViewById(root, id);
                  
                  if (pageLabel != null) {
                    id = ViewIds.footer;
                    RelativeLayout footer = (RelativeLayout) ViewBindings.findChildViewById(root, id);
                    
                    if (footer != null) {
                      id = ViewIds.thumbnail;
                      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(root, id);
                      
                      if (thumbnail != null) {
                        id = ViewIds.caption_text;
                        TextView captionText = (TextView) ViewBindings.findChildViewById(root, id);
                        
                        if (captionText != null) {
                          // Reached only when all eleven lookups returned non-null views.
                          return new MainActivityBinding((LinearLayout) root, leftIcon, rightIcon,
                              gridTable, buttonFirst, buttonPrevious, buttonNext,
                              buttonLast, pageLabel, footer,
                              thumbnail, captionText);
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
    }
    // getResourceName turns the id into its resource name for the message; for example, a missing
    // button_next yields that entry's name.
    String missingId = root.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying that name, never as a null
    // return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching.
    return inflate(inflater, (ViewGroup) null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is handled by addView rather than by the inflater, so bind always receives
    // the inflated root itself; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
