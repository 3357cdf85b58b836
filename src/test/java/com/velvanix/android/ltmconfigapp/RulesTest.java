/*
 * Plain JUnit checks, with no activity, of the static conversions that replies and pickers depend
 * on. They cover response codes to indices and back, time strings to hour-times-100-plus-minutes
 * integers and back, and picker parsing. They also cover property lookup by wire key and the two
 * random sources.
 */
package com.velvanix.android.ltmconfigapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The conversions the replies and the pickers rest on.
 */
public class RulesTest {
    @Test
    public void responseCodesTranslateBothWays() {
        // codeToInt gives a known code's position, from "000" as 1 up to "500" as 12, and returns
        // 0 for an unknown code or null. codeToString maps back, and 13, one past "500", ends in
        // NullPointerException.
        assertEquals(1, ResponseCodes.codeToInt("000"));
        assertEquals(8, ResponseCodes.codeToInt("202"));
        assertEquals(12, ResponseCodes.codeToInt("500"));
        assertEquals("302", ResponseCodes.codeToString(11));
        assertEquals(0, ResponseCodes.codeToInt("005"));
        assertEquals(0, ResponseCodes.codeToInt(null));
        assertThrows(NullPointerException.class, () -> ResponseCodes.codeToString(13));
    }

    @Test
    public void handleTimeParsesHoursAndMinutes() {
        LiomConfigCommandHandler handler = new LiomConfigCommandHandler();
        // handleTime returns hours times 100 plus minutes: "7" gives 700 and "13:05" gives 1305.
        // An hour of 24, a minute of 60 or a second colon gives -1, and non-numeric or null input
        // gives null.
        assertEquals(Integer.valueOf(700), handler.handleTime("7"));
        assertEquals(Integer.valueOf(1305), handler.handleTime("13:05"));
        assertEquals(Integer.valueOf(-1), handler.handleTime("24:00"));
        assertEquals(Integer.valueOf(-1), handler.handleTime("12:60"));
        assertEquals(Integer.valueOf(-1), handler.handleTime("1:2:3"));
        assertNull(handler.handleTime("ab"));
        assertNull(handler.handleTime(null));
    }

    @Test
    public void formatTimeWritesHoursAndMinutes() {
        // formatTime reverses that, so 705 becomes "7:05" and 100 becomes "1:00". -1, 59 and 12345
        // all come out as "-1".
        assertEquals("7:05", Helpers.formatTime(705));
        assertEquals("13:30", Helpers.formatTime(1330));
        assertEquals("1:00", Helpers.formatTime(100));
        assertEquals("-1", Helpers.formatTime(-1));
        assertEquals("-1", Helpers.formatTime(59));
        assertEquals("-1", Helpers.formatTime(12345));
    }

    @Test
    public void timePickerReadsStoredTimes() {
        // The picker parsers fall back to 0 instead of failing: "25:00" gives hour 0, and both "7"
        // and "7:75" give minute 0.
        assertEquals(6, TimePickerPreference.parseHour("6:30"));
        assertEquals(0, TimePickerPreference.parseHour("25:00"));
        assertEquals(5, TimePickerPreference.parseMinute("7:05"));
        assertEquals(0, TimePickerPreference.parseMinute("7"));
        assertEquals(0, TimePickerPreference.parseMinute("7:75"));
    }

    @Test
    public void propertiesAreFoundByWireKey() {
        // fromKey matches the hyphenated wire key, so the underscored preference key finds
        // nothing. The POST_TIME handler resolves to a method declared on LiomConfigCommandHandler
        // itself.
        assertEquals(LiomProperty.INVERTED_FLAG, LiomProperty.fromKey("ethernet-disabled"));
        assertNull(LiomProperty.fromKey("ethernet_enabled"));
        assertEquals(LiomConfigCommandHandler.class.getName(), new LiomConfigCommandHandler()
                .lookupMethod(LiomProperty.POST_TIME).getDeclaringClass().getName());
    }

    @Test
    public void randomSourcesGiveWorkingRandoms() throws Exception {
        // DEFAULT hands out a ThreadLocalRandom. ImplRandomSource returns the same Random on
        // repeated calls from one thread and a different one from another thread, which is read
        // inside a joined Thread so that the array holds it before the comparison.
        assertTrue(app.random.RandomSource.DEFAULT.getRandom() instanceof java.util.concurrent.ThreadLocalRandom);
        int value = app.random.RandomSource.DEFAULT.getRandom().nextInt(10);
        assertTrue(value >= 0 && value < 10);
        app.random.ImplRandomSource source = new app.random.ImplRandomSource();
        java.util.Random mine = source.getRandom();
        assertSame(mine, source.getRandom());
        java.util.Random[] other = new java.util.Random[1];
        Thread thread = new Thread(() -> other[0] = source.getRandom());
        thread.start();
        thread.join();
        assertNotSame(mine, other[0]);
    }
}
