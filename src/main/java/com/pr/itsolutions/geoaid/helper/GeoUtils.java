package com.pr.itsolutions.geoaid.helper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.pr.itsolutions.geoaid.activity.quabebex_src.QuabebexActivity;
import com.pr.itsolutions.geoaid.activity.core_src.CoreActivity;
import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.CPT;
import com.pr.itsolutions.geoaid.types.CPTLevel;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.DPX;
import com.pr.itsolutions.geoaid.types.DPXLevel;
import com.pr.itsolutions.geoaid.types.LPD;
import com.pr.itsolutions.geoaid.types.LPDLevel;
import com.pr.itsolutions.geoaid.types.ProjectElementBase;
import com.pr.itsolutions.geoaid.types.VSS;
import com.pr.itsolutions.geoaid.types.VSSLevel;

import app.geodata.AppConstants;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import app.res2.BoolIds;
import app.res2.IntegerIds;
import app.res2.LayoutIds;
import app.res2.MaterialIds;
import app.res2.StringIds;
import app.res2.ViewIds;

public abstract class GeoUtils {
    public static final DecimalFormat decimal1Format = new DecimalFormat("0.0", createEnglishSymbols());
    public static final DecimalFormat decimal2Format = new DecimalFormat("0.00", createEnglishSymbols());
    public static final DecimalFormat decimal3Format = new DecimalFormat("0.000", createEnglishSymbols());
    public static final DecimalFormat decimal5Format = new DecimalFormat("0.00000", createEnglishSymbols());
    private static final String[] quoteChars = new String[]{"\"", "'", "`", "\\"};
    private static final String[] illegalFileNameChars = new String[]{
            "[|]",
            "[\\\\]",
            "[\"]",
            "[/]",
            "[']",
            "[?]",
            "[*]",
            "[<]",
            "[:]",
            "[>]",
            "[\\[]",
            "[\\]]",
    };
    public static String dashPlaceholder = "\u2014";
    private static DecimalFormat roundedFormat = null;
    private static final AppSettings settings = new AppSettings(AppController.appContext);

    public static String escapeJs(String input) {
        String js = input;
        js = js.replace("\\", "\\\\");
        js = js.replace("'", "\\'");
        js = js.replace("\"", "\\\"");
        js = js.replace("/", "\\/");
        js = normalizeText(js);
        return js;
    }

    public static int findGroundIndex(String ground) {

        final int gIndex = indexOfString(AppConstants.pnShortNames, ground);
        for (int i = 0; i < AppConstants.coreGroundIds.length; i++) {
            if (AppConstants.coreGroundIds[i] == gIndex) {
                return i;
            }

        }
        return -1;
    }

