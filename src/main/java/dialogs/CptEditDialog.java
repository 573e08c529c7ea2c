/*
 * Extends the base probe dialog with CPT data. The base show calls fillExtraFields once the
 * general fields are filled, and this override reveals the CPT block and fills it. applyAndStore
 * calls readExtraFields, which writes the values back before store is queued on the executor.
 * soilType feeds the edit check in save, and store writes through the CPT DAO.
 */
package dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.GpsLocator;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.types.CPT;
import com.pr.itsolutions.geoaid.types.CPTLevel;
import com.pr.itsolutions.geoaid.types.ProjectElementBase;

import java.util.concurrent.ExecutorService;

import app.geodata.AppConstants;

/**
 * The edit dialog of a CPT probe: the general data plus operator, supervisor and water level.
 */
public class CptEditDialog extends ElementEditDialog {

    EditText operatorInput, nadzorInput, waterLevelInput;

    public CptEditDialog(Activity activity, ProjectElementBase element, AppSettings settings,
                         GpsLocator gpsLocator, RoomDBInstance database, ExecutorService executor) {
        super(activity, element, settings, gpsLocator, database, executor);
    }

    @Override
    protected void fillExtraFields() {
        // The cast requires the dialog to have been built with a CPT element.
        CPT cpt = (CPT) element;
        operatorInput = view.findViewById(R.id.editOperator);
        nadzorInput = view.findViewById(R.id.editNadzor);
        waterLevelInput = view.findViewById(R.id.editWaterLevel);
        // The base version hides this block, so the CPT override must make it visible again.
        view.findViewById(R.id.editCptFields).setVisibility(View.VISIBLE);
        operatorInput.setText(cpt.operator);
        nadzorInput.setText(cpt.nadzor);
        // DOUBLE_DEFAULT means no water level: the field stays empty.
        if (cpt.waterLevel != null && cpt.waterLevel != CPTLevel.DOUBLE_DEFAULT) {
            waterLevelInput.setText(GeoUtils.formatDecimal(cpt.waterLevel));
        }
    }

    @Override
    protected void readExtraFields() {
        CPT cpt = (CPT) element;
        cpt.operator = operatorInput.getText().toString();
        cpt.nadzor = nadzorInput.getText().toString();
        // An empty field stores DOUBLE_DEFAULT, which fillExtraFields turns back into an empty
        // field.
        String water = waterLevelInput.getText().toString().trim();
        if (water.isEmpty()) {
            cpt.waterLevel = CPTLevel.DOUBLE_DEFAULT;
        } else {
            try {
                // Double.valueOf needs a dot decimal. For example, "2.5" gives 2.5, while "2,5"
                // shows the error and leaves the previous level unchanged, and the rest of the
                // save still goes ahead.
                cpt.waterLevel = Double.valueOf(water);
            } catch (NumberFormatException e) {
                GeoUtils.showErrorMessage("Niepoprawny poziom wody: " + water);
            }
        }
    }

    @Override
    protected AppConstants.SoilType soilType() {
        return AppConstants.SoilType.CPT;
    }

    @Override
    protected void store() {
        // Called on the executor thread from applyAndStore, after readExtraFields has written the
        // CPT values.
        database.getCPTDao().updateCPT((CPT) element, element.project_id, element.name);
    }
}
