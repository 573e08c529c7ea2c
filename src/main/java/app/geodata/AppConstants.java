/*
 * Loads the app's fixed option lists from string-array resources when the class is first used and
 * keeps them in public static fields, together with the soil dictionary and the user's soil and
 * rock selections. The static block calls loadDictionary, which fills the pn and ec name arrays
 * and typeByShortName from the saved dictionary or from resource defaults, then initSettings,
 * which passes the saved soil and core choices to GeoUtils. GROUND_NAMES, ISO_FRACTIONS and
 * coreMixes are views that follow whatever list is currently stored in their backing fields. The
 * rest is shared key strings and the SoilType enum.
 */
package app.geodata;

import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.helper.GeoUtils;
import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.helper.AppSettings;
import com.pr.itsolutions.geoaid.types.DictionaryEntry;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

public abstract class AppConstants {
    /**
     * Every array here is read from resources during class initialization, so
     * AppController.appContext must already be set when anything first touches AppConstants;
     * otherwise the first loadStringArray call throws NullPointerException and class
     * initialization fails.
     */
    public static final String[] soilTypes = loadStringArray(R.array.soil_types),
            soilColors = loadStringArray(R.array.soil_colors),
            grainSizes = loadStringArray(R.array.grain_sizes),
            plasticity = loadStringArray(R.array.plasticity),
            moisture = loadStringArray(R.array.moisture),
            consistency = loadStringArray(R.array.consistency),
            density = loadStringArray(R.array.density),
            structure = loadStringArray(R.array.structure),
            origin = loadStringArray(R.array.origin),
            sampleTypes = loadStringArray(R.array.sample_types),
            rockTypes = loadStringArray(R.array.rock_types),
            weathering = loadStringArray(R.array.weathering),
            fractures = loadStringArray(R.array.fractures),
            inclusions = loadStringArray(R.array.inclusions),
            stratumColorNames = loadStringArray(R.array.colors),
            units = loadStringArray(R.array.units),
            coreTypes = loadStringArray(R.array.core_types),
            drillingMethods = loadStringArray(R.array.drilling_method),
            waterLevels = loadStringArray(R.array.water_levels),
            depthUnits = loadStringArray(R.array.depth_units),
            hardness = loadStringArray(R.array.hardness),
            sondingTypes = loadStringArray(R.array.sonding_types),
            surveyTypes = loadStringArray(R.array.survey_types),
            stratumNames = loadStringArray(R.array.stratum_names),
            stratumCodes = loadStringArray(R.array.stratum_codes),
            stratumDescriptions = loadStringArray(R.array.stratum_descriptions),
            quabebexStatuses = loadStringArray(R.array.quabebex_statuses),
            lithologyCodes = loadStringArray(R.array.lithology_codes),
            groundwaterTypes = loadStringArray(R.array.groundwater_types),
            photoStatuses = loadStringArray(R.array.photo_statuses),
            projectStatuses = loadStringArray(R.array.project_statuses),
            coreClasses = loadStringArray(R.array.core_classes),
            coreDescriptions = loadStringArray(R.array.core_descriptions),
            sampleStatuses = loadStringArray(R.array.sample_statuses),
            samplerTypes = loadStringArray(R.array.sampler_types),
            samplerDescriptions = loadStringArray(R.array.sampler_descriptions),
            dpxTypes = loadStringArray(R.array.dpx_types),
            sampleMethods = loadStringArray(R.array.sample_methods),
            rqdValues = loadStringArray(R.array.rqd_values),
            recoveryValues = loadStringArray(R.array.recovery_values),
            fillTypes = loadStringArray(R.array.fill_types),
            casingTypes = loadStringArray(R.array.casing_types),
            casingDescriptions = loadStringArray(R.array.casing_descriptions),
            casingLabels = loadStringArray(R.array.casing_labels),
            statusLabels = loadStringArray(R.array.q_status),
            penetrationTypes = loadStringArray(R.array.q_penetration),
            compressionTypes = loadStringArray(R.array.q_compression),
            alignmentTypes = loadStringArray(R.array.q_alignment),
            dpHeavyTypes = loadStringArray(R.array.q_dp_heavy),
            dpSuperHeavyTypes = loadStringArray(R.array.q_dp_superheavy),
            dpLightTypes = loadStringArray(R.array.q_dp_light),
            dpMediumTypes = loadStringArray(R.array.q_dp_medium),
            parameterNames = loadStringArray(R.array.cpt_parameters_names),
            consistencyLabels = loadStringArray(R.array.spn_report_stratum_consistency_items),
            dpdLabels = loadStringArray(R.array.q_DPD),
            dpmLabels = loadStringArray(R.array.q_DPM),
            dpHeaderLabels = loadStringArray(R.array.q_dp_headers);