    public static int indexOfString(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) return i;
        }
        return -1;
    }

    public static int findPositionIndex(String ground) {
        final int gIndex = indexOfString(AppConstants.pnShortNames, ground);
        for (int i = 0; i < AppConstants.soilGroundIds.length; i++) {
            if (AppConstants.soilGroundIds[i] == gIndex) {
                return i;
            }

        }
        return -1;
    }

    public static String formatDecimal(Double value) {
        if (roundedFormat == null) {
            roundedFormat = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            roundedFormat.setRoundingMode(RoundingMode.DOWN);
        }
        return roundedFormat.format(value);
    }

    public static String generateUniqueId() {
        UUID uuid = UUID.randomUUID();
        String randomUUIDString = uuid.toString();
        return randomUUIDString + "_" + System.currentTimeMillis();
    }
    public static String getCompactnessLabel(double q) {
        if(q <= 0 || q >= 1){
            return dashPlaceholder;
        }

        if (q > 0 && q <= 0.33)
            return "ln";
        else if (q > 0.33 && q <= 0.67)
            return "szg";
        else if (q > 0.67 && q <= 0.80)
            return "zg";
        else
            return "bzg";
    }

    public static String getConsistencyLabel(double q){
        if(q < 0 || q >= 1){
            return dashPlaceholder;
        }

        if(q == 0)
            return "pzw";
        else if(q > 0 && q <=0.25)
            return "tpl";
        else if(q > 0.25 && q <=0.50)
            return "pl";
        else
            return "mpl";
    }

    public static DecimalFormatSymbols createEnglishSymbols() {

        DecimalFormatSymbols s = new DecimalFormatSymbols(Locale.ENGLISH);
        s.setDecimalSeparator('.');
        return s;
    }

    public static boolean isSlType(String t) {
        return AppConstants.SoilType.SL.toString().equals(t) || AppConstants.SoilType.SG.toString().equals(t);
    }

    public static boolean isCptType(String t) {
        return AppConstants.SoilType.CPT.toString().equals(t) || AppConstants.SoilType.CPTG.toString().equals(t);
    }

    public static boolean isDpType(String t) {
        return t != null && t.contains("dp");
    }

    public static boolean isLpdType(String t) {
        return AppConstants.SoilType.LPD.toString().equals(t) || AppConstants.SoilType.LPDG.toString().equals(t);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppController.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;
    }

    public static boolean isRlType(String t) {
        return AppConstants.SoilType.RL.toString().equals(t) || AppConstants.SoilType.RG.toString().equals(t);
    }

    public static boolean hasLevelData(ProjectElementBase pElement, AppConstants.SoilType type) {
        if (type.equals(AppConstants.SoilType.CPT) || type.equals(AppConstants.SoilType.CPTG)) {
            CPT cpt = (CPT) pElement;
            return cpt.levels != null && !cpt.levels.isEmpty() && cpt.levels.stream().anyMatch(cptLevel -> isCptLevelSet(cptLevel));
        } else if (type.equals(AppConstants.SoilType.DPL) || type.equals(AppConstants.SoilType.DPLG)) {
            DPX dpx = (DPX) pElement;
            return dpx.levels != null && !dpx.levels.isEmpty() && dpx.levels.stream().anyMatch(dpxLevel -> isDpxLevelSet(dpxLevel));

        } else if (type.equals(AppConstants.SoilType.VSS) || type.equals(AppConstants.SoilType.VSSG)) {
            VSS vss = (VSS) pElement;
            return vss.levels != null && !vss.levels.isEmpty() && vss.levels.stream().anyMatch(vssLevel -> isVssLevelSet(vssLevel));

        } else if (type.equals(AppConstants.SoilType.LPD) || type.equals(AppConstants.SoilType.LPDG)) {
            LPD lpd = (LPD) pElement;
            return lpd.levels != null && !lpd.levels.isEmpty() && lpd.levels.stream().anyMatch(lpdLevel -> isLpdLevelSet(lpdLevel));
        } else if (type.equals(AppConstants.SoilType.SL) || type.equals(AppConstants.SoilType.SG)) {
            Quabebex b = (Quabebex) pElement;
            if ((b.layers == null || b.layers.isEmpty()) && (b.isoLayers == null || b.isoLayers.isEmpty())) {
                return false;
            }
        }
        if (type.equals(AppConstants.SoilType.RL) || type.equals(AppConstants.SoilType.RG)) {
            Core core = (Core) pElement;
            return core.coreLevels != null && !core.coreLevels.isEmpty();
        }
        return true;
    }

    public static boolean isVssType(String t) {
        return AppConstants.SoilType.VSS.toString().equals(t) || AppConstants.SoilType.VSSG.toString().equals(t);
    }

    private static boolean isDpxLevelSet(DPXLevel dpxLevel) {
        return dpxLevel.iloscUderzen != DPXLevel.DEFAULT_INT;
    }

    private static boolean isVssLevelSet(VSSLevel vssLevel) {
        return vssLevel.deformation != VSSLevel.DOUBLE_DEFAULT;
    }

    private static boolean isLpdLevelSet(LPDLevel lpdLevel) {
        return lpdLevel.evd != LPDLevel.DOUBLE_DEFAULT;
    }

    private static boolean isCptLevelSet(CPTLevel lvl) {
        return lvl.fs != CPTLevel.DOUBLE_DEFAULT || lvl.qc != CPTLevel.DOUBLE_DEFAULT;
    }

    private static void openLocationSettings(Context context, DialogInterface dialog, int id) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    private static void showStyledToast(String message, int color) {
        try {
            Context context = AppController.appContext;
            if (context == null) {
                Log.e("Utilities", "Cannot show styled toast: context is null");
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(LayoutIds.styledToast, null);
            TextView text = layout.findViewById(ViewIds.toastText);
            text.setText(message);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

            Typeface tf = ResourcesCompat.getFont(context, IntegerIds.messageFont);
            text.setTypeface(tf);
            int c = context.getResources().getColor(BoolIds.messageTextColor, null);
            text.setTextColor(c);
            text.setMaxLines(4);

            // Add padding around the message
            int padding = 32;
            text.setPadding(padding, padding, padding, padding);

            GradientDrawable gd = (GradientDrawable) layout.getBackground();
            int nc = context.getResources().getColor(color, null);
            gd.setColor(nc);

            Toast toast = new Toast(context);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 60);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private static boolean isDefaultGround(String s) {
        return s.equals(AppConstants.pnFullNames[0]);
    }

    private static boolean isDefaultGroundAlt(String s) {
        return s.equals(AppConstants.pnFullNames[0]);
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.cancel();
    }

    public static void showCommentDialog(Activity context, ProjectElementBase pElement) {
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.90);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        View dialogView = context.getLayoutInflater().inflate(LayoutIds.commentDialog, null);
        Button btn_close = dialogView.findViewById(ViewIds.closeButton);
        TextView details = dialogView.findViewById(ViewIds.commentDetails);
        details.setMovementMethod(new ScrollingMovementMethod());
        dialogView.setMinimumHeight(height);
        dialogView.setMinimumWidth(width);
        StringBuilder sb = new StringBuilder();

        String comment = "";
        if (context instanceof QuabebexActivity) {
            Quabebex quabebex = (Quabebex) pElement;
            comment = quabebex.komentarz;
            if (quabebex.layers.size() != 0) {
                QuabebexActivity quabebexActivity = (QuabebexActivity) context;
                sb.append(quabebexActivity.buildLayerDescription());
            } else if (quabebex.isoLayers.size() != 0) {
                QuabebexActivity quabebexActivity = (QuabebexActivity) context;
                sb.append(quabebexActivity.buildIsoDescription());
            }
        }
        if (context instanceof CoreActivity) {
            CoreActivity coreActivity = (CoreActivity) context;
            sb.append(coreActivity.buildCoreDescription());
            comment = ((Core) pElement).komentarz;
        }

        if (!comment.isEmpty()) {
            sb.append("\nOpis odwiertu:\n");
            sb.append(comment);
        }

        details.setText(sb.toString());
        alertDialogBuilder.setView(dialogView);
        AlertDialog dialog = alertDialogBuilder.create();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = width;
        params.height = height;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        btn_close.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    public static final String getTypeName(int type) {
        if (type == 0) {
            return AppConstants.SoilType.SL.toString();
        }
        if (type == 1) {
            return AppConstants.SoilType.RL.toString();
        }

        if (type == 2) {
            return AppConstants.SoilType.DPL.toString();
        }

        if (type == 3) {
            return AppConstants.SoilType.DPM.toString();
        }

        if (type == 4) {
            return AppConstants.SoilType.DPH.toString();
        }

        if (type == 5) {
            return AppConstants.SoilType.DPSH.toString();
        }
        if (type == 6) {
            return AppConstants.SoilType.CPT.toString();
        }
        if (type == 7) {
            return AppConstants.SoilType.LPD.toString();
        }
        if (type == 8) {
            return AppConstants.SoilType.VSS.toString();
        }
        return "";
    }

    public static String normalizeText(String input) {
        return input.replaceAll("[^\\u0000-\\uFFFF]", "\uFFFD");
    }

    public static Set intersectSets(Set<String> userCores, List<String> list) {
        Set<String> result = new LinkedHashSet<>();

        for (String item : userCores) {
            if (list.contains(item)) {
                result.add(item);
            }
        }

        return result;
    }

    public static String replaceSpecialChars(String input) {
        String result = input;
        String value = "_";
        for (int i = 0; i < illegalFileNameChars.length; i++) {
            result = result.replaceAll(illegalFileNameChars[i], value);
            value = value + "_";
        }
        return result;
    }

    public static double roundTo(double num, int nDec) {
        int pow = (int) Math.pow(10, nDec);
        return Math.round(num * pow) / (double) pow;
    }

    private static void setDateText(TextView dateTV, DatePicker view, int year, int month, int day) {
        dateTV.setText(formatDate(year, month, day));
    }

    public static void showDatePicker(Context context, TextView dateTV) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year1, month1, day1) -> setDateText(dateTV, view, year1, month1, day1), year, month, day);
        datePickerDialog.show();
    }

    public static boolean canEditElement(ProjectElementBase pElement, boolean showMessage, AppConstants.SoilType st) {
        String masterEmail = RoomDBInstance.getInstance().getProjectDao().getMasterEmail(pElement.project_id);
        if (masterEmail != null && !masterEmail.isEmpty()) {
            AppSettings prefs = new AppSettings(AppController.appContext);
            if (pElement.global_user_id == null) {
                if (GeoUtils.hasLevelData(pElement, st)) {
                    pElement.global_user_id = prefs.getUidInt();
                }
            } else if (pElement.global_user_id != prefs.getUidInt()) {
                if (showMessage) {
                    showErrorMessage("Nie mo\u017cna modifykowa\u0107 bada\u0144 przeprowadzonych przez innego u\u017cytkownika. Zmiany nie zostan\u0105 zapisane.");
                }
                return false;
            }
        }
        return true;
    }

    public static void showErrorToast(String err) {
        postToast(err, BoolIds.errorToastColor);
    }

    public static int addGround(String ground) {
        int index = indexOfString(AppConstants.pnShortNames, ground);
        if (index < 0) {
            return index;
        }
        Set<String> coresSet = new LinkedHashSet<>(settings.getCoresList());
        if (settings.isUseCoreSoilShortcut()) {
            coresSet.add(AppConstants.pnShortNames[index]);
        } else {
            coresSet.add(AppConstants.pnFullNames[index]);
        }
        updateGroundSelection(coresSet, settings.isUseCoreSoilShortcut());
        return index;
    }

    public static void showToastOnUi(String err, int color) {

        Runnable r = () -> {
            showStyledToast(err, color);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static int addPosition(String position) {

        int index = indexOfString(AppConstants.pnShortNames, position);
        if (index < 0) {
            return index;
        }
        Set<String> coresSet = new LinkedHashSet<>(settings.getSoilList());
        if (settings.isUseSoilShortcut()) {
            coresSet.add(AppConstants.pnShortNames[index]);
        } else {
            coresSet.add(AppConstants.pnFullNames[index]);
        }
        updatePositionSelection(coresSet, settings.isUseSoilShortcut());
        return index;
    }

    public static void showWarning(String warning) {
        postToast(warning, BoolIds.warningColor);
    }

    public static boolean almostEqual(double a, double b) {
        return a == b || Math.abs(a - b) < 0.00001;
    }

    private static void dismissSnackbar(Snackbar snackbar, View v) {
        snackbar.dismiss();
    }

    private static void showSnackbar(String err, int color) {
        try {
            Activity activity = AppController.getCurrentActivity();
            if (activity == null) {
                showToastOnUi(err, color);
                return;
            }
            View view = activity.findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(view, err, Snackbar.LENGTH_SHORT);
            snackbar.setAction("Ukryj", vi -> dismissSnackbar(snackbar, vi));
            View snackbarView = snackbar.getView();

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.topMargin = 60; // in pixels
            snackbarView.setLayoutParams(params);
            TextView t = snackbar.getView().findViewById(MaterialIds.snackbarText);
            t.setMaxLines(4);
            t.setTextSize(23);
            t.setTextColor(AppController.appContext.getResources().getColor(BoolIds.messageTextColor, null));
            t.setTypeface(ResourcesCompat.getFont(AppController.appContext, IntegerIds.messageFont));
            snackbarView.getBackground().setColorFilter(AppController.appContext.getResources().getColor(color), PorterDuff.Mode.SRC_IN);
            snackbar.show();
        } catch (Exception e) {
            try {
                showToastOnUi(err, color);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public static void postToast(String err, int color) {
        Runnable r = () -> {
            showSnackbar(err, color);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void showLocationDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(StringIds.settingsButton), (dialog, id) -> openLocationSettings(context, dialog, id))
                .setNegativeButton(context.getResources().getString(StringIds.cancelButton), (dialog, id) -> cancelDialog(dialog, id));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static void showErrorMessage(String err) {
        postToast(err, BoolIds.errorMessageColor);
    }

    private static long folderSize(File directory) {
        long length = 0;
        if (directory != null && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile())
                        length += file.length();
                    else if (file.isDirectory())
                        length += folderSize(file);
                }
            }
        }
        return length;
    }

    public static Double parseDouble(String s) {
        return Double.parseDouble(s);
    }

    public static String formatFolderSize(File file) {
        long b = folderSize(file);
        Double size = Double.valueOf(b) / (1024.0 * 1024.0);
        return decimal2Format.format(size) + " MB";
    }

    public static String getGroundImage(String groundStr) {
        int i = indexOfString(AppConstants.pnShortNames, groundStr);
        if (i < 0) {
            return groundStr;
        }
        return AppConstants.ecShortNames[i];
    }

    public static boolean containsSpecialChar(String value) {
        for (int i = 0; i < quoteChars.length; i++) {
            if (value.contains(quoteChars[i])) {
                return true;
            }
        }
        return false;
    }

    public static String getGroundName(int i) {
        if (i == -1) {
            return AppConstants.pnShortNames[0];
        }
        return AppConstants.pnShortNames[AppConstants.coreGroundIds[i]];
    }

    public static int getTypeCode(String code) {
        if (code.equals(AppConstants.SoilType.SL.toString()) || code.equals(AppConstants.SoilType.SG.toString())) {
            return 0;
        }
        if (code.equals(AppConstants.SoilType.RL.toString()) || code.equals(AppConstants.SoilType.RG.toString())) {
            return 1;
        }
        if (code.equals(AppConstants.SoilType.DPL.toString()) || code.equals(AppConstants.SoilType.DPLG.toString())) {
            return 2;
        }
        if (code.equals(AppConstants.SoilType.DPM.toString()) || code.equals(AppConstants.SoilType.DPMG.toString())) {
            return 3;
        }
        if (code.equals(AppConstants.SoilType.DPH.toString()) || code.equals(AppConstants.SoilType.DPHG.toString())) {
            return 4;
        }
        if (code.equals(AppConstants.SoilType.DPSH.toString()) || code.equals(AppConstants.SoilType.DPSHG.toString())) {
            return 5;
        }
        if (code.equals(AppConstants.SoilType.CPT.toString()) || code.equals(AppConstants.SoilType.CPTG.toString())) {
            return 6;
        }
        if (code.equals(AppConstants.SoilType.LPD.toString()) || code.equals(AppConstants.SoilType.LPDG.toString())) {
            return 7;
        }
        if (code.equals(AppConstants.SoilType.VSS.toString()) || code.equals(AppConstants.SoilType.VSSG.toString())) {
            return 8;
        }
        return -1;
    }

    public static String formatDate(int year, int month, int day) {
        StringBuilder dateStrBuilder = new StringBuilder();
        if (month < 9) {
            dateStrBuilder.append(year);
            dateStrBuilder.append("-0");
            dateStrBuilder.append(month + 1);
        } else {
            dateStrBuilder.append(year);
            dateStrBuilder.append("-");
            dateStrBuilder.append(month + 1);
        }
        if (day < 10) {
            dateStrBuilder.append("-0");
            dateStrBuilder.append(day);
        } else {
            dateStrBuilder.append("-");
            dateStrBuilder.append(day);
        }
        return dateStrBuilder.toString();
    }

    public static void updateGroundSelection(Set<String> coresSet, boolean useShortcut) {
        final List<String> gSet = Arrays.asList(useShortcut ? AppConstants.pnShortNames : AppConstants.pnFullNames);
        if (coresSet == null) {
            coresSet = new LinkedHashSet<>(gSet);
        }
        List<String> curList = new ArrayList<>(intersectSets(coresSet, gSet));
        // Sort the ArrayList alphabetically by element value
        if (settings.getSortDictionary()) {
            Collections.sort(curList); // Ascending order
        }
        curList.removeIf(s -> isDefaultGround(s));
        curList.add(0, AppConstants.pnFullNames[0]);
        int[] orderedIds = new int[curList.size()];
        for (int i = 0; i < curList.size(); i++) {
            int idx = gSet.indexOf(curList.get(i));
            orderedIds[i] = idx;
        }
        AppConstants.coreGroundList = curList;
        AppConstants.coreGroundIds = orderedIds;
        settings.setOrderedCores(new LinkedHashSet<>(curList), useShortcut);

    }

    public static String getGroundNameByPosition(int i) {
        return AppConstants.pnShortNames[AppConstants.soilGroundIds[i]];
    }

    public static void updatePositionSelection(Set<String> coresSet, boolean b) {
        final List<String> gSet = Arrays.asList(b ? AppConstants.pnShortNames : AppConstants.pnFullNames);
        if (coresSet == null) {
            coresSet = new LinkedHashSet<>(gSet);
        }
        List<String> curList = new ArrayList<>(intersectSets(coresSet, gSet));
        // Sort the ArrayList alphabetically by element value
        if (settings.getSortDictionary()) {
            Collections.sort(curList); // Ascending order
        }
        curList.removeIf(s -> isDefaultGroundAlt(s));
        curList.add(0, AppConstants.pnFullNames[0]);
        int[] orderedIds = new int[curList.size()];
        List<String> curImgList = new ArrayList<>();
        for (int i = 0; i < curList.size(); i++) {
            int idx = gSet.indexOf(curList.get(i));
            orderedIds[i] = idx;
            curImgList.add(b ? AppConstants.ecShortNames[idx] : AppConstants.ecFullNames[idx]);
        }
        AppConstants.soilGroundList = curList;
        AppConstants.soilImageList = curImgList;
        AppConstants.soilGroundIds = orderedIds;
        settings.setOrderedSoil(new LinkedHashSet<>(curList), b);

    }

    public static String lookupByGround(String g, String[] array) {
        return array[indexOfString(AppConstants.pnShortNames, g)];
    }

    public static boolean isGroundValid(String ground) {
        Boolean isGroundValid = Arrays.stream(AppConstants.pnShortNames).anyMatch(ground::equals);
        if (!isGroundValid) {
            showErrorToast("Brak gruntu: " + ground + ". Uzupe\u0142nij wpis aby edytowa\u0107 badanie.");
        }
        return isGroundValid;
    }

    public static void disableViews(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setEnabled(false);
            if (child instanceof ViewGroup) {
                disableViews((ViewGroup) child); // recursive
            }
        }
    }
    public static String sanitizeFileName(String input){
        return GeoUtils.replaceSpecialChars(input).trim();
    }

    public static void showSuccess(String msg) {
        postToast(msg, BoolIds.successColor);
    }

    public static void showInfo(String msg) {
        postToast(msg, BoolIds.infoColor);
    }
}
