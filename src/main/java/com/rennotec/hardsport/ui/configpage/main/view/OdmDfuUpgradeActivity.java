package com.rennotec.hardsport.ui.configpage.main.view;

/**
 * The band's firmware upgrade; this code holds only its flag.
 */
public class OdmDfuUpgradeActivity {
    /** An upgrade is running. */
    public static boolean isUpgrading;
}
