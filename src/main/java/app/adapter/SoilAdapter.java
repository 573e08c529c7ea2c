/*
 * Shows a fixed array of soils as rows, each with its primary and secondary names followed by
 * their symbols in parentheses, and a checkbox. A tap on the checkbox writes its state back into
 * that soil's checked flag. getSoils returns the same array, so callers read the flags set by taps
 * or by setSoilChecked.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.helper.GeoUtils;

import app.model.Soil;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public class SoilAdapter extends RecyclerView.Adapter {
    private Soil[] soils;

    public static class SoilHolder extends RecyclerView.ViewHolder{

        public TextView nameText, codeText;
        public CheckBox checkBox;
        public LinearLayout container;
        public SoilHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(ViewIds.nameText);
            codeText = itemView.findViewById(ViewIds.codeText);
            checkBox = itemView.findViewById(ViewIds.checkBox);
            container = itemView.findViewById(ViewIds.container);
        }
    }

    public SoilAdapter(Soil[] soils){
        super();
        this.soils = soils;
    }

    @Override
    public int getItemCount() {
        return soils.length;
    }

    public final Soil[] getSoils(){
        return soils;
    }

    public void bindSoil(SoilHolder holder, int position){

        // Example: a primaryName of Sand with primarySymbol S is shown as Sand(S).
        final Soil soil = soils[position];

        holder.nameText.setText(soil.primaryName + "(" + soil.primarySymbol + ")");
        holder.codeText.setText(soil.secondaryName + "(" + soil.secondarySymbol + ")");
        holder.checkBox.setChecked(soil.checked);

        // The listener keeps the position from bind time. That position stays correct because
        // nothing here reorders or resizes the array.
        holder.checkBox.setOnClickListener(v -> onCheckChanged(position, v));
    }

    @Override
    public SoilHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.soilItemLayout, parent, false);
        return new SoilHolder(view);
    }

    private void onCheckChanged(int position, View v){

        if(((CheckBox) v).isChecked()){
            soils[position].checked = true;
        }
        else{
            soils[position].checked = false;
        }

    }

    public void setSoilChecked(int index, boolean checked){

        // An index at or past the end shows an error and changes nothing. The adapter is not
        // notified, so a visible checkbox shows the new state only when its row is next bound.
        if(index >= soils.length){
            GeoUtils.showErrorMessage("Błąd przy filtrowaniu gruntów");
            return;
        }

        soils[index].checked = checked;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSoil((SoilHolder) holder, position);
    }
}
