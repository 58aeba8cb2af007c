/*
 * Schedules delayed local reminders and shows them as notifications. setAlarm registers a wake-up
 * alarm that broadcasts back to this receiver with a notice text and an id. onReceive turns that
 * broadcast into a notification that opens AmazingMomo when tapped. cancelAlarm removes a pending
 * alarm by the same id. The id keys both the pending alarm and the shown notification.
 */
package vn.branovex.pet.peteehome;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class SampleAlarmReceiver extends WakefulBroadcastReceiver {
	private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	createNeedUpdateNotice(context, intent);
       
    }
    public void createNeedUpdateNotice(Context context, Intent intent) {
    	
		int icon = R.drawable.toast_icon;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		String notice = intent.getStringExtra("notice");
		Notification notification = new Notification(icon, notice, when);
		String title =  "Amazing MoMo";
		// The notification id comes from the alarm's id extra, defaulting to 0; a later notice
		// with the same id replaces the earlier one on screen.
		int id = intent.getIntExtra("id", 0);
		Log.e("Notification", "Amazing Momo");
		Intent notificationIntent = new Intent(context,
				AmazingMomo.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 is shared by every notification, so all of them resolve to one
		// PendingIntent that is updated in place.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title,
				notice, pendingIntent);
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.contentIntent = pendingIntent;
		notificationManager.notify(id, notification);
	}

    public void setAlarm(Context context, String notice, long delayTime, int id) {
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        intent.putExtra("notice", notice);
        intent.putExtra("id", id);
        // Using id as the request code keeps one alarm per id; FLAG_UPDATE_CURRENT refreshes the
        // notice text when the same id is scheduled again.
        alarmIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // delayTime is in seconds on the elapsed-time clock, which keeps counting during sleep;
        // e.g. 90 fires about 90000 ms from now and wakes the device.
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() +
        		delayTime*1000, alarmIntent);
       
    }

    public void cancelAlarm(Context context, int id) {
        // Cancel the alarm registered with this id.
    	if(alarmMgr == null){
    		alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	}
        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        // Built with the same class and request code as in setAlarm, so it matches the scheduled
        // alarm; extras play no part in that match.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(alarmIntent);
        
    }
}
