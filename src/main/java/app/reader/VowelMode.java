/*
 * Three named vowel-mode constants, with PinyinConfig defaulting to WITH_U_AND_COLON; setLabel
 * discards the label, so the constants are distinguishable only by identity.
 */
package app.reader;

public class VowelMode 
{
    public void setLabel(String label) 
    {
    }

    public VowelMode(String label) 
    {
        setLabel(label);
    }
    public static final VowelMode WITH_U_AND_COLON = new VowelMode("WITH_U_AND_COLON");
    public static final VowelMode WITH_V = new VowelMode("WITH_V");
    public static final VowelMode WITH_U_UNICODE = new VowelMode("WITH_U_UNICODE");

}
