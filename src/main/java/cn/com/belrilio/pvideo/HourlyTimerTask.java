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

    HourlyTimerTask(VService paramMessageService)
    {
        this.service = paramMessageService;
    }

    @Override
    public final void run()
    {
        Date date = new Date();
        // getHours gives local time from 0 to 23. Recording hour 0 leaves currentHour at 0, so
        // every tick in that hour passes the first test.
        int hours = date.getHours();
        Log.e("msgTimerTask", "Running:" + hours);
        if ((this.service.currentHour == 0) || (this.service.isNewTimeSlot(hours)))
        {
            // The hour is recorded before the thread starts.
            this.service.currentHour = hours;
            new QueryMsgThread(this).start();
        }
    }
}
