/*
 * Shows the points of one project in a RecyclerView and turns touches on each row into actions on
 * that point. Every row's touch events go to a GestureDetector. A single tap opens the point in
 * ProbeActivity, CoreActivity or QuabebexActivity and finishes the current activity. A double tap
 * opens an edit dialog that renames the point, moves its photo folder and saves mileage or core
 * parameters. A long press opens a delete dialog that removes the photo folder and the database
 * row. All database work runs on one single-thread executor, so writes run in the order they are
 * queued. The adapter keeps its own copy of the list, which replaceItems diffs and swaps.
 */
package app.adapter;

import static com.pr.itsolutions.geoaid.helper.GeoUtils.containsSpecialChar;
import static com.pr.itsolutions.geoaid.helper.GeoUtils.indexOfString;
import static com.pr.itsolutions.geoaid.helper.GeoUtils.isCptType;
import static com.pr.itsolutions.geoaid.helper.GeoUtils.isGroundValid;
import static com.pr.itsolutions.geoaid.helper.GeoUtils.isRlType;
import static com.pr.itsolutions.geoaid.helper.GeoUtils.isSlType;
import static com.pr.itsolutions.geoaid.helper.GeoUtils.showErrorToast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.activity.CameraActivity;
import com.pr.itsolutions.geoaid.activity.ProbeActivity;
import com.pr.itsolutions.geoaid.activity.ProjectActivity;
import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.activity.core_src.CoreActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.helper.RoomDBInstance;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.CPT;
import com.pr.itsolutions.geoaid.types.CPTLevel;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.DPX;
import com.pr.itsolutions.geoaid.types.LPD;
import com.pr.itsolutions.geoaid.types.ProjectElementBase;
import com.pr.itsolutions.geoaid.types.VSS;

import app.geodata.AppConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringIds;
import app.res2.ViewIds;

/**
 * Adapter for the points of one project (DPX, CPT, VSS, LPD, Core or Quabebex rows). Each row
 * reacts to a single tap (open the point), a double tap (edit it) and a long press (delete it).
 * The activity passed in must be a ProjectActivity, or the constructor throws ClassCastException
 * when it reads projectType.
 */
public class ProjectElementAdapter extends RecyclerView.Adapter {
    /**
     * Adapter-owned copy of the rows, each cast to ProjectElementBase when used; replaceItems
     * changes it in place and taps look points up in it by adapter position.
     */
    private final List items;
    /**
     * Taken from the application context and used only to inflate rows; the dialogs inflate with
     * the activity's own inflater.
     */
    private final LayoutInflater inflater;
    private final Activity activity;
    private final RoomDBInstance database;
    /**
     * One worker thread, so a rename that is awaited and any mileage or core update queued after
     * it run in that order, and the later write already sees the new name.
     */
    private final ExecutorService executor;
    /**
     * Supplies the current user id for ownership checks and icons, the email for photo paths, and
     * whether the km field is shown.
     */
    private final AppSettings session;
    /**
     * Read from the ProjectActivity once; it picks the sync icon style, the editor activity and
     * whether CPT levels are checked before opening.
     */
    private final String projectType;


    /**
     * Builds the adapter over a private copy of the given points and creates one executor and one
     * settings object that every row holder shares.
     */
    public ProjectElementAdapter(List items, Activity activity) {
        // A copy, so replaceItems never clears the list it is given (e.g. a LiveData value).
        this.items = new ArrayList(items);
        this.inflater =  (LayoutInflater)AppController.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.database = RoomDBInstance.getInstance();
        this.executor = Executors.newSingleThreadExecutor();
        this.session = new AppSettings(AppController.appContext);
        this.projectType = (((ProjectActivity)activity).projectType);
    }

    /**
     * Row holder; element must be set by bind before a double tap or long press, because those
     * handlers read this field rather than the list.
     */
    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ProjectElementBase element;

        /**
         * Runs on the executor, because openProbe wraps it in a FutureTask and waits for the
         * result.
         */
        private CPT loadCpt(ProjectElementBase element) {
             return database.getCPTDao().getCPT(element.project_id, element.name);
        }

