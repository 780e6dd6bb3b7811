/*
 * Holds descriptive fields for one hex-encoded value, all final, plus a mutable byte count that
 * the constructor derives from the hex string's length.
 */
package app.hex;

public final class HexRecord{

    public final String algorithm;
    public final int version;
    public final String description;
    public final String label;
    public final String keyName;
    public final String hexValue;
    public int byteCount = 0;

    public HexRecord(String hex, String name, String alg, String lbl, String desc, int ver){
        this.hexValue = hex;
        this.keyName = name;
        this.algorithm = alg;
        this.label = lbl;
        this.description = desc;
        this.version = ver;
        // Two hex characters make one byte, so "A5F0" gives 2; a null string leaves the count at
        // 0, and an odd length rounds down.
        if(this.hexValue != null)byteCount = this.hexValue.length() / 2;
    }
}
