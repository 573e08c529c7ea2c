/*
 * Binds the twelve required views of the new_project layout to public final fields. Most are text
 * inputs, plus a save button, a second button, a spinner and a status text view. bind looks each
 * one up under the root in a fixed sequence, and any missing view ends the sequence with an
 * exception naming its id; only a complete set yields an instance. The inflate overloads inflate
 * the layout and route the result through bind, optionally adding it to a parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NewProjectBinding implements ViewBinding
{
	/**
	 * The root view as passed to bind, cast to LinearLayout; getRoot returns it.
	 */
	@NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inwestorInput;
  
  @NonNull
  public final EditText projectNameInput;

  @NonNull
  public final EditText zleceniodawcaInput;

  @NonNull
  public final EditText rejonInput;

  @NonNull
  public final EditText miastoInput;

  @NonNull
  public final EditText gminaInput;

  @NonNull
  public final EditText powiatInput;

  /**
   * Filled from the view with id status_text, not from an id matching the field name.
   */
  @NonNull
  public final TextView errorText;

  /**
   * Assigned from the constructor parameter named spinner.
   */
  @NonNull
  public final Spinner projectTypeSpinner;

  @NonNull
	public final Button saveButton;
  
  @NonNull
  public final Button isoToggle;
  
  @NonNull
  public final EditText dateInput;
  
  /**
   * Parameters run in bind's lookup order. Eight of them are EditText, so a swap among those
   * compiles silently and binds the wrong input.
   */
  private NewProjectBinding(@NonNull LinearLayout rootView, @NonNull Button saveButton, @NonNull EditText projectNameInput,
  		@NonNull EditText inwestorInput, @NonNull EditText zleceniodawcaInput, @NonNull EditText rejonInput,
  		@NonNull Button isoToggle, @NonNull EditText miastoInput, @NonNull EditText gminaInput, 
  		@NonNull EditText powiatInput, @NonNull TextView errorText, @NonNull Spinner spinner, 
  		@NonNull EditText dateInput)
	{
	  this.rootView = rootView;
	  this.saveButton = saveButton;
	  this.projectNameInput = projectNameInput;
	  this.inwestorInput = inwestorInput;
	  this.zleceniodawcaInput = zleceniodawcaInput;
	  this.rejonInput = rejonInput;
	  this.isoToggle = isoToggle;
	  this.miastoInput = miastoInput;
	  this.gminaInput = gminaInput;
	  this.powiatInput = powiatInput;
	  this.errorText = errorText;
	  this.projectTypeSpinner = spinner;
	  this.dateInput = dateInput;
  }
  
  @NonNull
  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
  
  @NonNull
  public static NewProjectBinding bind(@NonNull View rootView) {
  	// Reassigned just before each lookup so that, on failure, it still names the view that was not
  	// found.
  	int id;
    
    id = ViewIds.save_button;
    // A found view of the wrong class fails this cast with ClassCastException rather than reaching
    // the missing-view message.
    Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
    
    if (saveButton != null) {
      id = ViewIds.project_name_input;
      EditText projectNameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      
      if (projectNameInput != null) {
        id = ViewIds.inwestor_input;
        EditText inwestorInput = (EditText) ViewBindings.findChildViewById(rootView, id);
        
        if (inwestorInput != null) {
          id = ViewIds.zleceniodawca_input;
          EditText zleceniodawcaInput = (EditText) ViewBindings.findChildViewById(rootView, id);
          
          if (zleceniodawcaInput != null) {
            id = ViewIds.rejon_input;
            EditText rejonInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            
            if (rejonInput != null) {
              id = ViewIds.iso_toggle;
              Button isoToggle = (Button) ViewBindings.findChildViewById(rootView, id);
              
              if (isoToggle != null) {
                id = ViewIds.miasto_input;
                EditText miastoInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                
                if (miastoInput != null) {
                  id = ViewIds.gmina_input;
                  EditText gminaInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                  
                  if (gminaInput != null) {
                    id = ViewIds.powiat_input;
                    EditText powiatInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                    
                    if (powiatInput != null) {
                      id = ViewIds.status_text;
                      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
                      
                      if (errorText != null) {
                        id = ViewIds.project_type_spinner;
                        Spinner projectTypeSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
                        
                        if (projectTypeSpinner != null) {
                          id = ViewIds.date_input;
                          // dateInput is the last lookup; bind returns only when it too is found.
                          EditText dateInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                          
                          if (dateInput != null) {
                            // All twelve views were found. The root is cast to LinearLayout, so a
                            // root of another class throws here.
                            return new NewProjectBinding((LinearLayout) rootView, saveButton, projectNameInput,
                            		inwestorInput, zleceniodawcaInput, rejonInput,
                            		isoToggle, miastoInput, gminaInput, 
                            		powiatInput, errorText, projectTypeSpinner, 
                            		dateInput);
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
    }
    // Reached whenever any lookup returned null. For example, with no gmina_input in the tree, id
    // still holds ViewIds.gmina_input and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static NewProjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached and without container layout
    // parameters.
    return inflate(inflater, (ViewGroup) null, false);
  }

  @NonNull
  public static NewProjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches. A given parent only supplies layout parameters, and addView
    // does the attaching, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.new_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view in the inflated layout surfaces here as the exception from bind.
    return bind(root);
  }
}
