package com.aldabex.maoyouzucai.util;

import com.aldabex.maoyouzucai.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class GuessUtilsTest {

    /** The date headers name the weekday rightly where the week starts on Monday too. */
    @Test
    public void weekdayNamesDoNotDependOnTheFirstDayOfTheWeek() throws Exception {
        Locale given = Locale.getDefault();
        Locale.setDefault(Locale.UK);
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            assertEquals("周日", GuessUtils.getWeekdayName(day.parse("2024-06-02")));
            assertEquals("周一", GuessUtils.getWeekdayName(day.parse("2024-06-03")));
        } finally {
            Locale.setDefault(given);
        }
    }
}
