/*
 * Holds one soil entry and whether it is checked. The constructor copies code and soilCode into
 * primaryName and primarySymbol, so each pair starts out equal.
 */
package app.model;

/**
 * One check-box row of the soil dictionary screen.
 */
public class Soil {
    public String code;
    public String soilCode;
    public boolean checked;
    public String primaryName;
    public String primarySymbol;
    public String secondaryName;
    public String secondarySymbol;

    public Soil(String code, String soilCode, String secondaryName, String secondarySymbol, boolean checked) {
        this.code = code;
        this.soilCode = soilCode;
        this.primaryName = code;
        this.primarySymbol = soilCode;
        this.secondaryName = secondaryName;
        this.secondarySymbol = secondarySymbol;
        this.checked = checked;
    }
}
