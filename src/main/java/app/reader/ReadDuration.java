/*
 * Pairs a date string with a long duration as one reading-time record, mapped to JSON keys through
 * Gson's SerializedName; only the duration has a setter, and changing it changes equals and
 * hashCode.
 */
package app.reader;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("all")
public final class ReadDuration implements Serializable {
    @SerializedName("date") public String date;
    //持续
    @SerializedName("duration") public long duration;

    public ReadDuration(String date, long duration) {
        this.date = date;
        this.duration = duration;
    }

    public final String getDate() {
        return this.date;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "ReadDurationBean(date=" + this.date + ", duration=" + this.duration + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof ReadDuration) {
            ReadDuration readDuration = (ReadDuration) other;
            if (java.util.Objects.equals(this.date, readDuration.date) && this.duration == readDuration.duration) {
                return true;
            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Date hash times 31 plus Long.hashCode of the duration, with a null date as 0: date null,
        // duration 60 gives 60; durations beyond the int range are folded by XOR of their two
        // halves.
        String text = this.date;
        int result = text != null ? text.hashCode() : 0;
        return result * 31 + Long.hashCode(this.duration);
    }


}