        /**
         * Created with the activity, once per holder; its listener methods work on the holder's
         * current element and nameView.
         */
        private GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            // Calls the rename DAO that matches the element's class and returns its result; a
            // false result is shown to the user as "name already taken". An element of any other
            // class is never renamed and gives false.
            private Boolean saveName(String oldName, String newName) {
                final Boolean[] isSaved = {true}; // defaults to true
                if (element instanceof DPX) isSaved[0] = database.getDPXDao().updateDPXName(element.project_id, oldName, newName);
                else if (element instanceof CPT) isSaved[0] = database.getCPTDao().updateCPTName(element.project_id, oldName, newName);
                else if (element instanceof VSS) isSaved[0] = database.getVSSDao().updateVSSName(element.project_id, oldName, newName);
                else if (element instanceof LPD) isSaved[0] = database.getLPDDao().updateLPDName(element.project_id, oldName, newName);
                else if (element instanceof Core) isSaved[0] = database.getCoreDao().updateCoreName(element.project_id, oldName, newName);
                else if (element instanceof Quabebex) isSaved[0] = database.getQuabebexDao().updateQuabebexName(element.project_id, oldName, newName);
                else isSaved[0] = false;
                return isSaved[0];
            }

            // Core only; writes name, diameter, step length and mileage in one DAO call, so
            // saveMileage has no Core branch.
            private void saveCoreParams(String name, String srednica, Double dlugoscKroku, String mileage) {
                database.getCoreDao().updateCoreParams(element.project_id, name, srednica, dlugoscKroku, mileage);
            }

            // Updates mileage for the non-core point types; a Core element does nothing here.
            private void saveMileage(String name, String mileage) {
                if (element instanceof DPX) database.getDPXDao().updateMileage(element.project_id, name, mileage);
                else if (element instanceof CPT) database.getCPTDao().updateMileage(element.project_id, name, mileage);
                else if (element instanceof VSS) database.getVSSDao().updateMileage(element.project_id, name, mileage);
                else if (element instanceof LPD) database.getLPDDao().updateMileage(element.project_id, name, mileage);
                else if (element instanceof Quabebex) database.getQuabebexDao().updateMileage(element.project_id, name, mileage);
            }