    // Option lists of the layer forms. [0] is the empty choice; a stored list (density, plasticity,
    // moisture, GEOTECH_SHORTCUTS) and its *_OPTIONS (shown) list line up by index.
    public static final String[] DENSITY_OPTIONS = loadStringArray(R.array.density_labels),
            PLASTICITY_OPTIONS = loadStringArray(R.array.plasticity_labels),
            MOISTURE_OPTIONS = loadStringArray(R.array.moisture_labels),
            GEOTECH_SHORTCUTS = loadStringArray(R.array.geotech_codes),
            GEOTECH_OPTIONS = loadStringArray(R.array.geotech_labels),
            CACO3_OPTIONS = loadStringArray(R.array.caco3),
            layerTypes = loadStringArray(R.array.layer_types),
            // ISO layer form: stored values / descriptions
            MOISTURE = loadStringArray(R.array.iso_moisture),
            MOISTURE_DESCRIPTIONS = loadStringArray(R.array.iso_moisture_labels),
            CONSISTENCY_DESCRIPTIONS = loadStringArray(R.array.consistency_labels),
            ORGANIC_CONTENT = loadStringArray(R.array.iso_organic),
            ORGANIC_CONTENT_DESCRIPTIONS = loadStringArray(R.array.iso_organic_labels),
            HCL_REACTION = loadStringArray(R.array.iso_hcl),
            HCL_REACTION_DESCRIPTIONS = loadStringArray(R.array.iso_hcl_labels),
            PLASTICITY = loadStringArray(R.array.iso_plasticity),
            COHESION = loadStringArray(R.array.iso_cohesion),
            COHESION_DESCRIPTIONS = loadStringArray(R.array.iso_cohesion_labels),
            DILATANCY = loadStringArray(R.array.iso_dilatancy),
            COMPACTNESS = loadStringArray(R.array.iso_compactness),
            TOUCH = loadStringArray(R.array.iso_touch),
            TOUCH_DESCRIPTIONS = loadStringArray(R.array.iso_touch_labels),
            SHAPE = loadStringArray(R.array.iso_shape),
            SHAPE_DESCRIPTIONS = loadStringArray(R.array.iso_shape_labels),
            ROUNDNESS = loadStringArray(R.array.iso_roundness),
            ROUNDNESS_DESCRIPTIONS = loadStringArray(R.array.iso_roundness_labels),
            SURFACE = loadStringArray(R.array.iso_surface),
            SURFACE_DESCRIPTIONS = loadStringArray(R.array.iso_surface_labels),
            GENESIS_LABELS_ALT = loadStringArray(R.array.origin_labels),
            KATEGORIA_PROBY_OPTIONS = loadStringArray(R.array.sample_categories),
            ISO_WARST_NIEC_OPTIONS = loadStringArray(R.array.iso_discontinuous),
            ISO_DOMIESZKA_PN_OPTIONS = loadStringArray(R.array.iso_pn_admixtures),
            // core layer form
            THIEL_LABELS = loadStringArray(R.array.thiel),
            ROCK_STATES = loadStringArray(R.array.rock_states),
            CORE_DIAMETERS = loadStringArray(R.array.core_diameters),
            // projects and probes
            PROJECT_TYPES = loadStringArray(R.array.project_types),
            PROJECT_TYPE_NAMES = loadStringArray(R.array.project_type_names),
            VSS_GROUPS = loadStringArray(R.array.vss_groups),
            VSS_LEVELS_45 = loadStringArray(R.array.vss_levels_45),
            VSS_LEVELS_35 = loadStringArray(R.array.vss_levels_35),
            VSS_LEVELS_25 = loadStringArray(R.array.vss_levels_25);

    /**
     * All resource-backed fields go through here; getStringArray throws
     * Resources.NotFoundException for an id that is not a string-array, which during class
     * initialization fails the whole class.
     */
    static String[] loadStringArray(int i) {
        return AppController.appContext.getResources().getStringArray(i);
    }

    /**
     * Parallel arrays indexed alike, so entry i of each belongs to the same dictionary row;
     * loadDictionary replaces them as a group.
     */
    public static String[] pnFullNames, pnShortNames,
            ecFullNames, ecShortNames, ecFgNames,
            ecFd1Names, ecFd2Names;

    /**
     * Maps a short soil name to its type string; filled either from a resource by buildTypeMap or
     * from each dictionary entry's typ.
     */
    public static HashMap typeByShortName;

