/*
 * Three named tone-mode constants, with PinyinConfig defaulting to WITH_TONE_NUMBER; setLabel
 * discards the label, so constants are told apart only by identity.
 */
package app.reader;

public class PinyinToneMode 
{

    public void setLabel(String label) 
    {
    }

    public PinyinToneMode(String label) 
    {
        setLabel(label);
    }
    public static final PinyinToneMode WITH_TONE_NUMBER = new PinyinToneMode("WITH_TONE_NUMBER");
    public static final PinyinToneMode WITHOUT_TONE = new PinyinToneMode("WITHOUT_TONE");
    public static final PinyinToneMode WITH_TONE_MARK = new PinyinToneMode("WITH_TONE_MARK");


}
