/*
 * Gives each weather code a sort position: its order of registration in the static block, counting
 * from 0. Which codes come first depends on ThemeType. getIndex returns 0 for an unregistered
 * code, the same as for the first registered code. WeatherPreferences uses this position as the
 * default sort index.
 */
package com.prisario.weather.utils;

import java.util.HashMap;

public class WeatherCodeMapper {
    private static final HashMap<Integer, Integer> codeToIndex = new HashMap<>(32);
    /**
     * The next position to hand out. Registering a code that is already present overwrites its
     * position and still advances this counter.
     */
    private static int nextIndex = 0;

    public static int getIndex(int weatherCode) {
        Integer index = codeToIndex.get(weatherCode);
        return index == null ? 0 : index;
    }

    public static void putCode(int weatherCode) {
        codeToIndex.put(weatherCode, nextIndex);
        nextIndex++;
    }

    static {
        if (ThemeType.isTypeFour()) {
            putCode(103);
            putCode(200);
            putCode(1700);
            putCode(302);
            putCode(400);
            putCode(1100);
            putCode(1400);
            putCode(501);
            putCode(801);
            putCode(701);
            putCode(601);
            putCode(1600);
            putCode(901);
            putCode(1500);
            putCode(1000);
        } else {
            // With the current ThemeType value of 2, the case 2 codes come first: 104 gets 0, 200
            // gets 1, 1700 gets 2 and 300 gets 3. The shared tail then starts at 4 with code 400
            // and ends at 15 with code 1300.
            switch (ThemeType.getType()) {
                case 0: {
                    putCode(101);
                    putCode(200);
                    putCode(1700);
                    putCode(301);
                    break;
                }
                case 1: {
                    putCode(100);
                    putCode(200);
                    putCode(1700);
                    putCode(300);
                    break;
                }
                case 2: {
                    putCode(104);
                    putCode(200);
                    putCode(1700);
                    putCode(300);
                    break;
                }
                case 3: {
                    putCode(102);
                    putCode(200);
                    putCode(1700);
                    putCode(301);
                    break;
                }


            }
            // This shared tail follows the theme-specific codes. For a type outside 0 to 4 the
            // switch adds nothing, so 400 would get position 0.
            putCode(400);
            putCode(1100);
            putCode(1400);
            putCode(500);
            putCode(600);
            putCode(700);
            putCode(800);
            putCode(900);
            putCode(1500);
            putCode(1000);
            putCode(1200);
            putCode(1300);
        }
    }
}
