/*
 * Holds SIM and operator identifiers as public strings; only subType has a default, "2".
 */
package app.auth;

public class SimInfo {

    public String operatorCode;
    public String operatorName;
    public String networkCode;
    public String mcc;
    public String networkType;
    public String simOperator;
    public String subscriberId;
    public String subType = "2";
    public String simSerial;

}
