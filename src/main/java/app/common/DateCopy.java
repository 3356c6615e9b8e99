/*
 * Date subclass built from another Date's millisecond value, or from the current time.
 */
package app.common;

import java.util.Date;

public class DateCopy extends Date{
    public DateCopy(Date d){
        super(d.getTime());
    }
    public DateCopy() {super();}
}
