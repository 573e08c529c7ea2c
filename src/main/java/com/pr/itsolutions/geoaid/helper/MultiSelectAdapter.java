/*
 * Shows a list of labelled checkboxes and keeps a summary view in step with them. The constructor
 * copies each CheckableItem's label into the underlying ArrayAdapter, which sets the row count,
 * while getView reads labels and states from the items list by position. A click flips the item,
 * its row and the summary together. getCheckedPositions and getCheckedLabels read the same item
 * flags.
 */
package com.pr.itsolutions.geoaid.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import app.res2.LayoutIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Multi-select adapter whose items can be toggled on and off; the checked
 * labels are shown in a summary view.
 */
public class MultiSelectAdapter extends ArrayAdapter {

    /**
     * Raw list whose elements must all be CheckableItem; each is cast on access.
     */
    private final List items;

    private final LayoutInflater inflater;

    private final TextView summaryView;

    public MultiSelectAdapter(Context context, List items, TextView summaryView) {
        super(context, LayoutIds.multiSelectItem);
        this.items =  items;
        inflater = LayoutInflater.from(context);
        this.summaryView = summaryView;

        // One adapter entry per item, so the row count equals items.size() at construction; items
        // added to the list later are not counted.
        Iterator iter = items.iterator();
        while(iter.hasNext()) {
            add(((CheckableItem) iter.next()).getLabel());
        }
        updateSummary();
    }

    /**
     * Returns Integer indices in list order; the list is empty if nothing is checked.
     */
    public List getCheckedPositions() {
        List checkedItems = new ArrayList();

        for(int i = 0; i < items.size(); i++) {
            if(((CheckableItem) items.get(i)).isChecked()) {
                checkedItems.add(i);
            }
        }

        return checkedItems;
    }

    /**
     * Example: A checked, B unchecked and C checked gives "A, C"; nothing checked gives an empty
     * string.
     */
    public String getCheckedLabels() {
        StringBuilder sb = new StringBuilder();

        Iterator iter = items.iterator();
        while(iter.hasNext()) {
            CheckableItem item = (CheckableItem) iter.next();
            if(item.isChecked()) {
                if(sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(item.getLabel());
            }
        }

        return sb.toString();
    }
    private void updateSummary() {
        String summary = getCheckedLabels();
        if (summary.isEmpty()) {
            summaryView.setText("");
        } else {
            summaryView.setText(summary);
        }
    }

    /**
     * The model is updated first, then the row, then the summary, because the summary is rebuilt
     * from the item flags.
     */
    private void onItemToggled(CheckableItem item, CheckedTextView textView, View v) {
        boolean newState = !item.isChecked();
        item.setChecked(newState);
        textView.setChecked(newState);
        updateSummary();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.multiSelectItem, parent, false);
        }

        // The row layout's root must be a CheckedTextView, or this cast fails.
        CheckedTextView textView = (CheckedTextView) convertView;
        CheckableItem item = (CheckableItem) items.get(position);

        textView.setText(item.getLabel());
        textView.setChecked(item.isChecked());

        // The listener is replaced on every bind, so a recycled row always toggles the item for
        // its current position.
        textView.setOnClickListener(v -> onItemToggled(item, textView, v));

        return convertView;
    }


    public static class CheckableItem {

        private final String label;
        private boolean checked;

        public CheckableItem(String label, boolean checked) {
            this.label = label;
            this.checked = checked;
        }

        public String getLabel() {
            return label;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
