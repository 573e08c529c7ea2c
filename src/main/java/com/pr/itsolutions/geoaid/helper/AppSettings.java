/*
 * Stores app settings, login session data and a dictionary in a private SharedPreferences file,
 * with typed getters that supply defaults and setters that write through one shared editor and
 * commit synchronously. Ordered lists and per-user flags are stored as JSON strings through a
 * shared Jackson mapper, because a stored string set keeps no order. The getters prefer these JSON
 * keys and fall back to plain string-set keys. The dictionary is flattened into pipe-delimited
 * lines, plus a separate set of row indices that lets getDictionary rebuild the saved order.
 */
package com.pr.itsolutions.geoaid.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.pr.itsolutions.geoaid.types.DictionaryEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.ObjectMapper;

public class AppSettings {
    private final static String TAG = "y";

    /**
     * Shared by all instances and by the static helpers; every conversion failure is printed and
     * turned into a null result instead of being thrown.
     */
    private final static ObjectMapper jsonConverter = new ObjectMapper();

    Context context;

    SharedPreferences prefs;

    /**
     * One editor is reused for the object's lifetime, so any put left uncommitted is written by
     * whichever setter commits next.
     */
    SharedPreferences.Editor editor;

    int sessionCount = 0;

    /**
     * All instances read and write the same private preferences file, user_cache.
     */
    public AppSettings(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("user_cache", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /**
     * Rejects null and any value containing '|', the delimiter saveDictionary joins fields with;
     * an embedded '|' would change the field count that getDictionary checks.
     */
    private boolean isValidField(String x) {
        if (x == null) return false;
        return !x.contains("|");
    }

    /**
     * Returns null instead of throwing when the map can't be written; the setShow* setters then
     * store that null.
     */
    public static String serializeMap(Map<String, ?> map) {
        try {
            return jsonConverter.writeValueAsString(map);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a Map<String, classOfV> type so that values are converted to classOfV rather than
     * left as generic JSON values; any read failure gives null.
     */
    public static Map<String, ?> deserializeMap(String json, Class<?> classOfV) {
        try {
            return (Map<String, ?>) jsonConverter.readValue(json, jsonConverter.getTypeFactory().constructMapType(Map.class, String.class, classOfV));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String serializeSet(Set<String> set) {
        try {
            return jsonConverter.writeValueAsString(set);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads into a LinkedHashSet so the elements keep the order of the JSON array, which is what
     * keeps the ordered_* lists ordered.
     */
    private Set<String> deserializeSet(String json) {
        try {
            return (Set<String>) jsonConverter.readValue(json, jsonConverter.getTypeFactory().constructCollectionType(LinkedHashSet.class, String.class));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes only the login and identity keys, in one commit; the dictionary, defaults, ordered
     * lists and per-user flags stay.
     */
    public void clearSession() {
        this.editor.remove("user_cache");
        this.editor.remove("isLoggedIn");
        this.editor.remove("email");
        this.editor.remove("password");
        this.editor.remove("uid");
        this.editor.remove("uid_int");
        this.editor.remove("name");
        this.editor.remove("version");
        this.editor.commit();
    }

    @Nullable
    public List<String> getCoresList() {
        Set<String> strings;
        // The JSON key wins whenever it exists, even when cores_list is also present; the result
        // is null only when neither key exists or the JSON can't be read.
        if (this.prefs.contains("ordered_cores_list")) {
            strings = deserializeSet(this.prefs.getString("ordered_cores_list", null));
        } else {
            strings = this.prefs.getStringSet("cores_list", null);
        }
        if (strings == null) return null;
        // The copy follows the set's iteration order, which is the saved order only on the JSON
        // branch.
        return new ArrayList<>(strings);
    }

    public Boolean getAutoProjectUpload() {
        return this.prefs.getBoolean("auto_project_upload", true);
    }

    /**
     * Same lookup as getCoresList, but returns the set itself, so the LinkedHashSet order from the
     * JSON branch is kept.
     */
    @Nullable
    public Set<String> getOrderedCores() {
        if (this.prefs.contains("ordered_cores_list")) {
            return deserializeSet(this.prefs.getString("ordered_cores_list", null));
        }
        return this.prefs.getStringSet("cores_list", null);
    }

    public boolean isUseCoreSoilShortcut() {
        return this.prefs.getBoolean("use_core_soil_shortcut", false);
    }

    /**
     * Rebuilds the list written by saveDictionary. Returns null when no dictionary is stored, or
     * when any line does not split into 3, 5 or 8 fields; one bad line discards the whole result.
     */
    @Nullable
    public List<DictionaryEntry> getDictionary() {
        Set<String> elements = this.prefs.getStringSet("dictionary", null);
        if (elements == null) return null;
        Set<String> restoreOrder = this.prefs.getStringSet("restore_dictionary_order", null);
        Map<String, Integer> sortMap = null;
        // The order set is used only when it has as many lines as the dictionary. Each line is
        // row|pn_short, so "2|AB" maps AB to 2. A line without '|' or with a non-numeric row drops
        // the ordering, but the entries are still returned.
        if (restoreOrder != null && elements.size() == restoreOrder.size()) {
            sortMap = new HashMap<>();
            for (String x : restoreOrder) {
                List<String> dictionaryMap = Arrays.asList(x.split("\\|", 2));
                if (dictionaryMap.size() != 2) {
                    sortMap = null;
                    break;
                }
                try {
                    sortMap.put(dictionaryMap.get(1), Integer.valueOf(dictionaryMap.get(0)));
                } catch (NumberFormatException e) {
                    sortMap = null;
                    break;
                }
            }
        }
        List<DictionaryEntry> dictionary = new ArrayList<>();
        for (String x : elements) {
            // Limit -1 keeps trailing empty fields, so a saved line ending in three empty ec_*
            // fields still yields 8 parts instead of 5.
            List<String> dictionaryMap = Arrays.asList(x.split("\\|", -1));
            if (dictionaryMap.size() != 3 && dictionaryMap.size() != 5 && dictionaryMap.size() != 8) {
                return null;
            }
            DictionaryEntry de = new DictionaryEntry();
            de.pn_full = dictionaryMap.get(0);
            de.pn_short = dictionaryMap.get(1);
            de.typ = dictionaryMap.get(2);
            if (dictionaryMap.size() == 5) {
                de.ec_short = dictionaryMap.get(3);
                de.ec_full = dictionaryMap.get(4);
                de.ec_fg = "";
                de.ec_fd1 = "";
                de.ec_fd2 = "";
            } else if (dictionaryMap.size() == 3) {
                de.ec_short = dictionaryMap.get(1);
                de.ec_full = dictionaryMap.get(0);
                de.ec_fg = "";
                de.ec_fd1 = "";
                de.ec_fd2 = "";
            } else if (dictionaryMap.size() == 8) {
                de.ec_short = dictionaryMap.get(3);
                de.ec_full = dictionaryMap.get(4);
                de.ec_fg = dictionaryMap.get(5);
                de.ec_fd1 = dictionaryMap.get(6);
                de.ec_fd2 = dictionaryMap.get(7);
            }
            dictionary.add(de);
        }
        // Sorting needs a distinct pn_short for each entry. Two entries that share a pn_short
        // collapse into one map key, the sizes then differ, and the list keeps set iteration
        // order. The sort is stable, so entries with equal indices keep their relative order.
        if (sortMap != null && sortMap.size() == dictionary.size()) {
            Map<String, Integer> finalSortMap = sortMap;
            Collections.sort(dictionary, Comparator.comparingInt(o -> getSortIndex(finalSortMap, o)));
        }
        return dictionary;
    }

    public Integer getDictionaryVersion() {
        return this.prefs.getInt("dictionary_version", 0);
    }

    /**
     * 1000 puts entries missing from the map after every row numbered below 1000.
     */
    static private int getSortIndex(Map<String, Integer> map, DictionaryEntry x) {
        return map.getOrDefault(x.pn_short, 1000);
    }

    public String getDrillTypeDefault() {
        return this.prefs.getString("drill_type_default", "");
    }

    public String getDrillerTypeDefault() {
        return this.prefs.getString("driller_type_default", "");
    }

    public Boolean getSoilsIsoNorm() {
        return this.prefs.getBoolean("soils_iso_norm", true);
    }

    public String getNadzorDefault() {
        return this.prefs.getString("nadzor_default", "");
    }

    public String getOperatorDefault() {
        return this.prefs.getString("operator_default", "");
    }

    public String getPassword() {
        return this.prefs.getString("password", null);
    }

    public Boolean getPhotoProjectNameDefault() {
        return this.prefs.getBoolean("photo_project_name_default", false);
    }

    public String getVersion() {
        return this.prefs.getString("version", null);
    }

    public Integer getRemoteDictionaryVersion() {
        // Falls back to the local dictionary version, so when no remote version is stored the two
        // compare equal.
        return this.prefs.getInt("remote_dictionary_version", getDictionaryVersion());
    }

    @Nullable
    public List<String> getSoilList() {
        Set<String> strings;
        // Same lookup order as getCoresList, applied to the soil keys.
        if (this.prefs.contains("ordered_soil_list")) {
            strings = deserializeSet(this.prefs.getString("ordered_soil_list", null));
        } else {
            strings = this.prefs.getStringSet("soil_list", null);
        }
        if (strings == null) return null;
        return new ArrayList<>(strings);
    }

    @Nullable
    public Set<String> getOrderedSoil() {
        if (this.prefs.contains("ordered_soil_list")) {
            return deserializeSet(this.prefs.getString("ordered_soil_list", null));
        } else {
            return this.prefs.getStringSet("soil_list", null);
        }
    }

    public boolean isUseSoilShortcut() {
        return this.prefs.getBoolean("use_soil_shortcut", false);
    }

    public String getEmail() {
        return this.prefs.getString("email", null);
    }

    public int getUidInt() {
        return this.prefs.getInt("uid_int", 0);
    }

    public String getName() {
        return this.prefs.getString("name", null);
    }

    // One server for every request; the default is the code's own host.
    public String getBaseUrl() {
        return this.prefs.getString("base_url", "https://service.example");
    }

    public void setBaseUrl(String baseUrl) {
        this.editor.putString("base_url", baseUrl);
        this.editor.commit();
    }

    // Photo storage servers: token endpoint and drive API; defaults are the code's own hosts.
    public String getTokenBaseUrl() {
        return this.prefs.getString("token_base_url", "https://login.microsoftonline.com");
    }

    public String getDriveBaseUrl() {
        return this.prefs.getString("drive_base_url", "https://graph.microsoft.com/");
    }

    /**
     * Never returns null: an absent key gives a new empty set.
     */
    public Set<String> getWasherAdditions() {
        Set<String> strings = this.prefs.getStringSet("washer_additions", null);
        if (strings == null) {
            return new LinkedHashSet<>();
        }
        return strings;
    }

    public Boolean getCameraDateDefault() {
        return this.prefs.getBoolean("camera_date_default", true);
    }

    public Boolean getSortDictionary() {
        return this.prefs.getBoolean("sort_dictionary", true);
    }

    public Boolean getCameraGpsDefault() {
        return this.prefs.getBoolean("camera_gps_default", true);
    }

    public Boolean getCameraTimeDefault() {
        return this.prefs.getBoolean("camera_time_default", true);
    }

    public boolean isLoggedIn() {
        return this.prefs.getBoolean("isLoggedIn", false);
    }

    /**
     * The flag is per user. The JSON maps each email to a Boolean, and only the entry for the
     * currently stored email is read, so a map {A: true} gives true while A is stored and false
     * for anyone else. The result is false when the key, readable JSON or a stored email is
     * missing.
     */
    public boolean isShowIsoFieldForPnb() {
        if (!this.prefs.contains("show_iso_field_for_pnb")) return false;
        Map<String, Boolean> map = (Map<String, Boolean>) deserializeMap(this.prefs.getString("show_iso_field_for_pnb", null), Boolean.class);
        if (map == null) return false;
        String x = getEmail();
        if (x == null) return false;
        return map.getOrDefault(x, false);
    }

    /**
     * Same per-email JSON lookup as isShowIsoFieldForPnb, on the show_km_field key.
     */
    public boolean isShowKmField() {
        if (!this.prefs.contains("show_km_field")) return false;
        Map<String, Boolean> map = (Map<String, Boolean>) deserializeMap(this.prefs.getString("show_km_field", null), Boolean.class);
        if (map == null) return false;
        String x = getEmail();
        if (x == null) return false;
        return map.getOrDefault(x, false);
    }

    public boolean isShowSmellFieldOnPn() {
        if (!this.prefs.contains("show_smell_field_on_pn")) return false;
        Map<String, Boolean> map = (Map<String, Boolean>) deserializeMap(this.prefs.getString("show_smell_field_on_pn", null), Boolean.class);
        if (map == null) return false;
        String x = getEmail();
        if (x == null) return false;
        return map.getOrDefault(x, false);
    }

    public void setAutoProjectUpload(Boolean enabled) {
        this.editor.putBoolean("auto_project_upload", enabled);
        this.editor.commit();
    }

    public void setCameraDateDefault(Boolean enabled) {
        this.editor.putBoolean("camera_date_default", enabled);
        this.editor.commit();
    }

    public void setCameraGpsDefault(Boolean enabled) {
        this.editor.putBoolean("camera_gps_default", enabled);
        this.editor.commit();
    }

    public void setCameraTimeDefault(Boolean enabled) {
        this.editor.putBoolean("camera_time_default", enabled);
        this.editor.commit();
    }

    /**
     * Checks each entry before adding it and returns false at the first invalid one, before
     * anything reaches the editor, so a failed call leaves the stored dictionary unchanged. Every
     * entry is written with all 8 fields, so saved data reads back in the 8-field form.
     */
    public boolean saveDictionary(List<DictionaryEntry> dictionary) {
        String empty = "";
        Set<String> dictionarySet = new LinkedHashSet<>();
        // Rows are numbered from 1 in list order and paired with pn_short; getDictionary sorts by
        // these numbers.
        Set<String> restoreOrder = new LinkedHashSet<>();
        int rowCounter = 1;
        for (DictionaryEntry de : dictionary) {
            if (!(isValidField(de.pn_full) && isValidField(de.pn_short) && isValidField(de.typ) &&
                    isValidField(de.ec_short) && isValidField(de.ec_full) && isValidField(de.ec_fg) &&
                    isValidField(de.ec_fd1) && isValidField(de.ec_fd2)))
                return false;
            // The set drops a line identical to an earlier one: two equal entries give 1
            // dictionary line but 2 order lines, so getDictionary sees different sizes and skips
            // reordering.
            dictionarySet.add(de.pn_full + "|" + de.pn_short + "|" + de.typ + "|" + de.ec_short + "|" + de.ec_full + "|" + (de.ec_fg != null ? de.ec_fg : empty) + "|" + (de.ec_fd1 != null ? de.ec_fd1 : empty) + "|" + (de.ec_fd2 != null ? de.ec_fd2 : empty));
            restoreOrder.add((String.valueOf(rowCounter)) + "|" + de.pn_short);
            rowCounter++;
        }
        // Both sets go into the same commit, so the row indices always describe the lines stored
        // with them.
        this.editor.putStringSet("dictionary", dictionarySet);
        this.editor.putStringSet("restore_dictionary_order", restoreOrder);
        this.editor.commit();
        return true;
    }

    public void setDictionaryVersion(Integer dictionaryVersion) {
        this.editor.putInt("dictionary_version", dictionaryVersion);
        this.editor.commit();
    }

    public void setDrillTypeDefault(String name) {
        this.editor.putString("drill_type_default", name);
        this.editor.commit();
    }

    public void setDrillerTypeDefault(String name) {
        this.editor.putString("driller_type_default", name);
        this.editor.commit();
    }

    /**
     * Read-modify-write of the shared JSON map: other users' flags are kept and only the current
     * email's entry is replaced. Does nothing when no email is stored, and a missing or unreadable
     * map restarts from empty.
     */
    public void setShowIsoFieldForPnb(boolean enabled) {
        String email = getEmail();
        if (email == null) return;
        Map<String, Boolean> map = (Map<String, Boolean>) deserializeMap(this.prefs.getString("show_iso_field_for_pnb", null), Boolean.class);
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(email, enabled);
        String serialized = serializeMap(map);
        this.editor.putString("show_iso_field_for_pnb", serialized);
        this.editor.commit();
    }

    public void setShowKmField(boolean enabled) {
        String email = getEmail();
        if (email == null) return;
        Map<String, Boolean> map = (Map<String, Boolean>) deserializeMap(this.prefs.getString("show_km_field", null), Boolean.class);
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(email, enabled);
        String serialized = serializeMap(map);
        this.editor.putString("show_km_field", serialized);
        this.editor.commit();
    }

    /**
     * Only the flag changes; the stored credentials stay until clearSession removes them.
     */
    public void setLoggedIn(boolean isLoggedIn) {
        this.editor.putBoolean("isLoggedIn", isLoggedIn);
        this.editor.commit();
        Log.d(TAG, "User login session modified!");
    }

    public void setNadzorDefault(String nadzor) {
        this.editor.putString("nadzor_default", nadzor);
        this.editor.commit();
    }

    public void setOperatorDefault(String operator) {
        this.editor.putString("operator_default", operator);
        this.editor.commit();
    }

    public void setPhotoProjectNameDefault(Boolean enabled) {
        this.editor.putBoolean("photo_project_name_default", enabled);
        this.editor.commit();
    }

    /**
     * Once the JSON key is written, it takes precedence over cores_list in getCoresList and
     * getOrderedCores; the shortcut flag is saved in the same commit.
     */
    public void setOrderedCores(Set<String> orderedList, boolean useOrdered) {
        this.editor.putString("ordered_cores_list", serializeSet(orderedList));
        this.editor.putBoolean("use_core_soil_shortcut", useOrdered);
        this.editor.commit();
    }

    /**
     * Same as setOrderedCores, for the soil keys.
     */
    public void setOrderedSoil(Set<String> orderedList, boolean useOrdered) {
        this.editor.putString("ordered_soil_list", serializeSet(orderedList));
        this.editor.putBoolean("use_soil_shortcut", useOrdered);
        this.editor.commit();
    }

    public void setVersion(String version) {
        this.editor.putString("version", version);
        this.editor.commit();
    }

    public void setRemoteDictionaryVersion(Integer dictionaryVersion) {
        this.editor.putInt("remote_dictionary_version", dictionaryVersion);
        this.editor.commit();
    }

    public void setShowSmellFieldOnPn(boolean enabled) {
        String email = getEmail();
        if (email == null) return;
        Map<String, Boolean> map = (Map<String, Boolean>) deserializeMap(this.prefs.getString("show_smell_field_on_pn", null), Boolean.class);
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(email, enabled);
        String serialized = serializeMap(map);
        this.editor.putString("show_smell_field_on_pn", serialized);
        this.editor.commit();
    }

    public void setSortDictionary(Boolean enabled) {
        this.editor.putBoolean("sort_dictionary", enabled);
        this.editor.commit();
    }

    public void setWasherAdditions(Set<String> additions) {
        this.editor.putStringSet("washer_additions", additions);
        this.editor.commit();
    }

    public void setSoilsIsoNorm(Boolean enabled) {
        this.editor.putBoolean("soils_iso_norm", enabled);
        this.editor.commit();
    }

    /**
     * uid must be a decimal integer string. Otherwise Integer.valueOf throws NumberFormatException
     * after the string puts but before commit, which leaves those puts pending in the shared
     * editor.
     */
    public void saveUserSession(String email, String uid, String name, String password) {
        this.editor.putString("email", email);
        this.editor.putString("uid", uid);
        this.editor.putString("name", name);
        this.editor.putString("password", password);
        this.editor.putInt("uid_int", Integer.valueOf(uid));
        this.editor.commit();
        Log.d(TAG, "User email stored session modified!");
    }
}
