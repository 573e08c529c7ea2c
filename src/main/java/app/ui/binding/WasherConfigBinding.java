/*
 * Wraps the washer_config layout, whose root is a ConstraintLayout, with typed fields for its five
 * required children: a floating action button, a header image, a title text, a toolbar and a
 * recycler list. bind resolves them under the root in order. It either returns a full binding or
 * throws with the resource name of the first id not found. The inflate methods build the layout
 * and pass its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WasherConfigBinding implements ViewBinding
{
	@NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addButton;

  /**
   * Filled from the view with id status_text; that view must be an AppCompatTextView or a subclass
   * for the cast in bind to pass.
   */
  @NonNull
  public final AppCompatTextView titleText;
  
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final ImageView headerImage;
  
  /**
   * This is the framework android.widget.Toolbar, bound from the id list_toolbar.
   */
  @NonNull
  public final Toolbar toolbar;
  
  /**
   * Parameter order matches the lookups in bind: addButton, headerImage, titleText, toolbar,
   * itemList.
   */
  private WasherConfigBinding(@NonNull ConstraintLayout rootView, @NonNull FloatingActionButton addButton,
  		@NonNull ImageView headerImage, @NonNull AppCompatTextView titleText,
  		@NonNull Toolbar toolbar, @NonNull RecyclerView itemList)
	{
    this.rootView = rootView;
    this.addButton = addButton;
    this.headerImage = headerImage;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.itemList = itemList;
  }
  
  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
  
  @NonNull
  public static WasherConfigBinding bind(@NonNull View rootView) {
  	// Keeps the id of the current lookup, so the error after the nested checks names the missing
  	// view.
  	int id;
    
    id = ViewIds.add_button;
    FloatingActionButton addButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
    
    if (addButton != null)
    {
      id = ViewIds.header_image;
      ImageView headerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      
      if (headerImage != null)
      {
        id = ViewIds.status_text;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        
        if (titleText != null)
        {
          id = ViewIds.list_toolbar;
          Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
          
          if (toolbar != null)
          {
            id = ViewIds.item_list;
            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            
            if (itemList != null) {
              // Reached only with all five views found; the root cast requires a ConstraintLayout.
              return new WasherConfigBinding((ConstraintLayout) rootView, addButton, headerImage, titleText,
                  toolbar, itemList);
            }
          }
        }
      }
    }
    // For example, a layout lacking item_list leaves id at ViewIds.item_list, and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static WasherConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, (ViewGroup) null, false);
  }

  @NonNull
  public static WasherConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached and adds the root itself when asked, so parent must then be non-null.
    View root = inflater.inflate(LayoutIds.washer_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