    static HashMap buildTypeMap() {
        HashMap map = new HashMap<String, String>();
        String[] entries = AppController.appContext.getResources().getStringArray(R.array.soil_type_by_short_name);
        for(String entry : entries) {
            // Limit 2 splits only at the first '|', so "a|b|c" gives key "a" and value "b|c"; an
            // entry with no '|' yields one part and parts[1] throws
            // ArrayIndexOutOfBoundsException. A repeated key keeps its last value, because
            // HashMap.put overwrites.
            String[] parts = entry.split("\\|", 2);
            map.put(parts[0], parts[1]);
        }
        return map;
    }

    /**
     * Passes the saved soil ordering and shortcut flag, then the core ones, to GeoUtils;
     * reloadDictionary does not call it.
     */
    static void initSettings() {
        AppSettings settings = new AppSettings(AppController.appContext);
        GeoUtils.updatePositionSelection(settings.getOrderedSoil(), settings.isUseSoilShortcut());
        GeoUtils.updateGroundSelection(settings.getOrderedCores(), settings.isUseCoreSoilShortcut());
    }

    public static List dictionaryRows,
        dictionaryKeys;

    public static int[] dictionaryColorIds,
        dictionaryIconIds;

    public static List dictionaryEntries;

    public static void loadDictionary() {
        AppSettings settings = new AppSettings(AppController.appContext);
        List<DictionaryEntry> dicEntries = settings.getDictionary();
        // With no saved dictionary, the resource lists are used as they are, with no leading "—"
        // slot as the other branch adds.
        if (dicEntries == null) {
            pnFullNames = loadStringArray(R.array.pn_long_names);
            pnShortNames = loadStringArray(R.array.pn_short_names);
            typeByShortName = buildTypeMap();
            // Here the EC arrays are the same array objects as the PN arrays, so writing an
            // element through one name changes the other; the three extra EC columns are filled
            // with empty strings to keep every array the same length.
            ecShortNames = pnShortNames;
            ecFullNames = pnFullNames;
            ecFgNames = new String[ecFullNames.length];
            Arrays.fill(ecFgNames, "");
            ecFd1Names = new String[pnFullNames.length];
            Arrays.fill(ecFd1Names, "");
            ecFd2Names = new String[pnFullNames.length];
            Arrays.fill(ecFd2Names, "");
        } else {
            // One slot more than there are entries, so index 0 can hold the "—" placeholder; with
            // 2 entries each array has length 3 and entry i lands at i + 1. An empty list still
            // gives arrays of length 1 holding only the placeholder.
            String[] tmpPn_LongNames = new String[dicEntries.size() + 1];
            String[] tmpPn_ShortNames = new String[dicEntries.size() + 1];
            String[] tmpEc_LongNames = new String[dicEntries.size() + 1];
            String[] tmpEc_ShortNames = new String[dicEntries.size() + 1];
            String[] tmpEc_Fg = new String[dicEntries.size() + 1];
            String[] tmpEc_Fd1 = new String[dicEntries.size() + 1];
            String[] tmpEc_Fd2 = new String[dicEntries.size() + 1];

            HashMap<String, String> tmpTypeByShortName = new HashMap<>();

            tmpPn_LongNames[0] = "—";
            tmpPn_ShortNames[0] = "—";
            tmpEc_LongNames[0] = "—";
            tmpEc_ShortNames[0] = "—";
            tmpEc_Fg[0] = "—";
            tmpEc_Fd1[0] = "—";
            tmpEc_Fd2[0] = "—";
            // The placeholder short name maps to a fixed type, so looking it up returns a type
            // rather than null.
            tmpTypeByShortName.put("—", "organiczne");
            for (int i = 0; i < dicEntries.size(); i++) {
                tmpPn_LongNames[i + 1] = dicEntries.get(i).pn_full;
                tmpPn_ShortNames[i + 1] = dicEntries.get(i).pn_short;
                tmpEc_LongNames[i + 1] = dicEntries.get(i).ec_full;
                tmpEc_ShortNames[i + 1] = dicEntries.get(i).ec_short;
                tmpEc_Fg[i + 1] = dicEntries.get(i).ec_fg;
                tmpEc_Fd1[i + 1] = dicEntries.get(i).ec_fd1;
                tmpEc_Fd2[i + 1] = dicEntries.get(i).ec_fd2;
                // A short name repeated in the dictionary keeps the type of its last entry, while
                // the name arrays still hold every entry.
                tmpTypeByShortName.put(dicEntries.get(i).pn_short, dicEntries.get(i).typ);
            }
            // Fields are set only after the local arrays are complete, so each goes from one whole
            // array to another; they are assigned one after another, though, so pnFullNames can
            // already be new while typeByShortName is still old.
            pnFullNames = tmpPn_LongNames;
            pnShortNames = tmpPn_ShortNames;

            ecFullNames = tmpEc_LongNames;
            ecShortNames = tmpEc_ShortNames;
            ecFgNames = tmpEc_Fg;
            ecFd1Names = tmpEc_Fd1;
            ecFd2Names = tmpEc_Fd2;
            typeByShortName = tmpTypeByShortName;
        }
    }

