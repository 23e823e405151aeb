/*
 * Checked exception for a corrupt block report. The BlockInfoEx constructor puts the record's file
 * name in the message, so that file must be set.
 */
package app.reader;

import java.util.Locale;

/**
 * Thrown when encountered corrupt block info file.
 */
public class CorruptBlockInfoException extends Exception {

    public CorruptBlockInfoException(BlockInfoEx info) {
        this(String.format(Locale.US, "BlockInfo (%s) is corrupt.", info.file.getName()));
    }

    public CorruptBlockInfoException(String message) {
        super(message);
    }
}
