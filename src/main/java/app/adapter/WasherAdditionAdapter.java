/*
 * Shows an editable list of WasherAddition entries, each with a name and a liters amount, in a
 * RecyclerView. The name field autocompletes from suggestions stored in AppSettings. Name and
 * liters are written into the shared list when a field loses focus, and ChangeListener.onChanged
 * is then called, as it is after a deletion. Adding a blank entry does not call the listener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ChangeListener;
import app.res2.LayoutIds;
import app.res2.ViewIds;

import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.WasherAddition;

import java.util.ArrayList;
import java.util.List;

public class WasherAdditionAdapter extends RecyclerView.Adapter<WasherAdditionAdapter.WasherViewHolder> {
    /**
     * A null list given to the constructor is replaced by an empty one, so size and add calls work
     * from the start.
     */
    private final List additions;
    public ChangeListener listener;
    private final AppSettings store = new AppSettings(AppController.appContext);

    public WasherAdditionAdapter(List additions, ChangeListener listener) {
        if (additions == null) {
            this.additions = new ArrayList();
        } else {
            this.additions = additions;
        }
        this.listener = listener;
    }

    @NonNull
    @Override
    public WasherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_washer_addition, parent, false);
        return new WasherViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull WasherViewHolder holder, int position) {
        bindAddition(holder, position);
    }

    @Override
    public int getItemCount() {
        return additions.size();
    }

    /**
     * Adds a blank entry, which is shown empty because its liters are not above zero. The listener
     * hears of it only once a field is edited.
     */
    public void addAddition() {
        additions.add(new WasherAddition());
        notifyDataSetChanged();
    }

    /**
     * The full rebind that follows lets each delete button capture its new position, because
     * bindAddition stores the position inside the click lambda.
     */
    public void removeAddition(int position) {
        additions.remove(position);
        notifyDataSetChanged();
        listener.onChanged();
    }

    /**
     * Builds a fresh copy of the stored suggestions on each call, so every bind sees the current
     * set.
     */
    public List getSuggestions() {
        return new ArrayList(store.getWasherAdditions());
    }

    public List getAdditions() {
        return additions;
    }

    /**
     * A new suggestion adapter is created on each bind. The delete click keeps the position it was
     * bound with. Liters of zero or below are shown as an empty field.
     */
    private void bindAddition(final WasherAdditionAdapter.WasherViewHolder holder, final int position) {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(AppController.appContext, LayoutIds.dropdown_item, getSuggestions());
        holder.nameField.setAdapter(adapter);


        holder.deleteButton.setOnClickListener(view -> onDeleteClicked(position, view));
        WasherAddition addition = (WasherAddition) getAdditions().get(position);

        if (!addition.name.isEmpty()) {
            holder.nameField.setText(addition.name);
        } else {
            holder.nameField.setText("");
        }

        if (addition.liters > 0.0d) {
            holder.litersField.setText(String.valueOf(addition.liters));
        } else {
            holder.litersField.setText("");
        }


    }

    private void onDeleteClicked(int position, View view) {
        removeAddition(position);
    }

    public static class WasherViewHolder extends RecyclerView.ViewHolder {
        public Button deleteButton;
        public AutoCompleteTextView nameField;
        public EditText litersField;

        public WasherViewHolder(View itemView, final WasherAdditionAdapter adapter) {
            super(itemView);

            this.nameField = itemView.findViewById(ViewIds.washer_addition_name);
            this.litersField = itemView.findViewById(ViewIds.washer_addition_liters);
            this.deleteButton = itemView.findViewById(ViewIds.washer_addition_delete);

            this.nameField.setOnFocusChangeListener((View v, boolean b) -> {
                onNameFocusChanged(adapter, v, b);
            });

            litersField.setOnFocusChangeListener((View v, boolean b) -> {
                onLitersFocusChanged(adapter, v, b);
            });
        }

        /**
         * When the field loses focus, non-empty text is parsed into the entry's liters and the
         * listener is told. Text that fails to parse clears the field and shows an error, leaving
         * the stored value unchanged.
         */
        private void onLitersFocusChanged(final WasherAdditionAdapter adapter, final View v, boolean b) {
            try {
                if (!b && !litersField.getText().toString().isEmpty()) {
                    ((WasherAddition) adapter.getAdditions().get(getAdapterPosition())).liters = Double.valueOf(litersField.getText().toString());
                    adapter.listener.onChanged();
                }
            } catch (NumberFormatException unused) {
                litersField.setText("");
                GeoUtils.showErrorMessage("B\u0142\u0119dna warto\u015b\u0107 procentowej zawarto\u015bci p\u0142uczki");
            }
        }

        /**
         * Losing focus stores a non-empty name and notifies the listener, so clearing the field
         * keeps the old name. Gaining focus opens the suggestion dropdown right away.
         */
        private void onNameFocusChanged(final WasherAdditionAdapter adapter, final View v, boolean b) {
            if (!b) {
                if (!nameField.getText().toString().isEmpty()) {
                    ((WasherAddition) adapter.getAdditions().get(getAdapterPosition())).name = nameField.getText().toString();
                    adapter.listener.onChanged();
                }
            } else {
                nameField.showDropDown();
            }
        }
    }

}
