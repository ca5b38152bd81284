/*
 * One language's entry; the LinkedHashMap keeps the files in the order they were added.
 */
package com.rennotec.hardsport.entity;

import java.util.LinkedHashMap;

/**
 * A language's font files: file name → content (hex).
 */
public class LanguageEntity {
    public String language;
    public LinkedHashMap<String, String> file;
}
