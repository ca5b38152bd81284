/*
 * Stand-in for the maker's heart-rate library, which no registry serves and which is not rebuilt
 * here. It computes a plain estimate of blood pressure (systolic, diastolic) and blood oxygen from
 * a heart rate and the user's height (cm), weight (kg), sex (0 male, 1 female) and age. It is no
 * measurement.
 */
package com.rennotec;

public class HeartRateAdditional {
    private final int systolic;
    private final int diastolic;
    private final int oxygen;

    public HeartRateAdditional(long timeSeconds, int rate, int heightCm, int weightKg, int sex, int age) {
        double bmi = heightCm > 0 ? weightKg / Math.pow(heightCm / 100d, 2) : 22;
        systolic = (int) Math.round(110 + 0.3 * (rate - 70) + 0.4 * (age - 30) + 0.8 * (bmi - 22) - 4 * sex);
        diastolic = (int) Math.round(72 + 0.2 * (rate - 70) + 0.2 * (age - 30) + 0.5 * (bmi - 22) - 2 * sex);
        oxygen = (int) Math.max(90, Math.min(99, Math.round(98 - Math.max(0, rate - 100) / 20d)));
    }

    /** Diastolic pressure, mmHg. */
    public int a() {
        return diastolic;
    }

    /** Systolic pressure, mmHg. */
    public int b() {
        return systolic;
    }

    /** Blood oxygen, %. */
    public int c() {
        return oxygen;
    }
}
