/*
 * Backs an editable list of strings, with one EditText and one remove button per row. The Set is
 * copied into an ArrayList, so the starting order is the set's iteration order. Each row's watcher
 * writes its text back into that list at the position it was bound to, and getItems returns that
 * same list for reading the result. Adding or removing an item calls notifyDataSetChanged, which
 * rebinds every row with its current position.
 */
package app.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Set;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {

    private final ArrayList items;

    public StringListAdapter(Set<String> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.string_list_item, parent, false);
        return new StringViewHolder(v);
    }

    private void onRemoveClicked(int position, View view) {
        removeItem(position);
    }

    public void removeItem(int position) {
        // The position must lie between 0 and size minus 1, or ArrayList.remove throws. Example:
        // removing 1 from [a, b, c] leaves [a, c], and the full rebind gives the second row "c"
        // and position 1.
        items.remove(position);
        notifyDataSetChanged();
    }

    public ArrayList getItems() {
        return items;
    }

    public void addEmptyItem() {
        // The empty string shows as a blank row for the user to fill; blanks and duplicates are
        // kept.
        items.add("");
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull StringViewHolder s, int position) {
        bindItem(s, position);
    }

    public void bindItem(StringViewHolder holder, int position) {
        // The watcher of the row's previous bind is removed first, so it does not write this
        // text into its old position.
        holder.textInput.removeTextChangedListener(holder.watcher);
        holder.textInput.setText((CharSequence) items.get(position));

        // The position guard below prevents writes past the end of the list after removals.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (position < items.size()) {
                    items.set(position, holder.textInput.getText().toString());
                }
            }
        };
        // Attached only after setText, so loading the stored text does not fire this watcher.
        holder.textInput.addTextChangedListener(holder.watcher);

        holder.removeButton.setOnClickListener(view -> onRemoveClicked(position, view));
    }

    public static class StringViewHolder extends RecyclerView.ViewHolder {
        public EditText textInput;
        public Button removeButton;
        /**
         * Holds the watcher attached by the last bind so the next bind can detach it.
         */
        TextWatcher watcher;

        public StringViewHolder(@NonNull View itemView) {
            super(itemView);
            textInput = itemView.findViewById(ViewIds.item_text);
            removeButton = itemView.findViewById(ViewIds.item_remove_button);
        }
    }
}
