/*
 * Holds a status code, display text and timestamp string, and computes once whether the item
 * counts as cancellable.
 */
package com.aldevex.app;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Expint {

    /**
     * Only 1 permits cancelling. Profile also uses this value as an index into its seven-entry
     * image table, so it must stay between 0 and 6.
     */
    public int status;
    public String text;
    public String date;

    /**
     * Null until getCancellable first runs; after that the cached result is returned and never
     * recomputed, even as time passes.
     */
    public Boolean cancellable;

    //for 1 day
    static final long CANCELLABLE_THRESHOLD = 1000 * 60 * 60 * 24;

    /**
     * Cancellable means status is 1 and date, parsed as yyyy-MM-dd HH:mm:ss in the device time
     * zone, lies less than one day (86,400,000 ms) before now; a missing or unparsable date gives
     * false. For example, a date two hours old gives a diff of 7,200,000 ms, which is under the
     * threshold, so the result is true when status is 1. A date in the future gives a negative
     * diff and also counts as within the day.
     */
    public Boolean getCancellable() {

        if (this.cancellable == null) {
            this.cancellable = Boolean.TRUE;
        } else {
            return this.cancellable;
        }

        Date currentDate = new Date();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateToCompare = null;


        if (date == null) {
            this.cancellable = Boolean.FALSE;
            return this.cancellable;
        }


        try {
            dateToCompare = simpleDateFormat.parse(date);
        } catch (ParseException | NullPointerException e) {
            AppLog.logError("aldevex:","Failed to parse date",e);
            this.cancellable = Boolean.FALSE;
            return this.cancellable;
        }
        long diff = currentDate.getTime() - dateToCompare.getTime();



        if (diff < CANCELLABLE_THRESHOLD) {
            this.cancellable = Boolean.TRUE;
        } else {
            this.cancellable = Boolean.FALSE;
        }

        if (this.status != 1) {
            this.cancellable = Boolean.FALSE;
        }

        return this.cancellable;

    }

    @Override
    public String toString() {
        return "expint status:" + status +" text:"+text;
    }
}
