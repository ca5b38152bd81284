/*
 * A device's font table: a list of LanguageEntity that is read only through its getter.
 */
package com.rennotec.hardsport.entity;

import java.util.List;

/**
 * A device's font table.
 */
public class LanguageFile {
    private List<LanguageEntity> langlist;

    public List<LanguageEntity> getLanglist() {
        return langlist;
    }
}
