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
import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

/**
 * Holds the views of the new_project layout: eight text inputs, a spinner, two buttons and a
 * status line, all required by bind.
 */
public final class NewProjectBinding implements ViewBinding
{
	@NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText emailInput;
  
  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final EditText addressInput;

  @NonNull
  public final EditText cityInput;

  @NonNull
  public final EditText zipInput;

  @NonNull
  public final EditText countryInput;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Spinner regionSpinner;

  @NonNull
	public final Button submitButton;
  
  @NonNull
  public final Button resetButton;
  
  @NonNull
  public final EditText notesInput;
  
  /**
   * Argument order follows bind's lookup order. Eight EditText parameters sit in a row, so
   * swapping two still compiles and wires one input into another's field.
   */
  private NewProjectBinding(@NonNull LinearLayout rootView, @NonNull Button submitButton, @NonNull EditText nameInput,
  		@NonNull EditText emailInput, @NonNull EditText phoneInput, @NonNull EditText addressInput,
  		@NonNull Button resetButton, @NonNull EditText cityInput, @NonNull EditText zipInput, 
  		@NonNull EditText countryInput, @NonNull TextView errorText, @NonNull Spinner spinner, 
  		@NonNull EditText notesInput)
	{
	  this.rootView = rootView;
	  this.submitButton = submitButton;
	  this.nameInput = nameInput;
	  this.emailInput = emailInput;
	  this.phoneInput = phoneInput;
	  this.addressInput = addressInput;
	  this.resetButton = resetButton;
	  this.cityInput = cityInput;
	  this.zipInput = zipInput;
	  this.countryInput = countryInput;
	  this.errorText = errorText;
	  this.regionSpinner = spinner;
	  this.notesInput = notesInput;
  }
  
  @NonNull
  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
  
  @NonNull
  public static NewProjectBinding bind(@NonNull View rootView) {
  	// Tracks the id of the current lookup so the thrown message can name the view that was not
  	// found.
  	int id;
    
    id = ViewIds.submit_button;
    Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
    
    if (submitButton != null) {
      id = ViewIds.name_input;
      EditText nameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      
      if (nameInput != null) {
        id = ViewIds.email_input;
        EditText emailInput = (EditText) ViewBindings.findChildViewById(rootView, id);
        
        if (emailInput != null) {
          id = ViewIds.phone_input;
          EditText phoneInput = (EditText) ViewBindings.findChildViewById(rootView, id);
          
          if (phoneInput != null) {
            id = ViewIds.address_input;
            EditText addressInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            
            if (addressInput != null) {
              id = ViewIds.reset_button;
              Button resetButton = (Button) ViewBindings.findChildViewById(rootView, id);
              
              if (resetButton != null) {
                id = ViewIds.city_input;
                EditText cityInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                
                if (cityInput != null) {
                  id = ViewIds.zip_input;
                  EditText zipInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                  
                  if (zipInput != null) {
                    id = ViewIds.country_input;
                    EditText countryInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                    
                    if (countryInput != null) {
                      // The field name and the view id differ: errorText is found under
                      // status_text, an id WasherConfigBinding also looks up.
                      id = ViewIds.status_text;
                      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
                      
                      if (errorText != null) {
                        id = ViewIds.region_spinner;
                        Spinner regionSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
                        
                        if (regionSpinner != null) {
                          id = ViewIds.notes_input;
                          EditText notesInput = (EditText) ViewBindings.findChildViewById(rootView, id);
                          
                          if (notesInput != null) {
                            // The root must itself be a LinearLayout, or this cast throws
                            // ClassCastException.
                            return new NewProjectBinding((LinearLayout) rootView, submitButton, nameInput,
                            		emailInput, phoneInput, addressInput,
                            		resetButton, cityInput, zipInput, 
                            		countryInput, errorText, regionSpinner, 
                            		notesInput);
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
    // Only reached when a lookup returned null; the exception is a NullPointerException carrying
    // the missing view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static NewProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, (ViewGroup) null, false);
  }

  @NonNull
  public static NewProjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches directly. Passing parent still shapes the root's layout parameters,
    // and attachment happens below.
    View root = inflater.inflate(LayoutIds.new_project, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }
}
