/*
 * Fetches a dictionary and its version number from the server by POSTing the stored email and
 * password to fixed paths under the configured base URL. Each public method runs the blocking
 * Retrofit call on a private single-thread executor and then waits for its result, so the caller
 * still blocks, but the network I/O happens on the executor thread. The dictionary arrives as a
 * JSON string inside the response body. It is parsed with Jackson into DictionaryEntry objects,
 * and their three text fields are set to empty strings wherever they are null. A failed download
 * returns null and shows an error toast for the dictionary; a failed version request returns null
 * silently.
 */
package com.pr.itsolutions.geoaid.helper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.types.DictionaryEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class DictionaryGetter
{
    private interface DictionaryAPI
    {
        @POST
        Call<GetDictionaryResp> getDictionary(@Url String url, @Body GetDictionaryReq body);

        @POST
        Call<GetDictionaryVersionResp> getVersion(@Url String url, @Body GetDictionaryVersionReq body);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private class GetDictionaryVersionReq
    {
        @JsonProperty("email")
        public String email;

        @JsonProperty("password")
        public String password;
    }

    /**
     * version is a boxed Integer, so a response without that field yields null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GetDictionaryVersionResp
    {
        @JsonProperty("error")
        public boolean error;

        @JsonProperty("message")
        public String message;

        @JsonProperty("version")
        public Integer version;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private class GetDictionaryReq
    {
        @JsonProperty("email")
        public String email;

        @JsonProperty("password")
        public String password;
    }

    /**
     * dictionary holds JSON text, not structured data; parseDictionary decodes it in a second
     * step.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GetDictionaryResp
    {
        @JsonProperty("error")
        public boolean error;

        @JsonProperty("message")
        public String message;

        @JsonProperty("dictionary")
        public String dictionary;
    }

    private final AppSettings prefs;
    private final DictionaryAPI api;
    /**
     * A single thread, so requests made through one instance run one at a time in submission
     * order.
     */
    private ExecutorService executor;

    /**
     * Returns a raw List of DictionaryEntry. Malformed JSON gives an empty list plus a toast
     * rather than null, so callers can tell a parse failure (empty) apart from a download failure
     * (null).
     */
    private List parseDictionary(String dict)
    {
        List entries = null;
        ObjectMapper conv = new ObjectMapper();
        try
        {
            entries = (List) conv.readValue(
                    dict,
                    conv.getTypeFactory().constructCollectionType(List.class, DictionaryEntry.class)
            );
            // After this loop, every returned entry has non-null ec_fg, ec_fd1 and ec_fd2.
            for (int i = 0; i < entries.size(); i++)
            {
                if (((DictionaryEntry)entries.get(i)).ec_fg == null)
                {
                    ((DictionaryEntry)entries.get(i)).ec_fg = "";
                }
                if (((DictionaryEntry)entries.get(i)).ec_fd1 == null)
                {
                    ((DictionaryEntry)entries.get(i)).ec_fd1 = "";
                }
                if (((DictionaryEntry)entries.get(i)).ec_fd2 == null)
                {
                    ((DictionaryEntry)entries.get(i)).ec_fd2 = "";
                }
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            GeoUtils.showErrorToast("Konwersja słownika się nie powiodła, niepoprawnny format");
            entries = new ArrayList<DictionaryEntry>();
        }

        return entries;
    }

    private String requestDictionary()
    {
        GetDictionaryReq req = new GetDictionaryReq();
        req.email = prefs.getEmail();
        req.password = prefs.getPassword();
        Call<GetDictionaryResp> call = api.getDictionary(
                prefs.getBaseUrl() + "/android/api/getDictionary", req);
        try
        {
            Response<GetDictionaryResp> resp = call.execute();
            // Only a 2xx response yields the dictionary; the body's error and message fields are
            // not checked, and any other status falls through to null.
            if (resp.isSuccessful()) return resp.body().dictionary;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

    private Integer requestVersion()
    {
        GetDictionaryVersionReq req = new GetDictionaryVersionReq();
        req.email = prefs.getEmail();
        req.password = prefs.getPassword();
        Call<GetDictionaryVersionResp> call = api.getVersion(
                prefs.getBaseUrl() + "/android/api/getDictionaryVersion", req);
        try
        {
            Response<GetDictionaryVersionResp> resp = call.execute();
            // Same rule as requestDictionary: a non-2xx status or an IOException both end in null.
            if (resp.isSuccessful()) return resp.body().version;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

    // Loads dictionary from server
    private String loadDictionaryText()
    {
        return requestDictionary();
    }

    private Integer loadVersion()
    {
        return requestVersion();
    }

    /**
     * AppController.appContext must already be set, since both the settings and the Retrofit
     * service are built from it here.
     */
    public DictionaryGetter()
    {
        this.prefs = new AppSettings(AppController.appContext);
        this.api = (DictionaryAPI) ApiClient.createService(DictionaryAPI.class);
        this.executor = Executors.newSingleThreadExecutor();
    }

    public List getDictionary2()
    {
        // The download runs on the executor; task.get() below blocks until it completes, and
        // parsing then happens on the calling thread.
        FutureTask<String> task = new FutureTask<String>(this::loadDictionaryText);
        executor.execute(task);
        try
        {
            String result = task.get();
            // null means an unsuccessful HTTP status, an IOException, or a response whose
            // dictionary field was null.
            if (result == null)
            {
                GeoUtils.showErrorToast("Błąd podczas pobierania słownika[N]");
                return null;
            }
            return parseDictionary(result);
        }
        catch (InterruptedException | ExecutionException ex)
        {
            GeoUtils.showErrorToast("Błąd podczas pobierania słownika");
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null on any failure, with only a stack trace and no toast, so callers must treat
     * null as unknown.
     */
    public Integer getDictionaryVersion()
    {
        FutureTask<Integer> task = new FutureTask<>(this::loadVersion);
        executor.execute(task);
        try
        {
            Integer result = task.get();
            if (result == null) return null;
            return result;
        }
        catch (InterruptedException | ExecutionException ex)
        {
            ex.printStackTrace();
        }
        return null;
    }
}
