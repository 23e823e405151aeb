/*
 * Holds the pinyin output options (case, tone and vowel mode) as public mutable fields. The
 * constructor calls resetDefaults, so a new instance starts at LOWERCASE, WITH_TONE_NUMBER and
 * WITH_U_AND_COLON.
 */
package app.reader;

public final class PinyinConfig {
    public CaseMode caseMode;
    public PinyinToneMode toneMode;
    public VowelMode vowelMode;

    public PinyinConfig() {
        resetDefaults();
    }

    public PinyinToneMode getToneMode() {
        return toneMode;
    }

    public VowelMode getVowelMode() {
        return vowelMode;
    }

    public void setToneMode(PinyinToneMode toneMode) {
        this.toneMode = toneMode;
    }



    public CaseMode getCaseMode() {
        return caseMode;
    }

    /**
     * Can be called again later to put all three options back to the same defaults the constructor
     * sets.
     */
    public void resetDefaults() {

        vowelMode = VowelMode.WITH_U_AND_COLON;


        caseMode = CaseMode.LOWERCASE;
        
        toneMode = PinyinToneMode.WITH_TONE_NUMBER;
    }
}
