/*
 * Edits three daily reminders and schedules them. Each reminder's stored fields are read into an
 * inflated row. Any time change, toggle, or leaving the screen writes the row back through save,
 * which also replaces that reminder's repeating alarm. Rows and preference keys share an index,
 * and that index also serves as the alarm's request code. AlarmReceiver turns each alarm into a
 * notification carrying the saved text.
 */
package com.cysavel.zsp.DailyAccounting.titlemenu;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.cysavel.zsp.DailyAccounting.R;
import com.cysavel.zsp.DailyAccounting.utils.PreferenceAccessTools;

import java.util.Calendar;

/**
 * 记账提醒：三个每日提醒(时间、内容、开关)，数据存于偏好设置，到点由AlarmReceiver发通知
 */
public class ReminderActivity extends AppCompatActivity {
    /**
     * The order here fixes which row and which alarm request code each stored reminder uses.
     */
    private static final String[] ALARM_KEYS = {PreferenceAccessTools.KEY_ALARM1, PreferenceAccessTools.KEY_ALARM2, PreferenceAccessTools.KEY_ALARM3};
    /**
     * Rows indexed by reminder, filled in onCreate and read by save.
     */
    private final View[] mRows = new View[ALARM_KEYS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        ViewGroup list = findViewById(R.id.set_reminder_list);
        for (int i = 0; i < ALARM_KEYS.length; i++) {
            final int idx = i;
            // The stored layout, as save writes it, is: text, time as HH:mm, repeat setting, and
            // "on" or "off".
            String[] alarm = PreferenceAccessTools.getAlarmData(this, ALARM_KEYS[i]);
            View row = getLayoutInflater().inflate(R.layout.reminder_item, list, false);
            TextView timeTv = row.findViewById(R.id.textview_time);
            timeTv.setText(alarm[1]);
            ((EditText) row.findViewById(R.id.set_reminder_prompt)).setText(alarm[0]);
            SwitchCompat onoff = row.findViewById(R.id.set_reminder_switch);
            // Set before the listener is attached, so the initial state neither saves nor shows a
            // toast.
            onoff.setChecked("on".equals(alarm[3]));
            timeTv.setOnClickListener(v -> {
                // The 24-hour picker opens at the time on screen, which save also stores in HH:mm
                // form.
                String[] hm = timeTv.getText().toString().split(":");
                new TimePickerDialog(this, (picker, h, m) -> {
                    // Zero padding turns hour 9 and minute 5 into 09:05, keeping the format that
                    // the split above parses.
                    timeTv.setText(String.format("%02d:%02d", h, m));
                    save(idx);
                }, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), true).show();
            });
            onoff.setOnCheckedChangeListener((b, checked) -> {
                save(idx);
                Toast.makeText(this, checked ? R.string.alarm_set : R.string.alarm_cancel, Toast.LENGTH_SHORT).show();
                // On API 33 and later, notification permission is requested each time a reminder
                // is turned on.
                if (checked && Build.VERSION.SDK_INT >= 33) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
                }
            });
            mRows[i] = row;
            list.addView(row);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving every row here keeps edited reminder text, since the text field has no listener
        // of its own.
        for (int i = 0; i < ALARM_KEYS.length; i++) {
            save(i);
        }
    }

    /** 保存第idx个提醒并按开关设置或取消每日闹钟 */
    private void save(int idx) {
        View row = mRows[idx];
        String time = ((TextView) row.findViewById(R.id.textview_time)).getText().toString();
        String content = ((EditText) row.findViewById(R.id.set_reminder_prompt)).getText().toString();
        boolean on = ((SwitchCompat) row.findViewById(R.id.set_reminder_switch)).isChecked();
        // Repeat is not editable on this screen, so the stored value is carried over.
        String repeat = PreferenceAccessTools.getAlarmData(this, ALARM_KEYS[idx])[2];
        PreferenceAccessTools.setAlarmData(this, ALARM_KEYS[idx], new String[]{content, time, repeat, on ? "on" : "off"});

        Intent intent = new Intent(this, AlarmReceiver.class).putExtra("content", content);
        // Request code idx gives each reminder its own PendingIntent, and FLAG_UPDATE_CURRENT puts
        // the latest text into its extra.
        PendingIntent pi = PendingIntent.getBroadcast(this, idx, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancelled first so that a changed time or a switched-off reminder leaves no older alarm
        // behind.
        am.cancel(pi);
        if (on) {
            String[] hm = time.split(":");
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            c.set(Calendar.SECOND, 0);
            // A time already passed today moves to tomorrow. At 21:00, a 20:30 reminder first
            // fires at 20:30 the next day, while a 22:00 reminder fires today.
            if (c.getTimeInMillis() <= System.currentTimeMillis()) {
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        }
    }

    /**
     * 到点发出提醒通知
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                // A channel is required on API 26 and later; creating an existing one again has no
                // effect.
                nm.createNotificationChannel(new NotificationChannel("reminder", context.getString(R.string.text_reminder), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // All reminders use notification id 1, so a new reminder replaces any that is still
            // shown.
            nm.notify(1, new NotificationCompat.Builder(context, "reminder")
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(intent.getStringExtra("content"))
                    .setAutoCancel(true).build());
        }
    }
}
