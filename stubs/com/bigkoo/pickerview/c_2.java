// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), under the shortened
// names the app calls: new c_2(context, c_2.b_2.YEAR_MONTH_DAY), a(title), a(startYear, endYear),
// a(date) the date shown first, a(cyclic), b(cancelable), d() show; on 确定 the chosen day
// (at 00:00) goes to the c_2.a_2 listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class c_2 {

    /** What the wheels pick. */
    public enum b_2 {
        YEAR_MONTH_DAY
    }

    /** Receives the date chosen with 确定. */
    public interface a_2 {
        void a(Date date);
    }

    private final Context context;
    private final b_2 type;
    private String title = "";
    private int startYear = 1900;
    private int endYear = 2100;
    private Date time = new Date();
    private boolean cyclic;
    private boolean cancelable = true;
    private a_2 listener;

    public c_2(Context context, b_2 type) {
        this.context = context;
        this.type = type;
    }

    public void a(String title) {
        this.title = title;
    }

    public void a(int startYear, int endYear) {
        this.startYear = Math.min(startYear, endYear);
        this.endYear = Math.max(startYear, endYear);
    }

    public void a(Date date) {
        this.time = date == null ? new Date() : date;
    }

    public void a(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void b(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(a_2 listener) {
        this.listener = listener;
    }

    /** Shows the picker at the current date, held within the year range. */
    public void d() {
        final NumberPicker[] wheels = new NumberPicker[3];
        PickerDialog dialog = new PickerDialog(context, new Runnable() {
            @Override
            public void run() {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(startYear + wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue() + 1);
                time = chosen.getTime();
                if (listener != null) {
                    listener.a(time);
                }
            }
        });
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        int year = Math.max(startYear, Math.min(endYear, calendar.get(Calendar.YEAR)));

        String[] years = new String[endYear - startYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (startYear + i) + "年";
        }
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "月";
        }
        wheels[0] = dialog.addWheel();
        wheels[1] = dialog.addWheel();
        wheels[2] = dialog.addWheel();
        PickerDialog.setValues(wheels[0], years, cyclic);
        PickerDialog.setValues(wheels[1], months, cyclic);
        wheels[0].setValue(year - startYear);
        wheels[1].setValue(calendar.get(Calendar.MONTH));
        updateDays(wheels);
        wheels[2].setValue(Math.min(calendar.get(Calendar.DAY_OF_MONTH) - 1, wheels[2].getMaxValue()));

        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays(wheels);
            }
        };
        wheels[0].setOnValueChangedListener(monthLength);
        wheels[1].setOnValueChangedListener(monthLength);
        dialog.show();
    }

    /** Fits the day wheel to the length of the chosen month. */
    private void updateDays(NumberPicker[] wheels) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(startYear + wheels[0].getValue(), wheels[1].getValue(), 1);
        String[] days = new String[month.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "日";
        }
        PickerDialog.setValues(wheels[2], days, cyclic);
    }
}