            // Checks the dialog input, then renames in the database and on disk, then queues the
            // remaining property writes. The dialog closes only when every step succeeds; each
            // rejected input or error shows a toast and leaves it open.
            private void saveChanges(AppCompatEditText etName, View view, String oldName, AtomicReference<EditText> editText, AtomicReference<Spinner> spinner, AlertDialog dialog, View textView) {
                // Removes surrounding whitespace, then any carriage return, newline or tab left
                // inside, so "P\t1" becomes "P1".
                String name = etName.getText().toString().trim().replaceAll("[\\r\\n\\t]", "");

                // An input of only whitespace also ends up empty here.
                if (name.isEmpty()) {
                    showErrorToast("Nazwa odwiertu nie może być pusta!");
                    return;
                }

                if (containsSpecialChar(name)) {
                    showErrorToast("Nazwa otworu nie może zawierać znaków \" , ' oraz `");
                    return;
                }

                // A point that has an owner id can be edited only by that owner; points with no
                // owner id can be edited by anyone.
                if (element.global_user_id != null) {
                    if (element.global_user_id != session.getUidInt()) {
                        showErrorToast("Nie możesz edytować badań przeprowadzonych przez innego użytkownika.");
                        return;
                    }
                }
                // The field is read only when the km row is shown (and filled); otherwise the
                // stored mileage is kept, so the mileage comparison below finds no change.
                EditText editMileage = view.findViewById(ViewIds.et_dpx_mileage);
                String mileage = editMileage != null && session.isShowKmField() ? editMileage.getText().toString().trim() : element.mileage;

                // The rename and folder move happen only when the name changed, so saving an
                // unchanged name skips both.
                if (!oldName.equals(name)) {
                    Boolean isSaved = false;
                    try {
                        // The rename runs on the executor, but get() blocks the UI thread until it
                        // finishes, so the later writes never run against the old name.
                        FutureTask<Boolean> cptTask = new FutureTask<>(() -> saveName(oldName, name));
                        executor.execute(cptTask);
                        isSaved = cptTask.get();
                    } catch(InterruptedException | ExecutionException ex) {
                        showErrorToast("Błąd podczas zmiany nazwy odwiertu");
                        ex.printStackTrace();
                        return;
                    }
                    // The database rename is done before the folder move; a later failure does not
                    // undo it.
                    if(!isSaved) {
                        if (element instanceof Quabebex || element instanceof Core) showErrorToast("Odwiert o nazwie " + name + " już istnieje");
                        else showErrorToast("Sondowanie o nazwie " + name + " już istnieje");
                        return;
                    }

                    try {
                        // The photo folder path depends on the project version; with no version
                        // only a toast is shown, and the method carries on with the database
                        // already renamed.
                        Integer versionNo = CameraActivity.fetchProjectDbVersion(element.project_id);
                        if (versionNo != null) {
                            // only if files exist!
                            Path oldLocation = Paths.get(CameraActivity.buildPointDirectory(
                                    AppController.appContext.getFilesDir(),
                                    session.getEmail(),
                                    element.projectName,
                                    oldName,
                                    String.valueOf(element.project_id),
                                    versionNo
                            ));
                            // Only an existing folder is moved; a point without photos skips this
                            // step.
                            if (Files.exists(oldLocation)) {
                                Path newLocation = Paths.get(CameraActivity.buildPointDirectory(
                                        AppController.appContext.getFilesDir(),
                                        session.getEmail(),
                                        element.projectName,
                                        name,
                                        String.valueOf(element.project_id),
                                        versionNo
                                ));
                                // REPLACE_EXISTING lets the move go ahead even when a folder
                                // already sits at the target path.
                                java.nio.file.Files.move(oldLocation, newLocation, StandardCopyOption.REPLACE_EXISTING);
                            }
                        } else {
                            showErrorToast("Błąd odczytu wersji projektu [PHT]");
                        }
                    } catch (IOException e) {
                        showErrorToast("Błąd podczas zmiany nazwy odwiertu");
                        e.printStackTrace();
                        return;
                    }
                }

                // Save new properties in database using threads
                if (element instanceof Core) {
                    // Starts from the stored step length and diameter, so input that cannot be
                    // read keeps the old values.
                    Core core = (Core)element;
                    double dlugoscKroku = core.dlugoscKroku;
                    String srednica = core.srednica;

                    try {
                        // Text that Double.parseDouble cannot read, for example "1,5" or an empty
                        // field, is ignored and the old step length stays.
                        dlugoscKroku = Double.parseDouble(editText.get().getText().toString());
                    } catch(NumberFormatException ignored) {
                        ignored.printStackTrace();
                    }
                    // The spinner is set only for Core dialogs; the selected position is used
                    // directly as an index into CORE_DIAMETERS.
                    if (spinner.get() != null) {
                        int selectedPosition = spinner.get().getSelectedItemPosition();
                        // The spinner index maps straight into the CORE_DIAMETERS array that fed its
                        // adapter, so both must keep the same order.
                        srednica = AppConstants.CORE_DIAMETERS[selectedPosition];
                    }
                    // init arguments for threads
                    String finalName = name;
                    // Copies into effectively final locals, which the lambda needs. Core
                    // parameters are written on every save, even when nothing changed.
                    Double finalDlugoscKroku = dlugoscKroku;
                    String finalSrednica = srednica;
                    String finalMileage = mileage;
                    executor.execute(() -> saveCoreParams(finalName, finalSrednica, finalDlugoscKroku, finalMileage));
                } else {
                    // Non-core points are written only when the mileage differs from the stored
                    // value, and the write is keyed by the new name.
                    if (!mileage.equals( element.mileage)) {
                        String finalName = name;
                        String finalMileage = mileage;
                        executor.execute(() -> saveMileage(finalName, finalMileage));
                    }
                }

                // Reached only after all checks passed and the writes were queued; the queued
                // writes may still be running when the dialog closes.
                dialog.dismiss();
            }

            // Closes the dialog without writing anything.
            private void cancelEdit(AlertDialog dialog, View textView) {
                dialog.dismiss();
            }

