package cn.com.belrilio.pvideo;

import android.util.Log;

import java.util.Date;
import java.util.TimerTask;

/**
 * Timer tick that starts a QueryMsgThread when no hour is recorded yet or when isNewTimeSlot accepts
 * the current hour.
 */
final class HourlyTimerTask extends TimerTask
{
    final VService service;

    HourlyTimerTask(VService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        Date date = new Date();
        // getHours gives local time from 0 to 23; currentHour is -1 until an hour is recorded.
        int hours = date.getHours();
        Log.e("msgTimerTask", "Running:" + hours);
        if ((this.service.currentHour == -1) || (this.service.isNewTimeSlot(hours)))
        {
            // The hour is recorded before the thread starts.
            this.service.currentHour = hours;
            new QueryMsgThread(this).start();
        }
    }
}