    /**
     * Reloads only the dictionary arrays and map; the GeoUtils selections set by initSettings stay
     * as they are.
     */
    public static void reloadDictionary() {
        loadDictionary();
    }

    // The user's soil and rock selections (set by GeoUtils.updatePositionSelection / updateGroundSelection).
    public static List<String> soilGroundList, soilImageList, coreGroundList;

    public static int[] soilGroundIds, coreGroundIds;

    // GeoUtils replaces the lists above on every change, so these names read them through.
    static List<String> liveList(Supplier<List<String>> list) {
        // Read-only view: AbstractList's add, set and remove throw UnsupportedOperationException.
        // get and size call the supplier each time, so once a new list is stored in the field the
        // same view returns its items; while the field is null both throw NullPointerException.
        return new AbstractList<String>() {
            @Override
            public String get(int i) {
                return list.get().get(i);
            }

            @Override
            public int size() {
                return list.get().size();
            }
        };
    }

    /**
     * These final views exist before initSettings runs, and the suppliers read the fields only
     * when get or size is called.
     */
    public static final List<String> GROUND_NAMES = liveList(() -> soilGroundList),
            ISO_FRACTIONS = liveList(() -> soilImageList),
            coreMixes = liveList(() -> coreGroundList);


    public static String PROJECT_NAME_KEY = "project_name",
            PROJECT_ID_KEY = "project_id";

    /**
     * Boxed Long: comparing another Long to it with == compares references, so equals or unboxing
     * gives a value comparison.
     */
    public static Long NO_PROJECT_ID = -1L;

    public static String SURVEY_TYPE_KEY = "typ_badania",
            UPLOAD_PROJECT_KEY = "upload_project";
    public static String VSS_TYPE_KEY = "vss_type",
            ISO_NORM_KEY = "iso_norma";
    public static String DPX_DEPTH_KEY = "dpx_depth";
    public static String QUABEBEX_DEPTH_KEY = "quabebex_depth",
            QUABEBEX_NAME_KEY = "quabebex_name";
    public static String CORE_LEVEL_KEY = "core_level";
    public static String LEVEL_PHOTOS_HASH_KEY = "level_photos_hash",
            QUABEBEX_EXISTS_KEY = "quabebex_exists";
    public static String DPX_NAME_KEY = "DPXname",
            DPX_EXISTS_KEY = "dpx_exists";
    public static String POSITION_KEY = "position",
            INSERT_KEY = "insert",
            TRIGGER_DICTIONARY_UPDATE_KEY = "trigger_dictionary_update";

    public static String DRILL_DIAMETER_KEY = "srednica_wiercenia";

    public static String STEP_LENGTH_KEY = "dlugosc_kroku";

    public static String MILEAGE_KEY = "mileage";

    // runs after all field initializers above
    static {
        // loadDictionary runs first, so the pn and ec arrays and typeByShortName are in place when
        // initSettings calls GeoUtils.
        loadDictionary();
        initSettings();
    }

    /**
     * Codes repeat: DPL, DPM, DPH and DPSH all carry 4 and their G forms 5, so a code alone cannot
     * tell them apart or lead back to one constant. Each plain type has an even code and its G
     * form the next odd one.
     */
    public enum SoilType {SL(0), SG(1),
        RL(2), RG(3),
        DPL(4), DPLG(5),
        DPM(4), DPMG(5),
        DPH(4), DPHG(5),
        DPSH(4), DPSHG(5),
        CPT(6), CPTG(7),
        LPD(8), LPDG(9),
        VSS(10), VSSG(11);

        SoilType(int code) {
            this.code = code;
        }

        public final int code;

        /**
         * Upper-cases before valueOf, so "dpl" and "DPL" both give DPL; null gives null, and a
         * name that matches no constant throws IllegalArgumentException.
         */
        public static SoilType fromString(String str) {
            return str == null ? null : SoilType.valueOf(str.toUpperCase());
        }

        @Override
        public String toString() {
            // The lower-case output is accepted by fromString, so fromString(t.toString()) returns
            // t for every constant.
            return super.toString().toLowerCase();
        }
    }
}
