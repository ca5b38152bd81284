/*
 * Shape of a device type's function table. FunctionUiUtils reads its flags and falls back to an
 * all-false Function when a type has no table or no function object.
 */
package com.rennotec.hardsport.entity;

import java.util.Map;

/**
 * A device type's function table, read from its JSON file.
 */
public class FunctionEntity {
    public Function function;

    public static class Function {
        public boolean netIntroduce;
        public boolean gpsTrack;
        public boolean bloodPressure;
        public boolean bloodOxygen;
        public boolean changeLanguage;
        /** Language → "1" supported, "0" not. */
        public Map<String, String> language;
    }
}
