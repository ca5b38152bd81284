package com.rennotec.hardsport.entity;

/**
 * A device type's function table, read from its JSON file.
 */
public class FunctionEntity {
    public Function function;

    public static class Function {
        public boolean netIntroduce;
    }
}