            // Any element that matches none of the first five classes is cast to Quabebex, so this
            // must only see the six known point types.
            private void deleteElement() {
                if (element instanceof DPX) database.getDPXDao().deleteDPX((DPX)element);
                else if (element instanceof CPT) database.getCPTDao().deleteCPT((CPT)element);
                else if (element instanceof VSS) database.getVSSDao().deleteVSS((VSS)element);
                else if (element instanceof LPD) database.getLPDDao().deleteLPD((LPD)element);
                else if (element instanceof Core) database.getCoreDao().deleteCore((Core)element);
                else database.getQuabebexDao().deleteQuabebex((Quabebex)element);
            }

            // Removes the point's photo folder on the UI thread, then queues the database delete.
            // The row leaves the list only when new data arrives through replaceItems.
            private void confirmDelete(AlertDialog dialog, View v) {
                // With no project version the photo folder is left alone and only a toast is
                // shown, but the database delete is still queued.
                Integer versionNo = CameraActivity.fetchProjectDbVersion(element.project_id);
                if (versionNo != null) {
                    Path path = Paths.get(CameraActivity.buildPointDirectory(
                            AppController.appContext.getFilesDir(),
                            session.getEmail(),
                            element.projectName,
                            element.name,
                            String.valueOf(element.project_id),
                            versionNo
                    ));
                    // A point without a photo folder skips the disk removal.
                    if (java.nio.file.Files.exists(path)) {
                        CameraActivity.deleteRecursively(path.toFile());
                    }
                } else {
                    showErrorToast("Błąd odczytu wersji projektu [PHT_RM]");
                }
                executor.execute(() -> deleteElement());
                dialog.dismiss();
            }

            private void cancelDelete(AlertDialog dialog, View view) {
                dialog.dismiss();
            }

            // Reads the element from the list by position instead of the holder field, so a tap
            // opens whatever row is at that position now.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // getAdapterPosition() is the holder's current position. The bounds check guards
                // against a tap arriving after the list shrank.
                int position = getAdapterPosition();
                if (position >= 0 && position < items.size()) {
                    ProjectElementBase element = (ProjectElementBase) items.get(position);
                    // The four probe types open ProbeActivity. Quabebex opens the editor with its
                    // profile depth, and every other element is treated as Core and passes its
                    // borehole depth.
                    if (element instanceof DPX || element instanceof VSS || element instanceof CPT || element instanceof LPD) openProbe(element);
                    else if (element instanceof Quabebex) openEditor(element, ((Quabebex) element).glebokoscProfilu);
                    else openEditor(element, ((Core) element).glebokoscOdwiertu);
                }
                return super.onSingleTapConfirmed(e);
            }

            // Builds the delete dialog with a minimum of 90% of screen width and 12% of height; on
            // a 1080x2400 screen that is 972 x 288 pixels.
            @Override
            public void onLongPress(MotionEvent event) {
                /** POP-UP dialog **/
                final double proportionWidth = 0.9;
                final double proportionHeight = 0.12;

                // --- Get width of dialog
                int width = (int) (AppController.appContext.getResources().getDisplayMetrics().widthPixels * proportionWidth);
                // --- Get height of dialog
                int height = (int) (AppController.appContext.getResources().getDisplayMetrics().heightPixels * proportionHeight);

                /** Alert Dialog **/
                // Builder
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // Inflate layout
                View popupView = activity.getLayoutInflater().inflate(LayoutIds.delete_project_popup, null);

                // Get delete and cancel buttons from layout
                Button btn_delete = popupView.findViewById(ViewIds.application_delete_button);
                Button btn_cancel = popupView.findViewById(ViewIds.application_delete_cancel_button);
                TextView text = popupView.findViewById(ViewIds.textPopup);
                // The wording depends on the point type: one text for Quabebex and Core, another
                // for the probe types.
                if (element instanceof Quabebex || element instanceof Core) text.setText("Czy chcesz usunąć odwiert " + element.name);
                else text.setText("Czy chcesz usunąć sondowanie " + element.name);

                // Set dialog view
                popupView.setMinimumHeight(height);
                popupView.setMinimumWidth(width);
                builder.setView(popupView);

                // Attacj dialog
                AlertDialog dialog = builder.create();
                // The button listeners are attached after show(); both buttons come from the same
                // inflated view, so it works either way.
                dialog.show();

                /*** BUTTONS LISTENERS ***/
                btn_delete.setOnClickListener(v -> confirmDelete(dialog, v));
                // Both buttons close the dialog; only delete touches files and the database.
                btn_cancel.setOnClickListener(v -> cancelDelete(dialog, v));
                super.onLongPress(event);
            }

            // Builds the edit dialog. The layout, icons and height depend on whether the element
            // is Core and whether the km row is shown. Its buttons hand the inputs to saveChanges
            // or cancelEdit.
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                /** POP-UP dialog **/
                double proportionWidth = 0.90;
                // Core dialogs are taller to fit the length and diameter inputs. On a 2400 px tall
                // screen the icon size is 6% of height, 144 px, and icons are 60% of that, 86 px,
                // wide.
                double proportionHeight = element instanceof Core ? 0.3 : 0.18;

                // --- Get size of edit icons
                int shw = (int) (AppController.appContext.getResources().getDisplayMetrics().heightPixels * 0.06);

                /** Alert Dialog **/
                // Builder
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // Inflate layout
                LayoutInflater inflater = activity.getLayoutInflater();
                // Core points get the layout with length and diameter fields; all other types
                // share one layout whose label text depends on the type.
                @SuppressLint("InflateParams") View popupView = element instanceof Core
                        ? inflater.inflate(LayoutIds.edit_project_core, null)
                        : inflater.inflate(LayoutIds.edit_project_quabebex_sl, null);

                if (element instanceof Core) {
                    int width_shw = (int)(shw * 0.60);
                    // Left Image Edit
                    ImageView img_et = popupView.findViewById(ViewIds.image_edit_name);
                    img_et.getLayoutParams().height = shw;
                    img_et.getLayoutParams().width = width_shw;
                    img_et.setImageResource(DrawableIds.edit_project_2);
                    // Right Image Edit
                    ImageView img_et_core = popupView.findViewById(ViewIds.image_edit_length_core);
                    img_et_core.getLayoutParams().height = shw;
                    img_et_core.getLayoutParams().width = width_shw;
                    img_et_core.setImageResource(DrawableIds.csv);
                } else {
                    AppCompatTextView textView = popupView.findViewById(ViewIds.app_pop_up_ed_text);
                    if (element instanceof Quabebex) textView.setText(StringIds.edit_text_pop_up);
                    else textView.setText(StringIds.edit_text_pop_up_cpt);

                }

                // Insert Km if enabled
                if (session.isShowKmField()) {
                    // The popup root must be a LinearLayout; raising its weight sum by one makes
                    // room for the mileage row that becomes visible.
                    LinearLayout ll = (LinearLayout)popupView;
                    ll.setWeightSum(ll.getWeightSum() + 1f);

                    LinearLayout linearLayoutMileage = popupView.findViewById(ViewIds.ll_sl_mileage);
                    linearLayoutMileage.setVisibility(View.VISIBLE);

                    ImageView imageViewMilage = popupView.findViewById(ViewIds.tv_sl_mileage);
                    if (imageViewMilage != null) {
                        imageViewMilage.getLayoutParams().height = shw;
                        imageViewMilage.getLayoutParams().width = (int)(shw * 0.60);
                        imageViewMilage.setImageResource(DrawableIds.edit_km);
                    }

                    EditText editMileage = popupView.findViewById(ViewIds.et_dpx_mileage);
                    if (editMileage != null) {
                        editMileage.setText(element.mileage);
                    }

                    // Adds 6% of screen height for the km row, so a Core dialog grows from 0.30 to
                    // 0.36, 864 px on a 2400 px screen.
                    proportionHeight += 0.06;
                }

                // --- Get width of dialog
                int width = (int) (AppController.appContext.getResources().getDisplayMetrics().widthPixels * proportionWidth);
                // --- Get height of dialog
                int height = (int) (AppController.appContext.getResources().getDisplayMetrics().heightPixels * proportionHeight);

                // Set dialog view
                popupView.setMinimumHeight(height);
                popupView.setMinimumWidth(width);
                builder.setView(popupView);

                // Get edit and cancel buttons from layout
                Button btn_edit = popupView.findViewById(ViewIds.application_edit_button);
                Button btn_cencel = popupView.findViewById(ViewIds.application_cancel_button);

                // Attacj dialog
                AlertDialog dialog = builder.create();
                // The dialog is shown before its fields are filled; the values set below still
                // appear, since the views belong to the shown dialog.
                dialog.show();

                // Get EditText and Spinner
                AtomicReference<EditText> lengthET = new AtomicReference<>(element instanceof Core ? popupView.findViewById(ViewIds.et_project_len_core) : null);
                AtomicReference<Spinner> diaSpinner = new AtomicReference<>(element instanceof Core ? popupView.findViewById(ViewIds.dropdown_diameter) : null);
                AppCompatEditText etName = popupView.findViewById(ViewIds.et_project_name_val);

                // Fills the diameter spinner from CORE_DIAMETERS and preselects the stored
                // diameter, so the position read back in saveChanges indexes the same array.
                if (element instanceof Core) {
                    // Spinner for diameter
                    String[] DIA_VALS = AppConstants.CORE_DIAMETERS;
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(AppController.appContext, LayoutIds.support_simple_spinner_dropdown_item, DIA_VALS);
                    adapter.setDropDownViewResource(LayoutIds.support_simple_spinner_dropdown_item);
                    diaSpinner.get().setAdapter(adapter);
                    lengthET.get().setText(((Core)element).dlugoscKroku.toString());
                    diaSpinner.get().setSelection(indexOfString(DIA_VALS, ((Core)element).srednica));
                }

                // The old name comes from the row text, which bind set to element.name;
                // saveChanges uses it to find the row to rename and the old photo folder.
                String oldName = nameView.getText().toString();
                etName.setText(nameView.getText());
                /**
                 * BUTTONS LISTENERS
                 */
                btn_edit.setOnClickListener(v -> saveChanges(etName, popupView, oldName, lengthET, diaSpinner, dialog, v));
                // The lambda captures the widgets and the old name, so each open dialog edits only
                // the row it was opened for.
                btn_cencel.setOnClickListener(v -> cancelEdit(dialog, v));
                return super.onDoubleTap(e);
            }

        });

        /**
         * Every touch on the row goes to the shared gesture detector.
         */
        @SuppressLint("ClickableViewAccessibility")
        public ProjectViewHolder(View view) {
            super(view);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // Returning true consumes every event, so the detector's callbacks are the
                    // only tap handling on the row.
                    return true;
                }
            });
            // nameView is the source of the old name in the edit dialog.
            nameView = view.findViewById(ViewIds.tv_sl_project_name);
        }

        /**
         * Shows the name and an ownership icon and stores the element for the gesture handlers; a
         * null element leaves the recycled row as it was.
         */
        void bind(final ProjectElementBase element) {
            if (element != null) {
                nameView.setText(element.name);
                this.element = element;
                AppCompatImageView syncImage = itemView.findViewById(ViewIds.iv_project_synced_2);
                // SL and RL projects show a person icon only on points owned by another user;
                // other project types always show a sync icon, red for another user's point.
                if (isSlType(projectType) || isRlType(projectType)) {
                    if (this.element.global_user_id != null && this.element.global_user_id != session.getUidInt()) {
                        syncImage.setImageResource(DrawableIds.circle_person_1);
                    } else {
                        syncImage.setImageDrawable(null);
                    }
                } else {
                    if (this.element.global_user_id != null && this.element.global_user_id != session.getUidInt()) {
                        syncImage.setImageResource(DrawableIds.synced_1_red);
                    } else {
                        syncImage.setImageResource(DrawableIds.synced_1);
                    }
                }
            }
        }

        /**
         * RL projects open CoreActivity and all others open QuabebexActivity, with the given depth
         * and the exists flag set. The current activity is finished, so going back does not return
         * to this list.
         */
        void openEditor(ProjectElementBase element, Double value) {
            Intent editor;
            if (isRlType(projectType)) editor = new Intent(activity, CoreActivity.class);
            else editor = new Intent(activity, QuabebexActivity.class);
            // Pass project parameters to the editor
            editor.putExtra(AppConstants.PROJECT_NAME_KEY, element.projectName);
            editor.putExtra(AppConstants.PROJECT_ID_KEY, element.project_id);
            editor.putExtra(AppConstants.QUABEBEX_NAME_KEY, element.name);
            editor.putExtra(AppConstants.QUABEBEX_DEPTH_KEY, value);
            editor.putExtra(AppConstants.QUABEBEX_EXISTS_KEY, true);
            editor.putExtra(AppConstants.SURVEY_TYPE_KEY, projectType);
            activity.startActivity(editor);
            activity.finish();
        }

        /**
         * For CPT projects it loads the stored CPT on the executor and waits. If any level fails
         * isGroundValid, it returns without opening anything and without a message. A CPT that is
         * not found does not block opening.
         */
        void openProbe(ProjectElementBase element) {
            if (isCptType(projectType)) {
                FutureTask<CPT> cptTask = new FutureTask<>(() -> loadCpt(element));
                executor.execute(cptTask);
                try {
                    CPT cpt = cptTask.get();
                    if (cpt != null) {
                        for (CPTLevel l : cpt.levels) {
                            // One invalid level is enough to stop; the remaining levels are not
                            // checked.
                            if (!isGroundValid(l.grunt)) return;
                        }
                    }
                } catch(InterruptedException | ExecutionException | NullPointerException ex) {
                    // Also catches a NullPointerException from a loaded CPT whose levels are
                    // missing, reporting it with a toast instead of crashing.
                    GeoUtils.showErrorToast("Odczyt sondowania nie powiódł sie! Raport: " + ex.getMessage());
                    ex.printStackTrace();
                    return;
                }
            }

            // Opens the probe builder for an existing point and finishes this activity, as
            // openEditor does.
            Intent probe = new Intent(activity, ProbeActivity.class);
            // Pass project parameters to probe builder (ProbeActivity)
            probe.putExtra(AppConstants.PROJECT_NAME_KEY, element.projectName);
            probe.putExtra(AppConstants.PROJECT_ID_KEY, element.project_id);
            probe.putExtra(AppConstants.DPX_NAME_KEY, element.name);
            probe.putExtra(AppConstants.DPX_EXISTS_KEY, true);
            probe.putExtra(AppConstants.SURVEY_TYPE_KEY, projectType);
            activity.startActivity(probe);
            activity.finish();
        }
    }

    /**
     * Every row uses the same layout; viewType is not used.
     */
    @NonNull
    @Override
    public ProjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Create a new view.
            View view = inflater.inflate(LayoutIds.listview_item, parent, false);
            return new ProjectViewHolder(view);
    }

    /**
     * Casts the list entry to ProjectElementBase, so the list may hold only point elements.
     */
    public void bindItem(ProjectViewHolder holder, int position) {
        // Bind item to data
        holder.bind((ProjectElementBase)items.get(position));
    }

    /**
     * Compares two lists for replaceItems. Two rows are the same item when their names match, and
     * their contents are unchanged when the element types' equals says so.
     */
    class ProjectDiffCallback extends DiffUtil.Callback {

        private final List oldItems;
        private final List newItems;

        public ProjectDiffCallback(List oldItems, List newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Objects.equals makes two null names count as the same item instead of throwing.
            return Objects.equals(((ProjectElementBase) oldItems.get(oldItemPosition)).name, ((ProjectElementBase) newItems.get(newItemPosition)).name);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Called only for pairs that areItemsTheSame matched by name.
            ProjectElementBase old = (ProjectElementBase) oldItems.get(oldItemPosition);
            ProjectElementBase newE = (ProjectElementBase) newItems.get(newItemPosition);
            return old.equals(newE);
        }
    }

    /**
     * Holders always come from onCreateViewHolder, so the cast to ProjectViewHolder holds.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ProjectViewHolder) holder, position);
    }

    public void replaceItems(@NonNull List newDPX) {
        // The diff must be computed before items is cleared, because the callback holds a
        // reference to items itself; clearing first would compare the new list with an empty one.
        if (items != null) {
            // init diff callback
            DiffUtil.DiffResult rezult = DiffUtil.calculateDiff(new ProjectDiffCallback(items, newDPX));
            // update wrapped items
            items.clear();
            // The new entries are copied into the private list, so later changes to the caller's
            // list do not reach the adapter.
            items.addAll(newDPX);
            // update list view instance
            rezult.dispatchUpdatesTo(ProjectElementAdapter.this);
        }
    }

    /**
     * Counts the adapter's private copy, which replaceItems keeps in step with the dispatched
     * updates.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }
}
